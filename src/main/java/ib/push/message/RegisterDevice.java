/*
 * Carries a device registration made of a token, a package name and an integer device type,
 * encoded in the protobuf wire format as fields 1, 2 and 3. write decodes a byte array into this
 * instance with mergeFrom, rejects a parse that ended on an end-group tag, and then demands that
 * deviceToken is set. read computes the exact encoded length, fills an array of that size with
 * writeTo and verifies that no byte was left unused. Each field keeps a set flag beside its value,
 * and only flagged fields are encoded.
 */
package ib.push.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class RegisterDevice implements ByteStore {

    /**
     * deviceToken is the only required field. Its flag alone decides whether checkInitialized
     * passes, even for an empty token.
     */
    private boolean deviceTokenSet = false;
    private boolean hasDeviceToken() {
      return deviceTokenSet;
    }
    private String deviceToken = "";
    private String getDeviceToken() {
      return deviceToken;
    }
    private RegisterDevice setDeviceToken(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      deviceTokenSet = true;
      deviceToken = value;
      return this;
    }
    private RegisterDevice clearDeviceToken() {
      deviceTokenSet = false;
      deviceToken = "";
      return this;
    }
  
    /**
     * packageName is optional and is left out of read() until it has been set.
     */
    private boolean packageNameSet = false;
    private boolean hasPackageName() {
      return packageNameSet;
    }
    private String packageName = "";
    private String getPackageName() {
      return packageName;
    }
    private RegisterDevice setPackageName(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      packageNameSet = true;
      packageName = value;
      return this;
    }
    private RegisterDevice clearPackageName() {
      packageNameSet = false;
      packageName = "";
      return this;
    }
  
    private boolean deviceTypeSet = false;
    private boolean hasDeviceType() {
      return deviceTypeSet;
    }
    /**
     * Encoded as an int32 varint. For example, 300 takes two bytes and any negative value takes
     * ten.
     */
    private Integer deviceType = 0;
    private Integer getDeviceType() {
      return deviceType;
    }
    private RegisterDevice setDeviceType(Integer value) {
      if (value == null) {
        throw new NullPointerException();
      }
      deviceTypeSet = true;
      deviceType = value;
      return this;
    }
    private RegisterDevice clearDeviceType() {
      deviceTypeSet = false;
      deviceType = 0;
      return this;
    }
  
    // Reads fields until the end of input, skipping unknown ones.
    private void mergeFrom(final CodedInputStream in)
                    throws IOException {
      // A repeated field overwrites the earlier value, so the last occurrence wins. Fields absent
      // from the input keep their previous values.
      while (true) {
        int tag;
        // The tags are 10 = 1<<3|2, 18 = 2<<3|2 and 24 = 3<<3|0. A deviceType sent
        // length-delimited (tag 26) matches no case and is skipped.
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
            deviceTokenSet = true;
            deviceToken = input;
            break;
          }
          case 18: {
            String value = in.readString();
            String input = value;
            if (input == null) {
              throw new NullPointerException();
            }
            packageNameSet = true;
            packageName = input;
            break;
          }
          case 24: {
            Integer value = in.readInt32();
            Integer input = value;
            if (input == null) {
              throw new NullPointerException();
            }
            deviceTypeSet = true;
            deviceType = input;
            break;
          }
        }
      }
    }
  
    /**
     * Only deviceToken is checked, so packageName and deviceType may be absent from both parsed
     * and written messages.
     */
    private void checkInitialized()
                            throws InvalidProtocolBufferException {
      if (!deviceTokenSet) {
        throw new InvalidProtocolBufferException(
            "missing field: deviceToken");
      }
      return;
    }
  
    private boolean isInitialized() {
      if (!deviceTokenSet) {
        return false;
      }
      return true;
    }
  
    private void writeTo(final CodedOutputStream output)
                  throws IOException {
      // Checked before writing, so read never returns bytes that lack field 1.
      checkInitialized();
      if (hasDeviceToken()) {
        output.writeString(1, getDeviceToken());
      }
      if (hasPackageName()) {
        output.writeString(2, getPackageName());
      }
      if (hasDeviceType()) {
        output.writeInt32(3, getDeviceType());
      }
    }
  
    private int serializedSize = -1;
  
    /**
     * Example: deviceToken "ab" takes 4 bytes (tag, length, 2 chars), packageName "xyz" takes 5,
     * and deviceType 300 takes 3. The total of 12 is the array length that read allocates.
     */
    private int getSerializedSize()
    					throws InvalidProtocolBufferException {
      if (serializedSize != -1) return serializedSize;
  
      int size = 0;
      if (hasDeviceToken()) {
        size += CodedOutputStream
            .computeStringSize(1, getDeviceToken());
      }
      if (hasPackageName()) {
        size += CodedOutputStream
            .computeStringSize(2, getPackageName());
      }
      if (hasDeviceType()) {
        size += CodedOutputStream
            .computeInt32Size(3, getDeviceType());
      }
      return size;
    }

  /**
   * checkNoSpaceLeft confirms that writeTo filled exactly the length computed by
   * getSerializedSize. InvalidProtocolBufferException is rethrown unwrapped, while other
   * IOExceptions become RuntimeException.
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
   * data must be non-null. The parse merges into the current fields, so if it fails partway,
   * values assigned before the failure remain.
   */
  @Override
  public final void write(byte[] data) throws InvalidProtocolBufferException {
    try {
      final CodedInputStream input =
          CodedInputStream.newInstance(data, 0, data.length);
      mergeFrom(input);
      // mergeFrom also stops at an end-group tag. Only a final tag of 0 counts as a complete parse.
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
