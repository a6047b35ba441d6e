package ib.push.message;

import ib.push.proto.base.ByteStore;

import ib.push.g.a.ByteString;
import ib.push.g.a.CodedInputStream;
import ib.push.g.a.CodedOutputStream;
import ib.push.g.a.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Holds two byte fields, msb and lsb, and both are required. write rejects input that lacks either
 * one, and read refuses to serialize until both are set.
 */
public final class Span implements ByteStore {

  private boolean msbSet = false;

  private boolean hasMsb() {
    return msbSet;
  }

  private ByteString msb = null;

  public final ByteString getMsb() {
    return msb;
  }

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
      // Case labels are protobuf tags, computed as field number times 8 plus wire type: 10 is
      // field 1 and 18 is field 2, both length-delimited. When a tag repeats, the later value
      // replaces the earlier one.
      switch (input.a()) {
        case 0:
          return;
        // Any other value ends parsing, so fields that come after an unrecognized one are not
        // merged.
        default: {
          return;
        }
        case 10: {
          setMsb(input.h());
          break;
        }
        case 18: {
          setLsb(input.h());
          break;
        }
      }
    }
  }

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
    if (msbSet) {
      output.a(1, msb);
    }
    if (lsbSet) {
      output.a(2, lsb);
    }
  }

  private int cachedSize = -1;

  private int getSerializedSize() throws InvalidProtocolBufferException {
    if (cachedSize != -1) return cachedSize;

    int size = 0;
    if (msbSet) {
      size += CodedOutputStream.b(1, msb);
    }
    if (lsbSet) {
      size += CodedOutputStream.b(2, lsb);
    }
    return size;
  }

  @Override
  public final byte[] read() throws InvalidProtocolBufferException {
    try {
      // The buffer is sized exactly from getSerializedSize, so that method and writeTo must cover
      // the same fields with the same encodings.
      int size = getSerializedSize();
      final byte[] result = new byte[size];
      final CodedOutputStream output = CodedOutputStream.a(result);
      writeTo(output);
      output.b();
      return result;
    } catch (final IOException e) {
      throw new RuntimeException("Serializing to a byte array threw an IOException " +
          "(should never happen).", e);
    }
  }

  @Override
  public final void write(final byte[] data) throws InvalidProtocolBufferException {
    try {
      // Parsing merges into the current state. Fields set before this call survive unless the data
      // carries them again. A null array throws NullPointerException.
      final CodedInputStream input = CodedInputStream.a(
          data, 0, data.length);
      mergeFrom(input);
      input.a(0);
      checkInitialized();
    } catch (final IOException e) {
      throw new RuntimeException("Reading from a byte array threw an IOException " +
          "(should never happen).", e);
    }
  }
}
