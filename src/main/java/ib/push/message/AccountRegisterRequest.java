/*
 * Holds four required fields, three strings and a byte string, and converts them to and from
 * protobuf wire bytes. The public setters fill the fields and mark them present. read() sizes a
 * buffer with computeSerializedSize, writes the fields in field-number order through writeTo and
 * returns the bytes. write(byte[]) runs the reverse path: mergeFrom parses tags into the same
 * setters, then the end of the stream and all four presence flags are checked. Calling read()
 * before every setter has run throws InvalidProtocolBufferException.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class AccountRegisterRequest
        implements ByteStore {

//required string appId = 1;
    
    private boolean hasAppId = false;
    /**
     * Presence flag for appId. Only setAppId sets it and only the clear method resets it, so an
     * explicitly set empty string still counts as present.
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
     * Null is rejected before any state changes, so a failed call leaves both value and flag as
     * they were. A second call replaces the earlier value, and the method returns this for
     * chaining.
     */
    public final AccountRegisterRequest setAppId(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasAppId = true;
      appId = value;
      return this;
    }

    /**
     * Restores the empty default and marks the field absent, after which read() throws until appId
     * is set again.
     */
    private AccountRegisterRequest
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

    public final AccountRegisterRequest
 setAppSecret(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasAppSecret = true;
      appSecret = value;
      return this;
    }

    private AccountRegisterRequest
 ______this_clearAppSecret() {
      hasAppSecret = false;
      appSecret = "";
      return this;
    }

//required string accountId = 3;
    
    private boolean hasAccountId = false;
    private boolean
 ______this_hasAccountId(){
		return hasAccountId;
	}

    private String accountId = "";
    private String
 ______this_getAccountId() { 
    	return accountId; 
		}

    public final AccountRegisterRequest
 setAccountId(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasAccountId = true;
      accountId = value;
      return this;
    }

    private AccountRegisterRequest
 ______this_clearAccountId() {
      hasAccountId = false;
      accountId = "";
      return this;
    }

//required ByteString verifyCode = 4;
    
    private boolean hasVerifyCode = false;
    private boolean
 ______this_hasVerifyCode(){
		return hasVerifyCode;
	}

    /**
     * Unlike the string fields, verifyCode starts as null, so its getter returns null until a
     * value is set or parsed.
     */
    private ByteString verifyCode = null;
    private ByteString
 ______this_getVerifyCode() {
    	return verifyCode == null ? null : verifyCode; 
		}

    public final AccountRegisterRequest
 setVerifyCode(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasVerifyCode = true;
      verifyCode = value;
      return this;
    }

    private AccountRegisterRequest
 ______this_clearVerifyCode() {
      hasVerifyCode = false;
      verifyCode = null;
      return this;
    }

    /**
     * Fields already held keep their values unless the input carries them again, and a repeated
     * tag overwrites the earlier value. Parsing stops at tag 0 or when skipField returns false for
     * an end-group tag; write() tells those two cases apart afterwards.
     */
    private void
 mergeFrom(
            CodedInputStream input)
            throws IOException {
      // Tags are field number times 8 plus wire type 2: 10, 18, 26 and 34 for fields 1 to 4. Tag 0
      // ends the input. Any other tag is skipped.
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
            setAppId(input.readString());
            break;
          }
          case 18: {
            setAppSecret(input.readString());
            break;
          }
          case 26: {
            setAccountId(input.readString());
            break;
          }
          case 34: {
            setVerifyCode(input.readBytes());
            break;
          }
        }
      }
    }
    /**
     * Fields are checked in number order and only the first missing one is reported. For example,
     * with appId and appSecret set but accountId absent, the message names accountId.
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
      if (!this.______this_hasAccountId()) {
          throw new InvalidProtocolBufferException("missing field: accountId");
      }
      if (!this.______this_hasVerifyCode()) {
          throw new InvalidProtocolBufferException("missing field: verifyCode");
      }
    }

    private boolean
 isInitialized() {
      if (!this.______this_hasAppId()) return false;
      if (!this.______this_hasAppSecret()) return false;
      if (!this.______this_hasAccountId()) return false;
      if (!this.______this_hasVerifyCode()) return false;
      return true;
    }

    /**
     * The required check runs first, so nothing is written for an incomplete message. After it
     * passes, all four has-guards are true.
     */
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
      if (this.______this_hasAccountId()) {
        output.writeString(3, this.______this_getAccountId());
      }
      if (this.______this_hasVerifyCode()) {
        output.writeBytes(4, this.______this_getVerifyCode());
      }
    }

    private int memoizedSize = -1;
    /**
     * Sums tag, length prefix and payload for each present field. For example, appId "abc" counts
     * 1 tag byte + 1 length byte + 3 bytes = 5.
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
      if (this.______this_hasAccountId()) {
        memoizedSerializedSize += CodedOutputStream.computeStringSize(3, this.______this_getAccountId());
      }
      if (this.______this_hasVerifyCode()) {
        memoizedSerializedSize += CodedOutputStream.computeBytesSize(4, this.______this_getVerifyCode());
      }
      return memoizedSerializedSize;
    }

    @Override
	public final byte[]
 read()
            throws InvalidProtocolBufferException {
      try {
        // The buffer has exactly the computed size. checkNoSpaceLeft then throws if writeTo filled
        // fewer bytes than were sized.
        final byte[] data = new byte[this.computeSerializedSize()];
        final CodedOutputStream output = CodedOutputStream.newInstance(data);
        this.writeTo(output);
        output.checkNoSpaceLeft();
        return data;
      } catch (InvalidProtocolBufferException e) {
        // Missing-field errors are rethrown unchanged. Only other IOExceptions are wrapped as
        // unchecked exceptions.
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
        // Throws if parsing stopped on an end-group tag rather than at the end of the input.
        input.checkLastTagWas(0);
        // Runs after parsing, so a payload lacking a field fails even though the fields before it
        // are already stored in this object.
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
