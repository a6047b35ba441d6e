/*
 * Encodes and decodes a single required string, field 1, in the protobuf wire format, with a flag
 * tracking whether it was set. Every accessor is private, so outside code can fill the message
 * only by passing bytes to write and can get bytes back only from read. write runs mergeFrom,
 * confirms the data ended cleanly and then requires field 1. read sizes the output, encodes it and
 * checks the buffer is filled exactly.
 */
package ib.push.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

public final class RegistrationIdResponse implements ByteStore {
    
    private boolean registrationIdSet = false;
    // required registrationId = 1;
    private boolean hasRegistrationId() {
        return registrationIdSet;
    }

    private String registrationId = "";
    
    private String getRegistrationId() {
        return registrationId;
    }

    // param String
    private RegistrationIdResponse setRegistrationId(
        String value) {
        // Rejects null, so a set flag never pairs with a null string.
        if (value == null) {
          throw new NullPointerException();
        }
        this.registrationIdSet = true;
        this.registrationId = value;
        return this;
      }
    
      private RegistrationIdResponse clearRegistrationId() {
        this.registrationIdSet = false;
        this.registrationId = "";
        return this;
      }

    private void mergeFrom(CodedInputStream input)
            throws java.io.IOException {
          while (true) {
            int tag = input.readTag();
            // Tag 10 is field 1 as a length-delimited value ((1 << 3) | 2). Tag 0 ends the
            // loop; any other tag is skipped.
            switch (tag) {
              case 0:
                return;
              default: {
                if (!input.skipField(tag)) {
                  return;
                }
                break;
              }
              // Assigns the fields directly instead of calling setRegistrationId. A later tag 10
              // overwrites an earlier one, and readString decodes the bytes as UTF-8.
              case 10: {
                String val = input.readString();
                if (val == null) {
                  throw new NullPointerException();
                }
                this.registrationIdSet = true;
                this.registrationId = val;
                break;
              }
            }
          }
        }

    private void checkInitialized() throws InvalidProtocolBufferException {
        if (!registrationIdSet)
            throw new InvalidProtocolBufferException("missing field: registrationId");
    }

    private boolean isInitialized() {
        if (!registrationIdSet)
            return false;
        return true;
    }

    private void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
          // Throws before any output if field 1 was never parsed, so an object that never received
          // an id cannot be encoded.
          checkInitialized();
          if (hasRegistrationId()) {
                output.writeString(1, getRegistrationId());
          }
    }

    // never assigned, so the size is recomputed on every call
    private int memoizedSize = -1;
    private int getSerializedSize() throws InvalidProtocolBufferException {
          int size = memoizedSize;
          if (size != -1) return size;

          size = 0;
          // Example: the string "ok" is one tag byte, one length byte and two data bytes, 4 in
          // all, which is the exact size read allocates.
          if (hasRegistrationId()) {
            size += CodedOutputStream
              .computeStringSize(1, getRegistrationId());
          }
          return size;
        }

      @Override
      public final byte[] read() throws InvalidProtocolBufferException {
          try {
              final byte[] result = new byte[getSerializedSize()];
              final CodedOutputStream output = CodedOutputStream.newInstance(result);
              writeTo(output);
              output.checkNoSpaceLeft();
              return result;
            } catch (InvalidProtocolBufferException e) {
              // Missing-field errors pass through unchanged. InvalidProtocolBufferException is an
              // IOException, so this clause must stay ahead of the general one.
              throw e;
            } catch (java.io.IOException e) {
              throw new RuntimeException(
                  "Serializing to a byte array threw an IOException " +
                  "(should never happen).", e);
            }
      }

      @Override
      public final void write(byte[] data) throws InvalidProtocolBufferException {
          try {
              final CodedInputStream input =
                CodedInputStream.newInstance(data, 0, data.length);
              mergeFrom(input);
              // Guards against parsing that ended on an end-group tag instead of at the end of the
              // data.
              input.checkLastTagWas(0);
              // Runs after the whole buffer is read, so the id may appear anywhere among the
              // skipped fields.
              checkInitialized();  
            } catch (InvalidProtocolBufferException e) {
              throw e;
            } catch (java.io.IOException e) {
              throw new RuntimeException(
                  "Reading from a byte array threw an IOException (should " +
                  "never happen).", e);
            }
      }
}
