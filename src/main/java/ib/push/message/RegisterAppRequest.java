/*
 * Holds two required strings and converts them to and from protobuf wire bytes. read() computes
 * the exact size, writes field 1 and then field 2 through writeTo, and returns the array.
 * write(byte[]) feeds the bytes through mergeFrom into the public setters and then requires both
 * fields. Calling read() before both setters have run throws InvalidProtocolBufferException.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class RegisterAppRequest
        implements ByteStore {

//required string appId = 1;
    
    private boolean hasAppId = false;
    /**
     * Set only by setAppId, so an explicitly set empty string still counts as present and is
     * written.
     */
    private boolean
 ______this_hasAppId(){
		return hasAppId;
	}

    private String appId = "";
    private String
 ______this_getAppId() { 
    	return appId; 
		}

    /**
     * Null is rejected before any state changes. A repeated call replaces the value, and the
     * method returns this for chaining.
     */
    public final RegisterAppRequest setAppId(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasAppId = true;
      appId = value;
      return this;
    }

    /**
     * Resets appId to the empty default and marks it absent, so read() throws until it is set
     * again.
     */
    private RegisterAppRequest
 ______this_clearAppId() {
      hasAppId = false;
      appId = "";
      return this;
    }

//required string appSecret = 2;
    
    private boolean hasAppSecret = false;
    private boolean
 ______this_hasAppSecret(){
		return hasAppSecret;
	}

    private String appSecret = "";
    private String
 ______this_getAppSecret() { 
    	return appSecret; 
		}

    public final RegisterAppRequest
 setAppSecret(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasAppSecret = true;
      appSecret = value;
      return this;
    }

    private RegisterAppRequest
 ______this_clearAppSecret() {
      hasAppSecret = false;
      appSecret = "";
      return this;
    }

    private void
 mergeFrom(
            CodedInputStream input)
            throws IOException {
      // A tag is field number times 8 plus wire type 2 (length-delimited): field 1 gives 10 and
      // field 2 gives 18. Tag 0 ends the input. Any other field is skipped.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0: return;
          default: {
            // skipField returns false on an end-group tag. Parsing then stops, and write() rejects
            // the input through checkLastTagWas.
            if (!input.skipField(tag)) {
              return;
            }
            break;
          }
          case 10: {
            // A repeated field 1 overwrites the earlier value. Fields absent from the input keep
            // whatever this instance already held.
            setAppId(input.readString());
            break;
          }
          case 18: {
            setAppSecret(input.readString());
            break;
          }
        }
      }
    }
    /**
     * Reports only the first missing field, checking appId before appSecret. With neither set, the
     * message names appId.
     */
    private void
 checkRequiredFields()
            throws InvalidProtocolBufferException {
      if (!this.______this_hasAppId()) {
          throw new InvalidProtocolBufferException("missing field: appId");
      }
      if (!this.______this_hasAppSecret()) {
          throw new InvalidProtocolBufferException("missing field: appSecret");
      }
    }

    private boolean
 isInitialized() {
      if (!this.______this_hasAppId()) return false;
      if (!this.______this_hasAppSecret()) return false;
      return true;
    }

    private void
 writeTo(CodedOutputStream output)
            throws IOException {
      checkRequiredFields();
      if (this.______this_hasAppId()) {
        output.writeString(1, this.______this_getAppId());
      }
      if (this.______this_hasAppSecret()) {
        output.writeString(2, this.______this_getAppSecret());
      }
    }

    private int memoizedSize = -1;
    /**
     * Each present string costs a tag byte, a varint length and its UTF-8 bytes. For example,
     * appId "app1" and appSecret "s3cret" give (1+1+4) + (1+1+6) = 14.
     */
    private int
 computeSerializedSize()
            throws InvalidProtocolBufferException {
      int memoizedSerializedSize = this.memoizedSize;
      if (memoizedSerializedSize != -1) return memoizedSerializedSize;
      memoizedSerializedSize = 0;
      if (this.______this_hasAppId()) {
        memoizedSerializedSize += CodedOutputStream.computeStringSize(1, this.______this_getAppId());
      }
      if (this.______this_hasAppSecret()) {
        memoizedSerializedSize += CodedOutputStream.computeStringSize(2, this.______this_getAppSecret());
      }
      return memoizedSerializedSize;
    }

    @Override
	public final byte[]
 read()
            throws InvalidProtocolBufferException {
      try {
        // Sizing comes first, so an incomplete message fails only later, in writeTo.
        // checkNoSpaceLeft then confirms that the write filled the array exactly.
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
        input.checkLastTagWas(0);
        // Runs after parsing, so fields read before a failure remain stored in this instance even
        // when the call throws.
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
