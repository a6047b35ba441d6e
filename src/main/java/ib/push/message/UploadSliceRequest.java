/*
 * Serializes and parses a protobuf upload request whose four fields are all required: a nested
 * FileSliceRequest in field 1, int32 sliceNo and dataSize in fields 2 and 3, and raw bytes in
 * field 4. write parses through mergeFrom and then checks that all four were seen. read sizes the
 * message, writes the fields in number order into an exact-size array, and rejects a message with
 * any field missing. The nested request is converted through its own read and write.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class UploadSliceRequest implements ByteStore {

  private boolean fileTokenSet = false;

  private boolean hasFileToken() {
    return fileTokenSet;
  }

  private FileSliceRequest fileToken = null;

  private FileSliceRequest getFileToken() {
    return fileToken;
  }

  private UploadSliceRequest setFileToken(final FileSliceRequest value) {
    if (value == null) {
      throw new NullPointerException();
    }
    fileTokenSet = true;
    fileToken = value;
    return this;
  }

  private UploadSliceRequest clearFileToken() {
    fileTokenSet = false;
    fileToken = null;
    return this;
  }

  private boolean sliceNoSet = false;

  private boolean hasSliceNo() {
    return sliceNoSet;
  }

  /**
   * Holds 0 until set, but the default alone is not enough: sliceNoSet must be true or
   * checkInitialized rejects the message.
   */
  private Integer sliceNo = 0;

  private Integer getSliceNo() {
    return sliceNo;
  }

  private UploadSliceRequest setSliceNo(final Integer value) {
    if (value == null) {
      throw new NullPointerException();
    }
    sliceNoSet = true;
    sliceNo = value;
    return this;
  }

  private UploadSliceRequest clearSliceNo() {
    sliceNoSet = false;
    sliceNo = 0;
    return this;
  }

  private boolean dataSizeSet = false;

  private boolean hasDataSize() {
    return dataSizeSet;
  }

  private Integer dataSize = 0;

  private Integer getDataSize() {
    return dataSize;
  }

  private UploadSliceRequest setDataSize(final Integer value) {
    if (value == null) {
      throw new NullPointerException();
    }
    dataSizeSet = true;
    dataSize = value;
    return this;
  }

  private UploadSliceRequest clearDataSize() {
    dataSizeSet = false;
    dataSize = 0;
    return this;
  }

  private boolean fileDataSet = false;

  private boolean hasFileData() {
    return fileDataSet;
  }

  private ByteString fileData = null;

  private ByteString getFileData() {
    return fileData;
  }

  private UploadSliceRequest setFileData(final ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    fileDataSet = true;
    fileData = value;
    return this;
  }

  private UploadSliceRequest clearFileData() {
    fileDataSet = false;
    fileData = null;
    return this;
  }

  private void mergeFrom(final CodedInputStream input) throws IOException {
    while (true) {
      // The tag is kept in a local and passed to skipField directly, which is equivalent to
      // getLastTag().
      final int tag = input.readTag();
      switch (tag) {
        case 0:
          return;
        // Any other field is skipped; an end-group tag ends parsing.
        default: {
          if (!input.skipField(tag)) {
            return;
          }
          break;
        }
        // Tag 10 is field 1 length-delimited; its bytes are handed to FileSliceRequest.write, and
        // any exception that throws ends this parse.
        case 10: {
          FileSliceRequest value = new FileSliceRequest();
          value.write(input.readBytes().toByteArray());
          setFileToken(value);
          break;
        }
        // Tags 16 and 24 are fields 2 and 3 as varints (2 << 3 = 16, 3 << 3 = 24).
        case 16: {
          setSliceNo(input.readInt32());
          break;
        }
        case 24: {
          setDataSize(input.readInt32());
          break;
        }
        // Tag 34 is field 4 length-delimited (4 << 3 | 2); the bytes are kept as a ByteString
        // rather than converted to a byte array.
        case 34: {
          setFileData(input.readBytes());
          break;
        }
      }
    }
  }

  /**
   * Fields are checked in number order, so the error names the lowest-numbered missing field.
   */
  private void checkInitialized() throws InvalidProtocolBufferException {
    if (!fileTokenSet) throw new InvalidProtocolBufferException("missing field: fileToken");
    if (!sliceNoSet) throw new InvalidProtocolBufferException("missing field: sliceNo");
    if (!dataSizeSet) throw new InvalidProtocolBufferException("missing field: dataSize");
    if (!fileDataSet) throw new InvalidProtocolBufferException("missing field: fileData");
  }

  private boolean isInitialized() {
    if (!fileTokenSet) return false;
    if (!sliceNoSet) return false;
    if (!dataSizeSet) return false;
    if (!fileDataSet) return false;
    return true;
  }

  private void writeTo(final CodedOutputStream output) throws IOException {
    checkInitialized();
    if (fileTokenSet) {
      output.writeByteArray(1, fileToken.read());
    }
    if (sliceNoSet) {
      output.writeInt32(2, sliceNo);
    }
    if (dataSizeSet) {
      output.writeInt32(3, dataSize);
    }
    if (fileDataSet) {
      output.writeBytes(4, fileData);
    }
  }

  private int cachedSize = -1;

  private int getSerializedSize() throws InvalidProtocolBufferException {
    if (cachedSize != -1) return cachedSize;

    int size = 0;
    if (fileTokenSet) {
      size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(fileToken.read()));
    }
    if (sliceNoSet) {
      // A slice number of 3 costs 1 tag byte + 1 = 2 bytes; values of 128 or more need a second
      // varint byte, and any negative value needs 10.
      size += CodedOutputStream.computeInt32Size(2, sliceNo);
    }
    if (dataSizeSet) {
      size += CodedOutputStream.computeInt32Size(3, dataSize);
    }
    if (fileDataSet) {
      // For 1024 bytes of file data: 1 tag byte + 2 length bytes (1024 needs two varint bytes) +
      // 1024 = 1027.
      size += CodedOutputStream.computeBytesSize(4, fileData);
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
      // Rethrown as is so a missing-field error is not wrapped by the IOException branch below.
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
      // Passes when parsing reached end of input; empty data passes here and then fails in
      // checkInitialized on fileToken.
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
