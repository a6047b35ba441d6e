/*
 * Serializes and parses a protobuf message with two required byte fields, msb in field 1 and lsb
 * in field 2. Setters store the ByteString as given. Both read and write fail unless both fields
 * are set.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class Span implements ByteStore {

  private boolean msbSet = false;

  private boolean hasMsb() {
    return msbSet;
  }

  private ByteString msb = null;

  public final ByteString getMsb() {
    return msb;
  }

  /**
   * ByteString is immutable, so keeping the caller's reference lets no later change leak in; null
   * is rejected so msbSet being true always pairs with a non-null msb.
   */
  public final Span setMsb(final ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    msbSet = true;
    msb = value;
    return this;
  }

  private Span clearMsb() {
    msbSet = false;
    msb = null;
    return this;
  }

  private boolean lsbSet = false;

  private boolean hasLsb() {
    return lsbSet;
  }

  private ByteString lsb = null;

  public final ByteString getLsb() {
    return lsb;
  }

  public final Span setLsb(final ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    lsbSet = true;
    lsb = value;
    return this;
  }

  private Span clearLsb() {
    lsbSet = false;
    lsb = null;
    return this;
  }

  private void mergeFrom(final CodedInputStream input) throws IOException {
    while (true) {
      switch (input.readTag()) {
        case 0:
          return;
        // Any other field is skipped.
        default: {
          if (!input.skipField(input.getLastTag())) {
            return;
          }
          break;
        }
        case 10: {
          setMsb(input.readBytes());
          break;
        }
        // Tag 18 is field 2 length-delimited (2 << 3 | 2); a later occurrence of either field
        // replaces the earlier one.
        case 18: {
          setLsb(input.readBytes());
          break;
        }
      }
    }
  }

  /**
   * Checks msb before lsb, so when both are absent the error names msb.
   */
  private void checkInitialized() throws InvalidProtocolBufferException {
    if (!msbSet) throw new InvalidProtocolBufferException("missing field: msb");
    if (!lsbSet) throw new InvalidProtocolBufferException("missing field: lsb");
  }

  private boolean isInitialized() {
    if (!msbSet) return false;
    if (!lsbSet) return false;
    return true;
  }

  private void writeTo(final CodedOutputStream output) throws IOException {
    checkInitialized();
    // checkInitialized has already required both flags, so both fields are always written, field 1
    // first.
    if (msbSet) {
      output.writeBytes(1, msb);
    }
    if (lsbSet) {
      output.writeBytes(2, lsb);
    }
  }

  private int cachedSize = -1;

  private int getSerializedSize() throws InvalidProtocolBufferException {
    if (cachedSize != -1) return cachedSize;

    int size = 0;
    if (msbSet) {
      // A 16-byte msb adds 1 tag byte + 1 length byte + 16 = 18; a 16-byte lsb adds the same,
      // giving 36 in total.
      size += CodedOutputStream.computeBytesSize(1, msb);
    }
    if (lsbSet) {
      size += CodedOutputStream.computeBytesSize(2, lsb);
    }
    return size;
  }

  @Override
  public final byte[] read() throws InvalidProtocolBufferException {
    try {
      int size = getSerializedSize();
      final byte[] result = new byte[size];
      final CodedOutputStream output = CodedOutputStream.newInstance(result);
      writeTo(output);
      // Confirms writeTo filled the array exactly, so any disagreement between the size
      // computation and the writing surfaces here.
      output.checkNoSpaceLeft();
      return result;
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (final IOException e) {
      throw new RuntimeException("Serializing to a byte array threw an IOException " +
          "(should never happen).", e);
    }
  }

  @Override
  public final void write(final byte[] data) throws InvalidProtocolBufferException {
    try {
      final CodedInputStream input = CodedInputStream.newInstance(
          data, 0, data.length);
      mergeFrom(input);
      // An end-group tag stops mergeFrom early; this check turns that into an
      // InvalidProtocolBufferException.
      input.checkLastTagWas(0);
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (final IOException e) {
      throw new RuntimeException("Reading from a byte array threw an IOException " +
          "(should never happen).", e);
    }
  }
}
