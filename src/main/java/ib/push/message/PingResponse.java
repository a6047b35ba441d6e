/*
 * Decodes and encodes a ping reply with two required fields, a nested StatusResponse as field 1
 * and a signed 64-bit value as field 2, through the ByteStore read and write methods. Parsing
 * walks the tags, rebuilding the nested message from its length-delimited bytes and reading the
 * number as a varint. write then demands both fields. read computes the exact encoded size, checks
 * presence and writes field 1 then field 2 into an array of that size.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PingResponse implements ByteStore {

  private boolean hasResponseCode;
  private StatusResponse responseCode;
  private boolean hasServerTime;
  /**
   * Boxed with default 0L; setServerTime rejects null, so the unboxing in writeInt64 and
   * computeInt64Size never meets null while hasServerTime is true.
   */
  private Long serverTime = 0L;

  /**
   * <code>required .StatusResponse responseCode = 1;</code>
   */
  private boolean hasResponseCode() {
    return hasResponseCode;
  }
  /**
   * <code>required .StatusResponse responseCode = 1;</code>
   */
  private StatusResponse getResponseCode() {
    return responseCode;
  }
  /**
   * <code>required .StatusResponse responseCode = 1;</code>
   */
  private PingResponse setResponseCode(StatusResponse value) {
    if (value == null) {
      throw new NullPointerException();
    }
    hasResponseCode = true;
    responseCode = value;
    return this;
  }
  /**
   * <code>required .StatusResponse responseCode = 1;</code>
   */
  private PingResponse clearResponseCode() {
    hasResponseCode = false;
    responseCode = null;
    return this;
  }

  /**
   * <code>required int64 serverTime = 2;</code>
   */
  private boolean hasServerTime() {
    return hasServerTime;
  }
  /**
   * <code>required int64 serverTime = 2;</code>
   */
  private Long getServerTime() {
    return serverTime;
  }
  /**
   * <code>required int64 serverTime = 2;</code>
   */
  private PingResponse setServerTime(Long value) {
    if (value == null) {
      throw new NullPointerException();
    }
    hasServerTime = true;
    serverTime = value;
    return this;
  }
  /**
   * <code>required int64 serverTime = 2;</code>
   */
  private PingResponse clearServerTime() {
    hasServerTime = false;
    serverTime = 0L;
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
        // StatusResponse responseCode = 1;
        case 0xa: {
          // Each occurrence builds a new StatusResponse from the field's bytes, so a repeated
          // field 1 replaces the earlier one.
          final StatusResponse value = new StatusResponse();
          value.write(input.readBytes().toByteArray());
          setResponseCode(value);
          break;
        }
        // long/Long serverTime = 2;
        case 0x10: {
          final Long value = input.readInt64();
          setServerTime(value);
          break;
        }
        // Any other tag is skipped.
        default:
          // Unknown fields are discarded; false from skipField means an end-group tag, which ends
          // the loop and is then rejected by checkLastTagWas.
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
    // responseCode is checked first, so input missing both fields reports responseCode.
    if (!hasResponseCode) {
      throw new InvalidProtocolBufferException("missing field: responseCode");
    }
    if (!hasServerTime) {
      throw new InvalidProtocolBufferException("missing field: serverTime");
    }
  }
  
  private boolean isInitialized() {
    if (!hasResponseCode) {
      return false;
    }
    if (!hasServerTime) {
      return false;
    }
    
    return true;
  }
  
  private void writeToStream(final CodedOutputStream output)
      throws IOException {
    checkInitialized();
    if (hasResponseCode) {
      output.writeByteArray(1, responseCode.read());
    }
    if (hasServerTime) {
      output.writeInt64(2, serverTime /* long/Long */);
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
    if (hasResponseCode) {
      size += CodedOutputStream.computeBytesSize(1, /* message */ByteString.copyFrom(responseCode.read()));
    }
    if (hasServerTime) {
      // int64 is written as a varint of its two's-complement value, so a negative value always
      // takes 10 bytes: serverTime 1 gives 1 + 1 = 2 bytes, serverTime -1 gives 1 + 10 = 11.
      size += CodedOutputStream.computeInt64Size(2, serverTime /* long/Long */);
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
        
        // Sizing matches getSerializedSize; responseCode.read() runs here and again in the write
        // below, and both results must have the same length for checkNoSpaceLeft to pass.
        size = 0;
        if (hasResponseCode) {
          size += CodedOutputStream.computeBytesSize(1, /* message */ByteString.copyFrom(responseCode.read()));
        }
        if (hasServerTime) {
          size += CodedOutputStream.computeInt64Size(2, serverTime /* long/Long */);
        }
        
      }
      final byte[] result = new byte[size];
      final CodedOutputStream output = CodedOutputStream.newInstance(result);
      // A missing field aborts here with InvalidProtocolBufferException, after the buffer is
      // allocated but before anything is written to it.
      checkInitialized();
      if (hasResponseCode) {
        output.writeByteArray(1, responseCode.read());
      }
      if (hasServerTime) {
        output.writeInt64(2, serverTime /* long/Long */);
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
   * Parse {@code input} as a PingResponse message and checks that all
   * required fields are present.
   */
  @Override
  public final void write(byte[] input) throws InvalidProtocolBufferException {
    try {
      final CodedInputStream codedInput =
          CodedInputStream.newInstance(input, 0, input.length);
      mergeFromStream(codedInput);
      // Rejects a parse that stopped on an end-group tag rather than at end of input.
      codedInput.checkLastTagWas(0);
      // Values are merged into this instance without clearing, so fields set before write persist
      // when the input omits them; presence is checked only after the merge.
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (final IOException e) {
      throw new RuntimeException(
          "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }
}
