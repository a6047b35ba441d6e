/*
 * Holds a required status message and an optional session message, each a nested ByteStore, and
 * converts them to and from protobuf bytes. write(byte[]) reads each field as a length-delimited
 * byte string and passes it to the write method of a fresh nested instance. read() asks each
 * present child for its own bytes and embeds them. Only responseCode is checked, so a response
 * without result is accepted, and getResult() then returns null.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class DeregisterResponse
        implements ByteStore {

//required ResponseCode responseCode = 1;
    
    private boolean hasResponseCode = false;
    private boolean
 ______this_hasResponseCode(){
		return hasResponseCode;
	}

    private StatusResponse responseCode = null;
    /**
     * Returns null until responseCode has been parsed. After write() returns normally it is set,
     * because the required check passed.
     */
    public final StatusResponse getResponseCode() {
    	return responseCode == null ? null : responseCode; 
		}

    private DeregisterResponse setResponseCode(StatusResponse value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasResponseCode = true;
      responseCode = value;
      return this;
    }

    private DeregisterResponse ______this_clearResponseCode() {
      hasResponseCode = false;
      responseCode = null;
      return this;
    }

//optional AppSessionInfo result = 2;
    
    private boolean hasResult = false;
    private boolean
 ______this_hasResult(){
		return hasResult;
	}

    private AppSessionInfo result = null;
    public final AppSessionInfo getResult() {
    	return result == null ? null : result; 
		}

    private DeregisterResponse setResult(AppSessionInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasResult = true;
      result = value;
      return this;
    }

    private DeregisterResponse ______this_clearResult() {
      hasResult = false;
      result = null;
      return this;
    }

    /**
     * Tags 10 and 18 are fields 1 and 2 with wire type 2 (8 × n + 2). Each occurrence builds a new
     * nested object rather than merging into the existing one, so a repeated field keeps only the
     * last copy. If the nested parse throws, the previous value stays in place.
     */
    private void
 mergeFrom(
            CodedInputStream input)
            throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0: return;
          default: {
            if (!input.skipField(tag)) {
              return;
            }
            break;
          }
          case 10: {
            StatusResponse value = new StatusResponse();
            	value.write(input.readBytes().toByteArray());
            if (value == null) {
              throw new NullPointerException();
            }
            hasResponseCode = true;
            responseCode = value;
            break;
          }
          case 18: {
            AppSessionInfo value = new AppSessionInfo();
            	value.write(input.readBytes().toByteArray());
            if (value == null) {
              throw new NullPointerException();
            }
            hasResult = true;
            result = value;
            break;
          }
        }
      }
    }
    private void
 checkRequiredFields()
            throws InvalidProtocolBufferException {
      if (!this.______this_hasResponseCode()) {
          throw new InvalidProtocolBufferException("missing field: responseCode");
      }
    }

    private boolean
 isInitialized() {
      if (!this.______this_hasResponseCode()) return false;
      return true;
    }

    /**
     * Each child is serialized here with its own read(), and any exception from that call
     * propagates out of this method.
     */
    private void
 writeTo(CodedOutputStream output)
            throws IOException {
      checkRequiredFields();
      if (this.______this_hasResponseCode()) {
        output.writeByteArray(1, this.getResponseCode().read());
      }
      if (this.______this_hasResult()) {
        output.writeByteArray(2, this.getResult().read());
      }
    }

    private int memoizedSize = -1;
    /**
     * Sizes each child by serializing it and counting tag, length prefix and payload. For example,
     * a 6-byte status payload counts 1 + 1 + 6 = 8 bytes. writeTo produces the child bytes again,
     * and the two lengths must match for the exact-size buffer.
     */
    private int
 computeSerializedSize()
            throws InvalidProtocolBufferException {
      int memoizedSerializedSize = this.memoizedSize;
      if (memoizedSerializedSize != -1) return memoizedSerializedSize;
      memoizedSerializedSize = 0;
      if (this.______this_hasResponseCode()) {
        memoizedSerializedSize += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(this.getResponseCode().read()));
      }
      if (this.______this_hasResult()) {
        memoizedSerializedSize += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(this.getResult().read()));
      }
      return memoizedSerializedSize;
    }

    @Override
	public final byte[]
 read()
            throws InvalidProtocolBufferException {
      try {
        // The array is sized exactly, so checkNoSpaceLeft catches a second child serialization
        // that came out shorter.
        final byte[] data = new byte[this.computeSerializedSize()];
        final CodedOutputStream output = CodedOutputStream.newInstance(data);
        this.writeTo(output);
        output.checkNoSpaceLeft();
        return data;
      } catch (InvalidProtocolBufferException e) {
        throw e;
      } catch (IOException e) {
        throw new RuntimeException(
            "Serializing to a byte array threw an IOException " +
            "(should never happen).", e);
      }
    }

    @Override
	public final void
 write(final byte[] data)
            throws InvalidProtocolBufferException {
      try {
        final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
        this.mergeFrom(input);
        // Fails if parsing ended on an end-group tag instead of the end of data. The required
        // check then rejects input without field 1.
        input.checkLastTagWas(0);
        this.checkRequiredFields();
      } catch (InvalidProtocolBufferException e) {
        throw e;
      } catch (IOException e) {
        throw new RuntimeException(
            "Reading from a byte array threw an IOException (should never happen).", e);
      }
      return;
    }

    }
