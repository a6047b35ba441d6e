/*
 * Serializes and parses a protobuf response with a required nested StatusResponse in field 1,
 * repeated unpacked int32 values in field 2, and an optional nested FileKeyMessage in field 3.
 * write runs mergeFrom over the input and then requires field 1. read computes the exact size,
 * writes the fields in number order into an array of that size, and checks the array was filled.
 * Nested messages are converted to and from bytes through their own read and write.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class FileResponse  implements ByteStore {

  private boolean responseCodeSet = false;

  private boolean hasResponseCode() {
    return responseCodeSet;
  }

  private StatusResponse responseCode = null;

  private StatusResponse getResponseCode() {
    return responseCode;
  }

  private FileResponse setResponseCode(final StatusResponse value) {
    if (value == null) {
      throw new NullPointerException();
    }
    responseCodeSet = true;
    responseCode = value;
    return this;
  }

  private FileResponse clearResponseCode() {
    responseCodeSet = false;
    responseCode = null;
    return this;
  }

  private boolean valuesSet = false;

  private boolean hasValues() {
    return valuesSet;
  }

  /**
   * Starts as the shared immutable empty list; the add methods swap in an ArrayList whenever the
   * list is empty, so adds never reach the immutable one.
   */
  private List<Integer> values = Collections.emptyList();

  private int getValuesCount() {
    return values.size();
  }

  private List<Integer> getValuesList() {
    return values;
  }

  private Integer getValues(int index) {
    return values.get(index);
  }

  /**
   * Only replaces an existing element, so index must be below getValuesCount(); it does not grow
   * the list.
   */
  private FileResponse setValues(final int index, final Integer value) {
    if (value == null) {
      throw new NullPointerException();
    }
    values.set(index, value);
    valuesSet = true;
    return this;
  }

  private FileResponse addValues(final Integer value) {
    if (value == null) {
      throw new NullPointerException();
    }
    if (values.isEmpty()) {
      values = new ArrayList<Integer>();
    }
    values.add(value);
    valuesSet = true;
    return this;
  }

  /**
   * Elements are appended after any existing ones, and valuesSet becomes true even if values_ is
   * empty.
   */
  private FileResponse addAllValues(final Iterable<? extends Integer> values_) {
    if (values.isEmpty()) {
      values = new ArrayList<Integer>();
    }
    if (values_ instanceof Collection<?>) {
      @SuppressWarnings("unchecked")
      Collection<? extends Integer> valuesCollection = (Collection<? extends Integer>) values_;
      values.addAll(valuesCollection);
    } else {
      for (Integer value_ : values_) {
        values.add(value_);
      }
    }
    valuesSet = true;
    return this;
  }

  private FileResponse clearValues() {
    // Resetting to the immutable empty list works because the next add sees it empty and replaces
    // it.
    values = Collections.emptyList();
    valuesSet = false;
    return this;
  }

  private boolean fileKeyMessageSet = false;

  private boolean hasFileKeyMessage() {
    return fileKeyMessageSet;
  }

  private FileKeyMessage fileKeyMessage = null;

  private FileKeyMessage getFileKeyMessage() {
    return fileKeyMessage;
  }

  private FileResponse setFileKeyMessage(final FileKeyMessage value) {
    if (value == null) {
      throw new NullPointerException();
    }
    fileKeyMessageSet = true;
    fileKeyMessage = value;
    return this;
  }

  private FileResponse clearFileKeyMessage() {
    fileKeyMessageSet = false;
    fileKeyMessage = null;
    return this;
  }

  /**
   * Calling write on an object that already holds data merges: fields 1 and 3 are replaced when
   * present, and field 2 values are appended to the existing list.
   */
  private void mergeFrom(final CodedInputStream input) throws IOException {
    while (true) {
      switch (input.readTag()) {
        case 0:
          return;
        // Any other tag is skipped, including field 2 in packed form (tag 18).
        default: {
          if (!input.skipField(input.getLastTag())) {
            return;
          }
          break;
        }
        case 10: {
          StatusResponse value = new StatusResponse();
          value.write(input.readBytes().toByteArray());
          setResponseCode(value);
          break;
        }
        // Tag 16 is field 2 as a varint (2 << 3 | 0); each occurrence appends one value.
        case 16: {
          addValues(input.readInt32());
          break;
        }
        // Tag 26 is field 3 length-delimited (3 << 3 | 2).
        case 26: {
          FileKeyMessage value = new FileKeyMessage();
          value.write(input.readBytes().toByteArray());
          setFileKeyMessage(value);
          break;
        }
      }
    }
  }

  private void checkInitialized() throws InvalidProtocolBufferException {
    if (!responseCodeSet) throw new InvalidProtocolBufferException("missing field: responseCode");
  }

  private boolean isInitialized() {
    if (!responseCodeSet) return false;
    return true;
  }

  private void writeTo(final CodedOutputStream output) throws IOException {
    checkInitialized();
    if (responseCodeSet) {
      output.writeByteArray(1, responseCode.read());
    }
    // Each element gets its own tag, so three values produce three tag-value pairs; the list is
    // written whether or not valuesSet is true.
    for (Integer element : values) {
      output.writeInt32(2, element);
    }
    if (fileKeyMessageSet) {
      output.writeByteArray(3, fileKeyMessage.read());
    }
  }

  private int cachedSize = -1;

  private int getSerializedSize() throws InvalidProtocolBufferException {
    if (cachedSize != -1) return cachedSize;

    int size = 0;
    if (responseCodeSet) {
      size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(responseCode.read()));
    }
    for (Integer element : values) {
      // computeInt32Size counts one tag byte plus the varint; for example, 300 takes 1 + 2 = 3
      // bytes, while a negative value takes 1 + 10 = 11.
      size += CodedOutputStream.computeInt32Size(2, element);
    }
    if (fileKeyMessageSet) {
      size += CodedOutputStream.computeBytesSize(3, ByteString.copyFrom(fileKeyMessage.read()));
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
      // Throws if parsing stopped on an end-group tag rather than at end of input. Empty data
      // passes this check and fails in checkInitialized for the missing responseCode.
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
