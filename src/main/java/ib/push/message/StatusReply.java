/*
 * Carries one required status submessage (field 1) and serializes it to and from protobuf wire
 * bytes through the ByteStore read/write pair. Only read and write are public, so write(byte[]) is
 * the sole way to fill an instance: mergeFrom walks the tags, skipping any it does not know, and
 * checkInitialized then requires the status. read() asks getSerializedSize for the length, writes
 * through writeTo into an array of that length and checks it is exactly filled.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

public final class StatusReply implements ByteStore {
  // required field 1: responseCode
  private boolean mResponseCodeSet;
  private boolean hasResponseCode() { return mResponseCodeSet; }
  private StatusResponse mResponseCode = null;
  private StatusResponse getResponseCode() { return mResponseCode; }
  /**
   * Null is refused, so a set flag is always matched by a status whose read() writeTo can call.
   */
  private StatusReply setResponseCode(final StatusResponse value) {
    if (value == null) throw new NullPointerException();
    mResponseCodeSet = true;
    mResponseCode = value;
    return this;
  }
  private StatusReply clearResponseCode() {
    mResponseCodeSet = false;
    mResponseCode = null;
    return this;
  }

  private void mergeFrom(final CodedInputStream input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0: {
          return;
        }
        // Any other field is skipped.
        default: {
          // skipField returns false at an end-group tag, which leaves a nonzero last tag for
          // write's checkLastTagWas(0) to reject.
          if (!input.skipField(tag)) {
            return;
          }
          break;
        }
        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2); if several appear, the last one parsed
        // is the one kept.
        case 10: {
          StatusResponse value = (new StatusResponse());
          value.write(input.readBytes().toByteArray());
          setResponseCode(value);
          break;
        }
      }
    }
  }
  private void checkInitialized() throws InvalidProtocolBufferException {
    {
      if (!mResponseCodeSet) {
        throw new InvalidProtocolBufferException("missing field: responseCode");
      }
    }
  }
  private boolean isInitialized() {
    {
      if (!mResponseCodeSet) { return false; }
    }
    return true;
  }
  private void writeTo(final CodedOutputStream output)
      throws java.io.IOException {
    // An instance whose status was never read in cannot be serialized; this throws first.
    checkInitialized();
    {
      if (mResponseCodeSet) {
        output.writeByteArray(1, mResponseCode.read());
      }
    }
  }

  private int memoizedSerializedSize = -1;

  /** Computes the number of bytes required to encode this message. */
  private int getSerializedSize() throws InvalidProtocolBufferException {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
    {
      int counter = 0;
      if (mResponseCodeSet) {
        // An 8-byte status adds 1 + 1 + 8 = 10: tag, length varint, payload.
        counter += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(mResponseCode.read()));
      }
      size = counter;
    }
    return size;
  }

  /** Serializes this message to a byte array. */
  @Override
  public final byte[] read() throws InvalidProtocolBufferException {
    try {
      byte[] result = new byte[getSerializedSize()];
      CodedOutputStream output = CodedOutputStream.newInstance(result);
      writeTo(output);
      // Throws if the array is not completely filled by writeTo.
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

  @Override
  public final void write(final byte[] input) throws InvalidProtocolBufferException {
    try {
      // A null array throws NullPointerException here, and parsing merges into any status already
      // held.
      CodedInputStream codedInput = CodedInputStream.newInstance(input, 0, input.length);
      this.mergeFrom(codedInput);
      codedInput.checkLastTagWas(0);
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (java.io.IOException e) {
      throw new RuntimeException(
        "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }
}
