/*
 * Wraps one required nested DeviceInfo message as field 1 and converts it to and from wire bytes
 * through the ByteStore read and write methods. The nested message travels as a length-delimited
 * byte field. Parsing extracts its bytes and passes them to DeviceInfo.write, and encoding writes
 * the output of DeviceInfo.read with a tag and length prefix. write requires the field after
 * parsing, and read requires it before encoding.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PcTokenMessage implements ByteStore {

  private boolean hasPcToken;
 private DeviceInfo pcToken;

  /**
   * <code>required .DeviceInfo pcToken = 1;</code>
   */
  private boolean hasPcToken() {
    return hasPcToken;
  }
  /**
   * <code>required .DeviceInfo pcToken = 1;</code>
   */
  private DeviceInfo getPcToken() {
    return pcToken;
  }
  /**
   * <code>required .DeviceInfo pcToken = 1;</code>
   */
  public final PcTokenMessage setPcToken(DeviceInfo value) {
    if (value == null) {
      throw new NullPointerException();
    }
    hasPcToken = true;
    pcToken = value;
    return this;
  }
  /**
   * <code>required .DeviceInfo pcToken = 1;</code>
   */
  private PcTokenMessage clearPcToken() {
    hasPcToken = false;
    pcToken = null;
    return this;
  }

  private void mergeFromStream(
      final CodedInputStream input
  ) throws IOException {
    while (true) {
      final int tag = input.readTag();
      switch (tag) {
        case 0:
          return;
        // DeviceInfo pcToken = 1;
        case 0xa: {
          // A fresh DeviceInfo is built for each occurrence, so a repeated field 1 replaces the
          // earlier value instead of merging with it; DeviceInfo.write parses the extracted bytes.
          final DeviceInfo value = new DeviceInfo();
          value.write(input.readBytes().toByteArray());
          setPcToken(value);
          break;
        }
        // Any other tag is skipped.
        default:
          // Unknown tags are dropped, not kept, so they do not survive a parse-then-serialize
          // round trip.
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
    if (!hasPcToken) {
      throw new InvalidProtocolBufferException("missing field: pcToken");
    }
  }
  
  private boolean isInitialized() {
    if (!hasPcToken) {
      return false;
    }
    
    return true;
  }
  
  private void writeToStream(final CodedOutputStream output)
      throws IOException {
    checkInitialized();
    if (hasPcToken) {
      output.writeByteArray(1, pcToken.read());
    }
  }
  
  // serializedSizeCache
  private int cachedSize = -1;
  
  private int getSerializedSize() throws InvalidProtocolBufferException {
    int size = cachedSize;
    if (size != -1) {
      return size;
    }
    
    size = 0;
    if (hasPcToken) {
      // The size counts the tag, the length varint and the nested bytes; a 20-byte nested encoding
      // gives 1 + 1 + 20 = 22.
      size += CodedOutputStream.computeBytesSize(1, /* message */ByteString.copyFrom(pcToken.read()));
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
      if (size == -1) {
        
        size = 0;
        if (hasPcToken) {
          // The nested message is serialized here for sizing and again below for writing; both
          // calls must give the same length, or checkNoSpaceLeft fails or the write runs past the
          // array.
          size += CodedOutputStream.computeBytesSize(1, /* message */ByteString.copyFrom(pcToken.read()));
        }
        
      }
      final byte[] result = new byte[size];
      final CodedOutputStream output = CodedOutputStream.newInstance(result);
      // Presence is verified after allocation but before anything is written into the buffer.
      checkInitialized();
      if (hasPcToken) {
        output.writeByteArray(1, pcToken.read());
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
   * Parse {@code input} as a PcTokenMessage message and checks that all
   * required fields are present.
   */
  @Override
  public final void write(byte[] input) throws InvalidProtocolBufferException {
    try {
      final CodedInputStream codedInput =
          CodedInputStream.newInstance(input, 0, input.length);
      mergeFromStream(codedInput);
      // Throws if parsing ended on an end-group tag instead of at end of input.
      codedInput.checkLastTagWas(0);
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (final IOException e) {
      throw new RuntimeException(
          "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }
}
