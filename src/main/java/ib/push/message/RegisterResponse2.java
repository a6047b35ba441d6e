/*
 * Holds a required status message and an optional session message, both nested ByteStore objects,
 * and converts them to and from protobuf bytes. write(byte[]) parses each length-delimited field
 * into a fresh nested instance through that instance's write, then checks that field 1 arrived.
 * read() serializes each present child with its own read() and embeds the bytes. Only the status
 * has a public getter; the session result is used inside the class for serialization.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class RegisterResponse2
        implements ByteStore {

//required ResponseCode responseCode = 1;
    
    private boolean hasResponseCode = false;
    private boolean
 ______this_hasResponseCode(){
		return hasResponseCode;
	}

    private StatusResponse responseCode = null;
    /**
     * Returns null until field 1 is parsed. A successful write() guarantees that it is set.
     */
    public final StatusResponse getResponseCode() {
    	return responseCode == null ? null : responseCode; 
		}

    private RegisterResponse2 setResponseCode(StatusResponse value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasResponseCode = true;
      responseCode = value;
      return this;
    }

    private RegisterResponse2 ______this_clearResponseCode() {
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
    /**
     * Returns null when field 2 was absent. The only uses in this class sit behind the hasResult
     * guard.
     */
    private AppSessionInfo
 ______this_getResult() { 
    	return result == null ? null : result; 
		}

    private RegisterResponse2 ______this_setResult(AppSessionInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasResult = true;
      result = value;
      return this;
    }

    private RegisterResponse2 ______this_clearResult() {
      hasResult = false;
      result = null;
      return this;
    }

    /**
     * Tags 10 and 18 are fields 1 and 2, each a length-delimited byte string (8 × n + 2). A
     * repeated field replaces the earlier nested object rather than merging into it. If the nested
     * write throws, the previous value stays.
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
     * The required check ensures field 1 will be emitted. Exceptions from a child's read()
     * propagate out of this method.
     */
    private void
 writeTo(CodedOutputStream output)
            throws IOException {
      checkRequiredFields();
      if (this.______this_hasResponseCode()) {
        output.writeByteArray(1, this.getResponseCode().read());
      }
      if (this.______this_hasResult()) {
        output.writeByteArray(2, this.______this_getResult().read());
      }
    }

    private int memoizedSize = -1;
    /**
     * Each child is serialized once here to learn its length. For example, a 20-byte result adds 1
     * tag byte + 1 length byte + 20 = 22 bytes. writeTo serializes the child again, and the two
     * lengths must agree for the exact-size buffer.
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
        memoizedSerializedSize += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(this.______this_getResult().read()));
      }
      return memoizedSerializedSize;
    }

    @Override
	public final byte[]
 read()
            throws InvalidProtocolBufferException {
      try {
        final byte[] data = new byte[this.computeSerializedSize()];
        final CodedOutputStream output = CodedOutputStream.newInstance(data);
        this.writeTo(output);
        // Throws if fewer bytes were written than were sized. Writing more raises an IOException,
        // which is wrapped below as a RuntimeException.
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
        // Rejects input whose parse ended on an end-group tag. The next check then rejects input
        // without a status.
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
