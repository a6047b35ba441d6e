/*
 * Wraps one required StatusResponse and converts it to and from wire bytes through the ByteStore
 * pair read and write, with the status embedded as field 1 in a length-delimited byte field. write
 * parses with mergeFrom, which builds the StatusResponse by calling its own write on the embedded
 * bytes, and then requires the field. read requires the field too before it serializes.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PushRegisterResponse implements ByteStore {
  // required .StatusResponse responseCode = 1;
  private boolean hasResponseCode = false;
  private boolean hasResponseCode() { return hasResponseCode; }

  private StatusResponse responseCode = null;
  /**
   * The only public accessor; it returns null until a parse has supplied the status, so callers
   * get a value only after a successful write.
   */
  public final StatusResponse getResponseCode() { return responseCode; }

  private PushRegisterResponse setResponseCode(StatusResponse value) {
    if (value == null) { throw new NullPointerException(); }
    hasResponseCode = true;
    responseCode = value;
    return this;
  }

  
  private PushRegisterResponse clearResponseCode() {
    hasResponseCode = false;
    responseCode = null;
    return this;
  }

  private void mergeFrom(CodedInputStream input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return;
        default: {
          if (!input.skipField(tag)) {
            return;
          }
          break;
        }
        case 10: {
          // Each occurrence of field 1 builds a new StatusResponse, so the last one in the input
          // wins; its own parse errors propagate out of write.
          StatusResponse value = new StatusResponse();
          value.write(input.readBytes().toByteArray());
          setResponseCode(value);
          break;
        }
      }
    }
  }

  private void checkInitialized() throws InvalidProtocolBufferException {
    if (!hasResponseCode) {
      throw new InvalidProtocolBufferException("missing field: responseCode");
    }
  }

  private boolean isInitialized() {
    if (!hasResponseCode) { return false; }
    return true;
  }

  private void writeTo(CodedOutputStream output) throws IOException {
    // An absent status throws here before anything is written.
    checkInitialized();
    if (hasResponseCode) {
      output.writeByteArray(1, this.responseCode.read());
    }
  }

  private int memoizedSize = -1;
  private int getSerializedSize() throws InvalidProtocolBufferException {
    if (memoizedSize != -1) {
      return memoizedSize;
    }
    int size = 0;
    if (hasResponseCode) {
      // StatusResponse is serialized here and again in writeTo; the two results must have equal
      // length, or the exact-size buffer in read will not match.
      size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(this.responseCode.read()));
    }
    return size;
  }
  
  @Override
  public final byte[] read() throws InvalidProtocolBufferException {
	  try {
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
  public final void write(byte[] data) throws InvalidProtocolBufferException {
    try {
      final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
      mergeFrom(input);
      // Rejects input whose parse ended on an end-group tag instead of at the end of data.
      input.checkLastTagWas(0);
      // Bytes without field 1 are rejected unless an earlier write on this object already supplied
      // the status.
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(
        "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }
}
