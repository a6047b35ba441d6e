/*
 * Holds two required protobuf string fields, a device id and a library version, and converts them
 * to and from protobuf wire bytes through the ByteStore pair read and write. Setters store a value
 * and mark the field present. write parses bytes into the fields through mergeFromStream and then
 * demands both be present. read sizes a buffer exactly, checks presence and encodes field 1 then
 * field 2. The has flags, not the string values, decide what is encoded, so an empty string set
 * explicitly is still written.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class DeviceInfo2 implements ByteStore {

  /**
   * Presence flag for field 1; checkInitialized and the encoders test this flag rather than
   * deviceId, since the empty-string default is also a legal value.
   */
  private boolean hasDeviceId;
  private String deviceId = "";
  private boolean hasLibVer;
  private String libVer = "";

  /**
   * <code>required string deviceId = 1;</code>
   */
  private boolean hasDeviceId() {
    return hasDeviceId;
  }
  /**
   * <code>required string deviceId = 1;</code>
   */
  private String getDeviceId() {
    return deviceId;
  }
  /**
   * <code>required string deviceId = 1;</code>
   */
  public final DeviceInfo2 setDeviceId(String value) {
    // Rejecting null keeps the rule that a field marked present always holds a value writeString
    // can encode.
    if (value == null) {
      throw new NullPointerException();
    }
    hasDeviceId = true;
    deviceId = value;
    return this;
  }
  /**
   * <code>required string deviceId = 1;</code>
   */
  private DeviceInfo2 clearDeviceId() {
    hasDeviceId = false;
    deviceId = "";
    return this;
  }

  /**
   * <code>required string libVer = 2;</code>
   */
  private boolean hasLibVer() {
    return hasLibVer;
  }
  /**
   * <code>required string libVer = 2;</code>
   */
  private String getLibVer() {
    return libVer;
  }
  /**
   * <code>required string libVer = 2;</code>
   */
  public final DeviceInfo2 setLibVer(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    hasLibVer = true;
    libVer = value;
    return this;
  }
  /**
   * <code>required string libVer = 2;</code>
   */
  private DeviceInfo2 clearLibVer() {
    hasLibVer = false;
    libVer = "";
    return this;
  }

  private void mergeFromStream(
      final CodedInputStream input
  ) throws IOException {
    // Loops until readTag returns 0 at end of input; a field seen twice overwrites the earlier
    // value, so the last occurrence wins.
    while (true) {
      final int tag = input.readTag();
      switch (tag) {
        case 0:
          return;
        // string deviceId = 1;
        case 0xa: {
          final String value = input.readString();
          setDeviceId(value);
          break;
        }
        // string libVer = 2;
        case 0x12: {
          final String value = input.readString();
          setLibVer(value);
          break;
        }
        // An unlisted tag is skipped.
        default:
          // skipField returns false for an end-group tag, which stops parsing of this message.
          if (!input.skipField(tag)) {
            return;
          }
          break;
      }
    }
  }
    
  /**
   * Checks whether all required fields are present.
   *
   * @throws InvalidProtocolBufferException if any required fields are missing
   */
  private void checkInitialized() throws InvalidProtocolBufferException {
    // deviceId is checked before libVer, so input missing both fields reports deviceId.
    if (!hasDeviceId) {
      throw new InvalidProtocolBufferException("missing field: deviceId");
    }
    if (!hasLibVer) {
      throw new InvalidProtocolBufferException("missing field: libVer");
    }
  }
  
  private boolean isInitialized() {
    if (!hasDeviceId) {
      return false;
    }
    if (!hasLibVer) {
      return false;
    }
    
    return true;
  }
  
  private void writeToStream(final CodedOutputStream output)
      throws IOException {
    // Presence is checked before any byte reaches the stream, so a half-filled message is never
    // partly written.
    checkInitialized();
    if (hasDeviceId) {
      output.writeString(1, deviceId /* string */);
    }
    if (hasLibVer) {
      output.writeString(2, libVer /* string */);
    }
  }
  
  // serializedSizeCache
  private int cachedSize = -1;
  
  /**
   * computeStringSize counts the tag, the length varint and the UTF-8 bytes; deviceId "abc" gives
   * 1 + 1 + 3 = 5 bytes.
   */
  private int getSerializedSize() throws InvalidProtocolBufferException {
    int size = cachedSize;
    if (size != -1) {
      return size;
    }
    
    size = 0;
    if (hasDeviceId) {
      size += CodedOutputStream.computeStringSize(1, deviceId /* string */);
    }
    if (hasLibVer) {
      size += CodedOutputStream.computeStringSize(2, libVer /* string */);
    }
    
    return size;
  }

  /**
   * Serializes the message to a byte array and returns it.
   *
   * @return the serialized data in a byte array
   */
  @Override
  public final byte[] read() throws InvalidProtocolBufferException {
    try {
      int size = cachedSize;
      // Computes the size exactly as getSerializedSize does; the array must match it because
      // checkNoSpaceLeft below throws if any byte is left unused. Example: deviceId "abc" and
      // libVer "1.0" give 5 + 5 = 10 bytes.
      if (size == -1) {
        
        size = 0;
        if (hasDeviceId) {
          size += CodedOutputStream.computeStringSize(1, deviceId /* string */);
        }
        if (hasLibVer) {
          size += CodedOutputStream.computeStringSize(2, libVer /* string */);
        }
        
      }
      final byte[] result = new byte[size];
      final CodedOutputStream output = CodedOutputStream.newInstance(result);
      // A missing field raises InvalidProtocolBufferException here, after sizing but before
      // writing, so no array is returned.
      checkInitialized();
      if (hasDeviceId) {
        output.writeString(1, deviceId /* string */);
      }
      if (hasLibVer) {
        output.writeString(2, libVer /* string */);
      }
      output.checkNoSpaceLeft();
      return result;
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (final IOException e) {
      throw new RuntimeException(
          "Serializing to a byte array threw an IOException " +
          "(should never happen).", e);
    }
  }

  /**
   * Parse {@code input} as a DeviceInfo2 message and checks that all
   * required fields are present.
   */
  @Override
  public final void write(byte[] input) throws InvalidProtocolBufferException {
    try {
      final CodedInputStream codedInput =
          CodedInputStream.newInstance(input, 0, input.length);
      mergeFromStream(codedInput);
      // Throws unless parsing ended at end of input (tag 0), so input that stopped on an end-group
      // tag is rejected.
      codedInput.checkLastTagWas(0);
      // Fields are merged into this instance without being cleared first, so values set earlier
      // remain when the input omits them; presence is checked only after the merge.
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (final IOException e) {
      throw new RuntimeException(
          "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }
}
