/*
 * Holds a six-field protocol-buffer record and converts it to and from wire bytes through the
 * ByteStore pair read and write. The record has two required strings, an optional string, a
 * fixed32 count, a bytes payload and an int64. Each field pairs a value with a has-flag, and only
 * flagged fields are written, counted in the size, or checked. write feeds the bytes to mergeFrom,
 * confirms that parsing ended at the end of input, then demands that appId and userId are present.
 * read sizes the buffer with getSerializedSize, fills it with writeTo and checks that it was
 * filled exactly.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class AppSessionInfo implements ByteStore {
  // required string appId = 1;
  private boolean hasAppId = false;
  /**
   * The flag, not the value, records presence: an appId set explicitly is written even if it
   * equals the default, while an unset appId is left out.
   */
  private boolean hasAppId() { return hasAppId; }

  private String appId = "";
  private String getAppId() { return appId; }

  private AppSessionInfo setAppId(String value) {
    // Rejecting null means the flag is never true with a null value, which writeTo and
    // getSerializedSize would otherwise hand to the stream.
    if (value == null) { throw new NullPointerException(); }
    hasAppId = true;
    appId = value;
    return this;
  }

  
  /**
   * Clearing resets both flag and value, so a cleared required field makes checkInitialized fail
   * again.
   */
  private AppSessionInfo clearAppId() {
    hasAppId = false;
    appId = "";
    return this;
  }

  // required string userId = 2;
  private boolean hasUserId = false;
  private boolean hasUserId() { return hasUserId; }

  private String userId = "";
  private String getUserId() { return userId; }

  private AppSessionInfo setUserId(String value) {
    if (value == null) { throw new NullPointerException(); }
    hasUserId = true;
    userId = value;
    return this;
  }

  
  private AppSessionInfo clearUserId() {
    hasUserId = false;
    userId = "";
    return this;
  }

  // optional string deviceToken = 3;
  private boolean hasDeviceToken = false;
  private boolean hasDeviceToken() { return hasDeviceToken; }

  private String deviceToken = "";
  private String getDeviceToken() { return deviceToken; }

  private AppSessionInfo setDeviceToken(String value) {
    if (value == null) { throw new NullPointerException(); }
    hasDeviceToken = true;
    deviceToken = value;
    return this;
  }

  
  private AppSessionInfo clearDeviceToken() {
    hasDeviceToken = false;
    deviceToken = "";
    return this;
  }

  // optional fixed32 retryCount = 4;
  private boolean hasRetryCount = false;
  private boolean hasRetryCount() { return hasRetryCount; }

  /**
   * fixed32 always takes four bytes plus its one-byte tag, whatever the value; an unsigned value
   * above Integer.MAX_VALUE comes back from readFixed32 as a negative int.
   */
  private Integer retryCount = 0;
  private Integer getRetryCount() { return retryCount; }

  private AppSessionInfo setRetryCount(Integer value) {
    if (value == null) { throw new NullPointerException(); }
    hasRetryCount = true;
    retryCount = value;
    return this;
  }

  
  private AppSessionInfo clearRetryCount() {
    hasRetryCount = false;
    retryCount = 0;
    return this;
  }

  // optional bytes payload = 5;
  private boolean hasPayload = false;
  private boolean hasPayload() { return hasPayload; }

  /**
   * Unlike the other fields, the default here is null, so getPayload returns null until a payload
   * is set or parsed; test hasPayload first.
   */
  private ByteString payload = null;
  private ByteString getPayload() { return payload; }

  private AppSessionInfo setPayload(ByteString value) {
    if (value == null) { throw new NullPointerException(); }
    hasPayload = true;
    payload = value;
    return this;
  }

  
  private AppSessionInfo clearPayload() {
    hasPayload = false;
    payload = null;
    return this;
  }

  // optional int64 timestamp = 6;
  private boolean hasTimestamp = false;
  private boolean hasTimestamp() { return hasTimestamp; }

  /**
   * int64 is written as a varint, so small non-negative timestamps take few bytes but any negative
   * value takes ten.
   */
  private Long timestamp = 0L;
  private Long getTimestamp() { return timestamp; }

  private AppSessionInfo setTimestamp(Long value) {
    if (value == null) { throw new NullPointerException(); }
    hasTimestamp = true;
    timestamp = value;
    return this;
  }

  
  private AppSessionInfo clearTimestamp() {
    hasTimestamp = false;
    timestamp = 0L;
    return this;
  }

  /**
   * A tag is the field number shifted left three bits plus the wire type. For example, 10 is field
   * 1 length-delimited, 37 is field 4 fixed32 (4<<3 | 5), and 48 is field 6 varint (6<<3 | 0). Any
   * tag not listed is skipped. A field repeated in the input keeps its last value.
   */
  private void mergeFrom(CodedInputStream input) throws IOException {
    // Each pass reads one tag; readTag returns 0 once the input is exhausted, which ends the loop
    // normally.
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return;
        default: {
          // skipField returns false on an end-group tag, which also stops the loop; write then
          // rejects that case through checkLastTagWas.
          if (!input.skipField(tag)) {
            return;
          }
          break;
        }
        case 10: {
          // Cases assign the field and flag directly rather than through the setters, with the
          // same effect.
          String value = input.readString();
          if (value == null) { throw new NullPointerException(); }
          hasAppId = true;
          this.appId = value;
          break;
        }
        case 18: {
          String value = input.readString();
          if (value == null) { throw new NullPointerException(); }
          hasUserId = true;
          this.userId = value;
          break;
        }
        case 26: {
          String value = input.readString();
          if (value == null) { throw new NullPointerException(); }
          hasDeviceToken = true;
          this.deviceToken = value;
          break;
        }
        case 37: {
          // readFixed32 reads four little-endian bytes into an int, which is autoboxed here.
          Integer value = input.readFixed32();
          if (value == null) { throw new NullPointerException(); }
          hasRetryCount = true;
          this.retryCount = value;
          break;
        }
        case 42: {
          ByteString value = input.readBytes();
          if (value == null) { throw new NullPointerException(); }
          hasPayload = true;
          this.payload = value;
          break;
        }
        case 48: {
          // readInt64 decodes a varint of up to ten bytes into a long.
          Long value = input.readInt64();
          if (value == null) { throw new NullPointerException(); }
          hasTimestamp = true;
          this.timestamp = value;
          break;
        }
      }
    }
  }

  /**
   * Only appId and userId are enforced, and appId is reported first when both are missing; the
   * four optional fields may be absent.
   */
  private void checkInitialized() throws InvalidProtocolBufferException {
    if (!hasAppId) {
      throw new InvalidProtocolBufferException("missing field: appId");
    }
    if (!hasUserId) {
      throw new InvalidProtocolBufferException("missing field: userId");
    }
  }

  /**
   * Applies the same test as checkInitialized but answers with a boolean instead of throwing.
   */
  private boolean isInitialized() {
    if (!hasAppId) { return false; }
    if (!hasUserId) { return false; }
    return true;
  }

  private void writeTo(CodedOutputStream output) throws IOException {
    // Validation runs before any byte is written, so an incomplete record throws without partly
    // filling the buffer; fields then go out in field-number order.
    checkInitialized();
    if (hasAppId) {
      output.writeString(1, this.appId);
    }
    if (hasUserId) {
      output.writeString(2, this.userId);
    }
    if (hasDeviceToken) {
      output.writeString(3, this.deviceToken);
    }
    if (hasRetryCount) {
      output.writeFixed32(4, this.retryCount.intValue());
    }
    if (hasPayload) {
      output.writeBytes(5, this.payload);
    }
    if (hasTimestamp) {
      output.writeInt64(6, this.timestamp.longValue());
    }
  }

  private int memoizedSize = -1;
  private int getSerializedSize() throws InvalidProtocolBufferException {
    if (memoizedSize != -1) {
      return memoizedSize;
    }
    // Each field adds tag, length and data; for example appId "ab" adds 1 tag byte + 1 length byte
    // + 2 = 4, and retryCount adds 1 + 4 = 5.
    int size = 0;
    if (hasAppId) {
      size += CodedOutputStream.computeStringSize(1, this.appId);
    }
    if (hasUserId) {
      size += CodedOutputStream.computeStringSize(2, this.userId);
    }
    if (hasDeviceToken) {
      size += CodedOutputStream.computeStringSize(3, this.deviceToken);
    }
    if (hasRetryCount) {
      size += CodedOutputStream.computeFixed32Size(4, this.retryCount);
    }
    if (hasPayload) {
      size += CodedOutputStream.computeBytesSize(5, this.payload);
    }
    if (hasTimestamp) {
      size += CodedOutputStream.computeInt64Size(6, this.timestamp);
    }
    return size;
  }

  @Override
  public final byte[] read() throws InvalidProtocolBufferException {
	  try {
		    // The buffer is exactly the computed size; checkNoSpaceLeft then throws if writeTo
		    // wrote fewer bytes, so the two methods must count the same fields.
		    final byte[] result = new byte[getSerializedSize()];
		    final CodedOutputStream output = CodedOutputStream.newInstance(result);
		    writeTo(output);
		    output.checkNoSpaceLeft();
		    return result;
		  } catch (InvalidProtocolBufferException e) {
		    throw e;
		  } catch (IOException e) {
		    throw new RuntimeException(
		        "Serializing to a byte array threw an IOException " +
		        "(should never happen).", e);
		  }
  }

  @Override
  public final void write(byte[] data)
  throws InvalidProtocolBufferException {
    try {
      // A null array fails here with NullPointerException when data.length is read.
      final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
      mergeFrom(input);
      // Parsing must have stopped at tag 0, the end of input, rather than at an end-group tag.
      input.checkLastTagWas(0);
      // mergeFrom never clears existing state, so a required field set on this object before write
      // satisfies this check even when the bytes lack it.
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(
        "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }
}
