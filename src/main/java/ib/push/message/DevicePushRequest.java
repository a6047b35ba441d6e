/*
 * Holds a device push registration of four required fields (an AppSessionInfo token, a push
 * service type, a device id and a push-allowed flag) and converts it to and from protocol buffer
 * wire bytes through the ByteStore read and write methods. The four public setters reject null and
 * raise a per-field flag alongside the value, and write feeds parsed bytes into those same setters
 * through mergeFrom. read sizes the output with getSerializedSize, then writes fields 1 to 4
 * through writeTo. Both read and write throw InvalidProtocolBufferException naming the first unset
 * field.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class DevicePushRequest implements ByteStore {

  // required AccessTokenInfo accessToken = 1;
  private boolean accessTokenSet = false;

  private boolean hasAccessToken() {
    return accessTokenSet;
  }

  private AppSessionInfo accessToken = null;

  private AppSessionInfo getAccessToken() {
    return accessToken;
  }

  /**
   * Null is rejected before the flag is raised, so a set flag never pairs with a null token that
   * writeTo and getSerializedSize would call read on.
   */
  public final DevicePushRequest setAccessToken(AppSessionInfo value) {
    if (value == null) {
      throw new NullPointerException();
    }
    accessTokenSet = true;
    accessToken = value;
    return this;
  }

  private DevicePushRequest clearAccessToken() {
    accessTokenSet = false;
    accessToken = null;
    return this;
  }

  // required PushService type = 2;
  private boolean typeSet = false;

  private boolean hasType() {
    return typeSet;
  }

  private PushService type = null;

  private PushService getType() {
    return type;
  }

  public final DevicePushRequest setType(PushService value) {
    if (value == null) {
      throw new NullPointerException();
    }
    typeSet = true;
    type = value;
    return this;
  }

  private DevicePushRequest clearType() {
    typeSet = false;
    type = null;
    return this;
  }

  // required string deviceId = 3;
  private boolean deviceIdSet = false;

  private boolean hasDeviceId() {
    return deviceIdSet;
  }

  /**
   * Presence comes from deviceIdSet, not from this value, so an explicitly set empty string still
   * counts as present and is written.
   */
  private String deviceId = "";

  private String getDeviceId() {
    return deviceId;
  }

  public final DevicePushRequest setDeviceId(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    deviceIdSet = true;
    deviceId = value;
    return this;
  }

  private DevicePushRequest clearDeviceId() {
    deviceIdSet = false;
    deviceId = "";
    return this;
  }

  // required bool pushAllowed = 4;
  private boolean pushAllowedSet = false;

  private boolean hasPushAllowed() {
    return pushAllowedSet;
  }

  private Boolean pushAllowed = false;

  private Boolean getPushAllowed() {
    return pushAllowed;
  }

  public final DevicePushRequest setPushAllowed(Boolean value) {
    if (value == null) {
      throw new NullPointerException();
    }
    pushAllowedSet = true;
    pushAllowed = value;
    return this;
  }

  private DevicePushRequest clearPushAllowed() {
    pushAllowedSet = false;
    pushAllowed = false;
    return this;
  }

  /**
   * Loops until readTag returns 0 at end of input. Each tag is field number times 8 plus wire
   * type, so 10 is field 1 length-delimited, 16 is field 2 varint, 26 is field 3 length-delimited
   * and 32 is field 4 varint. A field seen twice keeps the later value.
   */
  private void mergeFrom(com.google.protobuf.CodedInputStream input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return;
        case 10: {
          AppSessionInfo value = new AppSessionInfo();
          value.write(input.readBytes().toByteArray());
          setAccessToken(value);
          break;
        }
        case 16: {
          // If fromValue gives null for the number read, reading fails with a parse error
          // rather than leaving type unset.
          PushService value = PushService.fromValue(input.readEnum());
          if (value == null) {
            throw new com.google.protobuf.InvalidProtocolBufferException("unknown value for field: type");
          }
          setType(value);
          break;
        }
        case 26: {
          setDeviceId(input.readString());
          break;
        }
        case 32: {
          setPushAllowed(Boolean.valueOf(input.readBool()));
          break;
        }
        // Unknown fields are skipped. skipField returns false only on an end-group tag, which ends
        // parsing; checkLastTagWas in write then rejects that input.
        default:
          if (!input.skipField(tag)) {
            return;
          }
          break;

      }
    }
  }

  /**
   * Checks the flags in field-number order and stops at the first gap, so a message lacking both
   * type and deviceId reports only "missing field: type".
   */
  private void checkRequiredFields() throws com.google.protobuf.InvalidProtocolBufferException {
    if (!accessTokenSet) {
      throw new com.google.protobuf.InvalidProtocolBufferException("missing field: accessToken");
    }
    if (!typeSet) {
      throw new com.google.protobuf.InvalidProtocolBufferException("missing field: type");
    }
    if (!deviceIdSet) {
      throw new com.google.protobuf.InvalidProtocolBufferException("missing field: deviceId");
    }
    if (!pushAllowedSet) {
      throw new com.google.protobuf.InvalidProtocolBufferException("missing field: pushAllowed");
    }
  }

  private boolean isInitialized() {
    if (!accessTokenSet) {
      return false;
    }
    if (!typeSet) {
      return false;
    }
    if (!deviceIdSet) {
      return false;
    }
    if (!pushAllowedSet) {
      return false;
    }
    return true;
  }

  /**
   * checkRequiredFields runs first, so once output begins all four has-checks hold and all four
   * fields are written in number order.
   */
  private void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
    checkRequiredFields();
    if (hasAccessToken()) {
      output.writeByteArray(1, getAccessToken().read());
    }
    if (hasType()) {
      output.writeEnum(2, getType().getValue());
    }
    if (hasDeviceId()) {
      output.writeString(3, getDeviceId());
    }
    if (hasPushAllowed()) {
      output.writeBool(4, getPushAllowed().booleanValue());
    }
  }

  private int memoizedSize = -1;

  private int getSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
    int size = memoizedSize;
    if (size != -1) return size;
    size = 0;
    if (hasAccessToken()) {
      // The token is serialized only to measure it. A field costs its tag, a length varint and the
      // payload, so a 5-byte token adds 1 + 1 + 5 = 7.
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(getAccessToken().read()));
    }
    if (hasType()) {
      size += com.google.protobuf.CodedOutputStream.computeEnumSize(2, getType().getValue());
    }
    if (hasDeviceId()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(3, getDeviceId());
    }
    if (hasPushAllowed()) {
      size += com.google.protobuf.CodedOutputStream.computeBoolSize(4, getPushAllowed().booleanValue());
    }
    return size;
  }

  @Override
  public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
    try {
      int size = getSerializedSize();
      // The buffer is exactly the computed size. If writeTo overflows it, the resulting
      // IOException becomes the RuntimeException below, and checkNoSpaceLeft fails if writeTo
      // leaves bytes unfilled.
      byte[] bytes = new byte[size];
      com.google.protobuf.CodedOutputStream output = com.google.protobuf.CodedOutputStream.newInstance(bytes);
      writeTo(output);
      output.checkNoSpaceLeft();
      return bytes;
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      // InvalidProtocolBufferException is an IOException, so it is caught first and rethrown
      // unchanged, which keeps missing-field errors as the declared checked type.
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(
        "Serializing to a byte array threw an IOException " +
        "(should never happen).", e);
    }
  }

  /**
   * Merges into the current state instead of resetting it. Fields set earlier through the setters
   * stay set and satisfy checkRequiredFields unless the bytes overwrite them. A null array throws
   * NullPointerException at b.length.
   */
  @Override
  public final void write(byte[] b) throws com.google.protobuf.InvalidProtocolBufferException {
    try {
      com.google.protobuf.CodedInputStream input = com.google.protobuf.CodedInputStream.newInstance(b, 0, b.length);
      mergeFrom(input);
      input.checkLastTagWas(0);
      checkRequiredFields();
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(
        "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }

}
