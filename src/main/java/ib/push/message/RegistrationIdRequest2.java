/*
 * Wraps a single required string, field 1, and converts it to and from protobuf wire bytes. write
 * parses with mergeFrom, skipping every other field, then rejects a parse that stopped on an
 * end-group tag or never supplied field 1. read encodes the string into an exactly sized array.
 * The set flag, not the string's content, decides whether the field counts as present, so an
 * explicitly set empty string is valid and encodes as two bytes.
 */
package ib.push.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class RegistrationIdRequest2 implements ByteStore {

    /**
     * Presence flag checked by checkInitialized and by writeTo. An empty registrationId with this
     * flag raised is still written.
     */
    private boolean registrationIdSet = false;
    private boolean hasRegistrationId() {
      return registrationIdSet;
    }
    private String registrationId = "";
    private String getRegistrationId() {
      return registrationId;
    }
    private RegistrationIdRequest2 setRegistrationId(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      registrationIdSet = true;
      registrationId = value;
      return this;
    }
    private RegistrationIdRequest2 clearRegistrationId() {
      registrationIdSet = false;
      registrationId = "";
      return this;
    }
  
    // Reads fields until the end of input, skipping unknown ones.
    private void mergeFrom(final CodedInputStream in)
                    throws IOException {
      // A repeated field 1 overwrites the earlier value, so the last occurrence in the input wins.
      while (true) {
        int tag;
        // Only tag 10 (1<<3 | 2, field 1 length-delimited) is read. Any other nonzero tag is
        // skipped.
        switch (tag = in.readTag()) {
          case 0: {
            return;
          }
          default: {
            if (!in.skipField(tag)) {
              return;
            }
            break;
          }
          case 10: {
            String value = in.readString();
            String input = value;
            if (input == null) {
              throw new NullPointerException();
            }
            registrationIdSet = true;
            registrationId = input;
            break;
          }
        }
      }
    }
  
    private void checkInitialized()
                            throws InvalidProtocolBufferException {
      if (!registrationIdSet) {
        throw new InvalidProtocolBufferException(
            "missing field: registrationId");
      }
      return;
    }
  
    private boolean isInitialized() {
      if (!registrationIdSet) {
        return false;
      }
      return true;
    }
  
    private void writeTo(final CodedOutputStream output)
                  throws IOException {
      checkInitialized();
      if (hasRegistrationId()) {
        output.writeString(1, getRegistrationId());
      }
    }
  
    private int serializedSize = -1;
  
    /**
     * A registrationId of n UTF-8 bytes, with n below 128, encodes in n + 2 bytes. For example,
     * "abc" gives 1 tag + 1 length + 3 = 5.
     */
    private int getSerializedSize()
    					throws InvalidProtocolBufferException {
      if (serializedSize != -1) return serializedSize;
  
      int size = 0;
      if (hasRegistrationId()) {
        size += CodedOutputStream
            .computeStringSize(1, getRegistrationId());
      }
      return size;
    }

  /**
   * The encoded size also sets the array length, and checkNoSpaceLeft then confirms that writeTo
   * filled it exactly.
   */
  @Override
  public final byte[] read() throws InvalidProtocolBufferException {
    try {
      final byte[] result =
          new byte[getSerializedSize()];
      final CodedOutputStream output =
          CodedOutputStream.newInstance(result);
      writeTo(output);
      output.checkNoSpaceLeft();
      return result;
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (java.io.IOException e) {
      throw new RuntimeException(
          "Serializing to a byte array threw an IOException " +
          "(should never happen).", e);
    }
  }

  /**
   * Fields are merged into this instance rather than reset. A registrationId set earlier survives
   * input that lacks field 1, so checkInitialized then passes.
   */
  @Override
  public final void write(byte[] data) throws InvalidProtocolBufferException {
    try {
      final CodedInputStream input =
          CodedInputStream.newInstance(data, 0, data.length);
      mergeFrom(input);
      input.checkLastTagWas(0);
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (java.io.IOException e) {
      throw new RuntimeException(
          "Reading from a byte array threw an IOException " +
          "(should never happen).", e);
    }
  }
  }
