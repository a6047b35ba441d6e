/*
 * Wraps one required status value, field 1, serialized to and parsed from protocol buffer bytes
 * through read and write. write sends each field-1 record to StatusResponse's own write and fails
 * unless one arrived. read checks that the field is set, measures it with getSerializedSize and
 * writes it. The setter and getter are both private, so the shown code fills this message only
 * from bytes.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class SubmitSurveyResponse implements ByteStore {

  // required ResponseCode responseCode = 1;
  private boolean responseCodeSet = false;

  private boolean hasResponseCode() {
    return responseCodeSet;
  }

  private StatusResponse responseCode = null;

  private StatusResponse getResponseCode() {
    return responseCode;
  }

  private SubmitSurveyResponse setResponseCode(StatusResponse value) {
    if (value == null) {
      throw new NullPointerException();
    }
    responseCodeSet = true;
    responseCode = value;
    return this;
  }

  private SubmitSurveyResponse clearResponseCode() {
    responseCodeSet = false;
    responseCode = null;
    return this;
  }

  private void mergeFrom(com.google.protobuf.CodedInputStream input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return;
        // Tag 10 is field 1 with length-delimited wire type (1 * 8 + 2). A repeated record
        // replaces the earlier status.
        case 10: {
          StatusResponse value = new StatusResponse();
          value.write(input.readBytes().toByteArray());
          setResponseCode(value);
          break;
        }
        // Other fields are skipped. An end-group tag stops parsing, and checkLastTagWas in write
        // then rejects the input.
        default:
          if (!input.skipField(tag)) {
            return;
          }
          break;

      }
    }
  }

  private void checkRequiredFields() throws com.google.protobuf.InvalidProtocolBufferException {
    if (!responseCodeSet) {
      throw new com.google.protobuf.InvalidProtocolBufferException("missing field: responseCode");
    }
  }

  private boolean isInitialized() {
    if (!responseCodeSet) {
      return false;
    }
    return true;
  }

  private void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
    checkRequiredFields();
    if (hasResponseCode()) {
      output.writeByteArray(1, getResponseCode().read());
    }
  }

  private int memoizedSize = -1;

  private int getSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
    int size = memoizedSize;
    if (size != -1) return size;
    size = 0;
    if (hasResponseCode()) {
      // The nested status is serialized only to be measured, counting tag, length varint and
      // payload, so a 3-byte status adds 1 + 1 + 3 = 5.
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(getResponseCode().read()));
    }
    return size;
  }

  @Override
  public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
    // The size, the write and checkNoSpaceLeft must agree byte for byte. The nested read runs once
    // during sizing and once during writing.
    try {
      int size = getSerializedSize();
      byte[] bytes = new byte[size];
      com.google.protobuf.CodedOutputStream output = com.google.protobuf.CodedOutputStream.newInstance(bytes);
      writeTo(output);
      output.checkNoSpaceLeft();
      return bytes;
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(
        "Serializing to a byte array threw an IOException " +
        "(should never happen).", e);
    }
  }

  @Override
  public final void write(byte[] b) throws com.google.protobuf.InvalidProtocolBufferException {
    // Input merges into the current state. A missing field 1 throws "missing field: responseCode"
    // after parsing.
    try {
      com.google.protobuf.CodedInputStream input = com.google.protobuf.CodedInputStream.newInstance(b, 0, b.length);
      mergeFrom(input);
      input.checkLastTagWas(0);
      checkRequiredFields();
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(
        "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }

}
