/*
 * Serializes and parses a protobuf message with one required length-delimited field 1 holding a
 * nested FileKey. write parses bytes through mergeFrom and then insists field 1 was seen. read
 * sizes the output with getSerializedSize, fills an exact-length array through writeTo, and fails
 * if field 1 was never set.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class FileKeyMessage implements ByteStore {

  private boolean fileKeySet = false;

  private boolean hasFileKey() {
    return fileKeySet;
  }

  private FileKey fileKey = null;

  private FileKey getFileKey() {
    return fileKey;
  }

  /**
   * Rejects null so that fileKeySet being true always comes with a non-null fileKey, which writeTo
   * and getSerializedSize rely on when they call fileKey.read().
   */
  private FileKeyMessage setFileKey(final FileKey value) {
    if (value == null) {
      throw new NullPointerException();
    }
    fileKeySet = true;
    fileKey = value;
    return this;
  }

  private FileKeyMessage clearFileKey() {
    fileKeySet = false;
    fileKey = null;
    return this;
  }

  private void mergeFrom(final CodedInputStream input) throws IOException {
    while (true) {
      // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). readTag returns 0 at end of input, and a
      // repeated field 1 replaces the earlier value.
      switch (input.readTag()) {
        case 0:
          return;
        default: {
          // skipField returns false on an end-group tag, which stops parsing; write then rejects
          // it through checkLastTagWas(0).
          if (!input.skipField(input.getLastTag())) {
            return;
          }
          break;
        }
        case 10: {
          FileKey value = new FileKey();
          value.write(input.readBytes().toByteArray());
          setFileKey(value);
          break;
        }
      }
    }
  }

  private void checkInitialized() throws InvalidProtocolBufferException {
    if (!fileKeySet) throw new InvalidProtocolBufferException("missing field: fileKey");
  }

  private boolean isInitialized() {
    if (!fileKeySet) return false;
    return true;
  }

  private void writeTo(final CodedOutputStream output) throws IOException {
    checkInitialized();
    if (fileKeySet) {
      output.writeByteArray(1, fileKey.read());
    }
  }

  private int cachedSize = -1;

  private int getSerializedSize() throws InvalidProtocolBufferException {
    if (cachedSize != -1) return cachedSize;

    int size = 0;
    if (fileKeySet) {
      // The nested key is serialized here and again in writeTo; for example, a 5-byte key costs 1
      // tag byte + 1 length byte + 5 = 7 bytes.
      size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(fileKey.read()));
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
      final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
      mergeFrom(input);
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
