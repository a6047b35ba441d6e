/*
 * Encodes and decodes a message holding one required string, field 1, in the protobuf wire format.
 * Its only public setter is setRegistrationId, so a caller sets the string and then calls read to
 * get the bytes. write parses bytes back into the same field. A presence flag, not the string's
 * value, decides whether the field counts as set.
 */
package ib.push.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

public final class RegistrationIdRequest implements ByteStore {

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
    public final RegistrationIdRequest setRegistrationId(
        String value) {
        // Null is rejected before the flag is touched, so a failed call leaves the previous value
        // and flag as they were. Returning this lets calls chain.
        if (value == null) {
          throw new NullPointerException();
        }
        this.registrationIdSet = true;
        this.registrationId = value;
        return this;
      }
    
    
      private RegistrationIdRequest clearRegistrationId() {
        this.registrationIdSet = false;
        this.registrationId = "";
        return this;
      }

    private void mergeFrom(CodedInputStream input)
            throws java.io.IOException {
          while (true) {
            int tag = input.readTag();
            // Tag 10 is field 1 with the length-delimited wire type ((1 << 3) | 2). Tag 0 ends
            // parsing; any other tag is skipped.
            switch (tag) {
              case 0:
                return;
              default: {
                if (!input.skipField(tag)) {
                  return;
                }
                break;
              }
              case 10: {
                // Parsing goes through the public setter, so a repeated tag 10 keeps the last
                // string. readString decodes the bytes as UTF-8.
                this.setRegistrationId(input.readString());
                break;
              }
            }
          }
        }

    /**
     * write calls this after parsing, and writeTo calls it before encoding, so neither direction
     * accepts a message without field 1.
     */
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
          // Example: the string "abc" costs one tag byte, one length byte and three data bytes, 5
          // in all. writeTo must emit the same count for read's buffer to fill exactly.
          if (hasRegistrationId()) {
            size += CodedOutputStream
              .computeStringSize(1, getRegistrationId());
          }
          return size;
        }

      @Override
      public final byte[] read() throws InvalidProtocolBufferException {
          try {
              // With no id set, the size is 0 and writeTo's checkInitialized throws the
              // missing-field error, which the first catch passes through.
              final byte[] result = new byte[getSerializedSize()];
              final CodedOutputStream output = CodedOutputStream.newInstance(result);
              writeTo(output);
              output.checkNoSpaceLeft();
              return result;
            } catch (InvalidProtocolBufferException e) {
              // InvalidProtocolBufferException is an IOException, so this clause must stay ahead
              // of the general one to keep parse and missing-field errors unwrapped.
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
              // Fails if parsing stopped on an end-group tag, which the default branch of
              // mergeFrom treats as a stop.
              input.checkLastTagWas(0);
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
