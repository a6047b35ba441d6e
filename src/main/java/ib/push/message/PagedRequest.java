/*
 * Encodes and decodes a protobuf-wire message that carries two required submessages (fields 1 and
 * 2) and an optional int32 (field 3); only the setters and the ByteStore read/write pair are
 * public, so callers build an instance and serialize it. read() sizes an array with
 * getSerializedSize, fills it through writeTo and checks it was filled exactly. write(byte[]) runs
 * mergeFrom, which dispatches on each tag, then requires both submessages. Submessages travel as
 * their own bytes: their read() output is embedded, and their write() parses it back.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PagedRequest implements ByteStore {
  // required field 1: accessToken
  private boolean mAccessTokenSet;
  private boolean hasAccessToken() { return mAccessTokenSet; }
  private AppSessionInfo mAccessToken;
  private AppSessionInfo getAccessToken() { return mAccessToken; }
  /**
   * Rejecting null keeps a set flag paired with a non-null value, which writeTo relies on when it
   * calls read() on the stored object.
   */
  public final PagedRequest setAccessToken(final AppSessionInfo value) {
    if (value == null) throw new NullPointerException();
    mAccessTokenSet = true;
    mAccessToken = value;
    return this;
  }
  private PagedRequest clearAccessToken() {
    mAccessTokenSet = false;
    mAccessToken = null;
    return this;
  }

  // required field 2: pagingInfo
  private boolean mPagingInfoSet;
  private boolean hasPagingInfo() { return mPagingInfoSet; }
  private SortRequest mPagingInfo;
  private SortRequest getPagingInfo() { return mPagingInfo; }
  public final PagedRequest setPagingInfo(final SortRequest value) {
    if (value == null) throw new NullPointerException();
    mPagingInfoSet = true;
    mPagingInfo = value;
    return this;
  }
  private PagedRequest clearPagingInfo() {
    mPagingInfoSet = false;
    mPagingInfo = null;
    return this;
  }

  // optional field 3, defaults to 0
  private boolean mLimitSet;
  private boolean hasLimit() { return mLimitSet; }
  /**
   * The flag, not the value, decides whether field 3 is written: setLimit(0) still puts it on the
   * wire, while an unset limit writes nothing.
   */
  private Integer mLimit = 0;
  private Integer getLimit() { return mLimit; }
  public final PagedRequest setLimit(final Integer value) {
    if (value == null) throw new NullPointerException();
    mLimitSet = true;
    mLimit = value;
    return this;
  }
  private PagedRequest clearLimit() {
    mLimitSet = false;
    mLimit = 0;
    return this;
  }

  private void mergeFrom(final CodedInputStream input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0: {
          return;
        }
        // Any tag not listed is skipped.
        default: {
          // skipField returns false on an end-group tag; stopping here leaves a nonzero last tag,
          // so checkLastTagWas(0) in write then rejects the input.
          if (!input.skipField(tag)) {
            return;
          }
          break;
        }
        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-prefixed block parsed into a
        // fresh AppSessionInfo; if the field repeats, the later block replaces the earlier one.
        case 10: {
          AppSessionInfo value = (new AppSessionInfo());
          value.write(input.readBytes().toByteArray());
          setAccessToken(value);
          break;
        }
        case 18: {
          SortRequest value = (new SortRequest());
          value.write(input.readBytes().toByteArray());
          setPagingInfo(value);
          break;
        }
        case 24: {
          
          // Tag 24 is field 3 with wire type 0 (3 << 3 | 0), a varint read as a signed 32-bit
          // value.
          setLimit(Integer.valueOf(input.readInt32()));
          break;
        }
      }
    }
  }
  private void checkInitialized() throws InvalidProtocolBufferException {
    {
      if (!mAccessTokenSet) {
        throw new InvalidProtocolBufferException("missing field: accessToken");
      }
      if (!mPagingInfoSet) {
        throw new InvalidProtocolBufferException("missing field: pagingInfo");
      }
    }
  }
  private boolean isInitialized() {
    {
      if (!mAccessTokenSet) { return false; }
      if (!mPagingInfoSet) { return false; }
    }
    return true;
  }
  private void writeTo(final CodedOutputStream output)
      throws java.io.IOException {
    // Fails before any byte is written when a required field is missing, so read() throws instead
    // of returning a partial message.
    checkInitialized();
    {
      if (mAccessTokenSet) {
        output.writeByteArray(1, mAccessToken.read());
      }
      if (mPagingInfoSet) {
        output.writeByteArray(2, mPagingInfo.read());
      }
      if (mLimitSet) {
        output.writeInt32(3, mLimit);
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
      if (mAccessTokenSet) {
        // An embedded message costs a one-byte tag, a varint length and its bytes, so a 5-byte
        // session payload adds 1 + 1 + 5 = 7; the nested read() runs here and again in writeTo.
        counter += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(mAccessToken.read()));
      }
      if (mPagingInfoSet) {
        counter += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(mPagingInfo.read()));
      }
      if (mLimitSet) {
        // A limit of 150 adds 3 (one tag byte plus a two-byte varint); a negative limit adds 11,
        // since it is sign-extended to a ten-byte varint.
        counter += CodedOutputStream.computeInt32Size(3, mLimit);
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
      // Throws if writeTo wrote fewer bytes than getSerializedSize predicted, so both methods must
      // handle the same fields the same way.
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
      // A null array throws NullPointerException here. Parsing merges into the current state, so
      // fields absent from the new bytes keep their earlier values.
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
