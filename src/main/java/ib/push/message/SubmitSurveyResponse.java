package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;

/**
 * Protobuf reply to a survey submission, holding one required response code.
 */
public final class SubmitSurveyResponse implements ByteStore {

  // required ResponseCode responseCode = 1;
  private boolean responseCodeSet = false;

  private boolean hasResponseCode() {
    return responseCodeSet;
  }

  private ResponseCode responseCode = null;

  private ResponseCode getResponseCode() {
    return responseCode;
  }

  private SubmitSurveyResponse setResponseCode(ResponseCode value) {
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

  private void mergeFrom(ib.push.g.a.d input) throws IOException {
    while (true) {
      int tag = input.a();
      switch (tag) {
        // 0 is never a valid key and ends the loop.
        case 0:
          return;
        // Key 10 is field 1, length-delimited (1 * 8 + 2). A repeated occurrence replaces the
        // earlier code.
        case 10: {
          ResponseCode value = new ResponseCode();
          value.readFrom(input.h().b());
          setResponseCode(value);
          break;
        }
        default:
          return;

      }
    }
  }

  private void checkRequiredFields() throws ib.push.g.a.f {
    if (!responseCodeSet) {
      throw new ib.push.g.a.f("missing field: responseCode");
    }
  }

  private boolean isInitialized() {
    if (!responseCodeSet) {
      return false;
    }
    return true;
  }

  private void writeTo(ib.push.g.a.e output) throws IOException {
    // Throws before writing when no response code is set, so no partial output is produced.
    checkRequiredFields();
    if (hasResponseCode()) {
      output.a(1, getResponseCode().read());
    }
  }

  private int memoizedSize = -1;

  private int getSerializedSize() throws ib.push.g.a.f {
    int size = memoizedSize;
    if (size != -1) return size;
    size = 0;
    if (hasResponseCode()) {
      size += ib.push.g.a.e.b(1, ib.push.g.a.a.a(getResponseCode().read()));
    }
    return size;
  }

  @Override
  public final byte[] read() throws ib.push.g.a.f {
    try {
      // The buffer size comes from getSerializedSize, which must count exactly what writeTo emits.
      int size = getSerializedSize();
      byte[] bytes = new byte[size];
      ib.push.g.a.e output = ib.push.g.a.e.a(bytes);
      writeTo(output);
      output.b();
      return bytes;
    } catch (IOException e) {
      throw new RuntimeException(
        "Serializing to a byte array threw an IOException " +
        "(should never happen).", e);
    }
  }

  @Override
  public final void write(byte[] b) throws ib.push.g.a.f {
    try {
      ib.push.g.a.d input = ib.push.g.a.d.a(b, 0, b.length);
      mergeFrom(input);
      input.a(0);
      // This runs after the whole buffer is merged, so a reply without field 1 is rejected here.
      checkRequiredFields();
    } catch (IOException e) {
      throw new RuntimeException(
        "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }

}
