/*
 * Holds four required fields and converts them to and from the protocol buffers wire format
 * through the ByteStore pair, where read() serializes and write(byte[]) parses. Parsing runs
 * readFrom over the bytes and sets each field through its setter, which also raises that field's
 * presence flag. checkInitialized then rejects the message unless all four flags are set.
 * Serializing first sizes the output with getSerializedSize, and write(CodedOutputStream) then
 * fills exactly that many bytes. The setters are private, so values arrive only through parsing.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Message binding an application account, carrying the app id, app secret,
 * account id and verify code.
 * 
 * @see  ByteStore
 */
public final class AccountBindRequest implements ByteStore{
	
	// <field name="appId" type="string" prefix="required" />
	
	private boolean hasAppId = false;
	private boolean hasAppId() { return hasAppId; }
	private String appId = "";
	private String getAppId() { return appId; }
	/**
	 * Rejects null with NullPointerException. Any other string, including the empty one, marks the
	 * field present, so checkInitialized accepts it and write emits it.
	 */
	private AccountBindRequest setAppId(final String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasAppId = true;
		appId = value;
		return this;
	}
	private AccountBindRequest clearAppId() {
		hasAppId = false;
		appId = "";
		return this;
	}
	
	// <field name="appSecret" type="string" prefix="required" />
	
	private boolean hasAppSecret = false;
	private boolean hasAppSecret() { return hasAppSecret; }
	private String appSecret = "";
	private String getAppSecret() { return appSecret; }
	private AccountBindRequest setAppSecret(final String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasAppSecret = true;
		appSecret = value;
		return this;
	}
	private AccountBindRequest clearAppSecret() {
		hasAppSecret = false;
		appSecret = "";
		return this;
	}
	
	// <field name="accountId" type="string" prefix="required" />

	private boolean hasAccountId = false;
	private boolean hasAccountId() { return hasAccountId; }
	private String accountId = "";
	private String getAccountId() { return accountId; }
	private AccountBindRequest setAccountId(final String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasAccountId = true;
		accountId = value;
		return this;
	}
	private AccountBindRequest clearAccountId() {
		hasAccountId = false;
		accountId = "";
		return this;
	}
	
	// <field name="verifyCode" type="bytes" prefix="required" />
	
	private boolean hasVerifyCode = false;
	private boolean hasVerifyCode() { return hasVerifyCode; }
	/**
	 * Unlike the string fields, the unset default is null rather than an empty value, so
	 * getVerifyCode returns null until a value is set.
	 */
	private ByteString verifyCode = null;
	private ByteString getVerifyCode() {
		return verifyCode;
	}
	private AccountBindRequest setVerifyCode(final ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasVerifyCode = true;
		verifyCode = value;
		return this;
	}
	private AccountBindRequest clearVerifyCode() {
		hasVerifyCode = false;
		verifyCode = null;
		return this;
	}
	
	
	private void readFrom(final CodedInputStream input)throws IOException {
		while (true) {
			// Each tag is the field number times 8 plus the wire type. All four fields are
			// length-delimited (type 2), which gives tags 10, 18, 26 and 34. readTag returns 0 at
			// end of input, which ends the loop. A field seen twice keeps the later value.
			switch (input.readTag()) {
			case 0:
				return;
			case 10: {
				String appId = input.readString();
				this.setAppId(appId); 
				break;
			} case 18: {
				String appSecret = input.readString();
				this.setAppSecret(appSecret); 
				break;
			}case 26: {
				String accountId = input.readString();
				this.setAccountId(accountId); 
				break;
			}case 34: {
				ByteString verifyCode = input.readBytes();
				this.setVerifyCode(verifyCode);
				break;
			}
			// Any other tag is skipped.
			default:
				// skipField returns false on an end-group tag, which stops reading. write(byte[])
				// then fails at checkLastTagWas(0) because the last tag was not 0.
				if (!input.skipField(input.getLastTag())) {
					return;
				}
				break;
			}
		}
	}

	/**
	 * Checks the flags in field order and reports only the first missing one. For empty input
	 * nothing is set, so the error names appId.
	 */
	private void checkInitialized() throws InvalidProtocolBufferException {
		if (!this.hasAppId()) throw new InvalidProtocolBufferException("missing field: appId");
		if (!this.hasAppSecret()) throw new InvalidProtocolBufferException("missing field: appSecret");
		if (!this.hasAccountId()) throw new InvalidProtocolBufferException("missing field: accountId");
		if (!this.hasVerifyCode()) throw new InvalidProtocolBufferException("missing field: verifyCode");
	}
	
	@SuppressWarnings("unused")
	private boolean isInitialized() {
		if (!hasAppId()) return false;
		if (!hasAppSecret()) return false;
		if (!hasAccountId()) return false;
		if (!hasVerifyCode()) return false;
		return true;
	}
	private void write(final CodedOutputStream output) throws IOException {
		// Validating first means an incomplete message throws before any byte is written.
		this.checkInitialized();
		
		if (this.hasAppId()) {
			output.writeString(1, this.getAppId());
		}
		if (this.hasAppSecret()) {
			output.writeString(2, this.getAppSecret());
		}
		if (this.hasAccountId()) {
			output.writeString(3, this.getAccountId());
		}
		if (this.hasVerifyCode()) {
			output.writeBytes(4, this.getVerifyCode());
		}
	}

	// Cached serialized size; -1 means not computed.
	private int memoizedSize = -1;
	/**
	 * Sums each present field's tag, length prefix and payload; for appId "ab" that is 1 + 1 + 2 =
	 * 4 bytes. read() allocates exactly this total, so it must cover the same fields as
	 * write(CodedOutputStream).
	 */
	private int getSerializedSize() throws InvalidProtocolBufferException {
		int size = memoizedSize;
		if (size != -1) return size;
		size = 0;
		if (this.hasAppId()) {
			size += CodedOutputStream.computeStringSize(1, this.getAppId());
		}
		if (this.hasAppSecret()) {
			size += CodedOutputStream.computeStringSize(2, this.getAppSecret());
		}
		if (this.hasAccountId()) {
			size += CodedOutputStream.computeStringSize(3, this.getAccountId());
		}
		if (this.hasVerifyCode()) {
			size += CodedOutputStream.computeBytesSize(4, this.getVerifyCode());
		}
		return size;
	}

	@Override
	public final byte[] read() throws InvalidProtocolBufferException {
		try {
			final byte[] result = new byte[this.getSerializedSize()];
			final CodedOutputStream output = CodedOutputStream.newInstance(result);
			this.write(output);
			// Throws if write left part of the array unfilled, which would mean the computed size
			// and the write disagree.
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
	public final void write(final byte[] data) throws InvalidProtocolBufferException {
		try {
			final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
			this.readFrom(input);
			// Ensures parsing stopped at end of input rather than on an end-group tag; only then
			// are the required fields checked.
			input.checkLastTagWas(0);
			this.checkInitialized();
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(
					"Reading from a byte array threw an IOException (should " +
					"never happen).", e);
		}
	}
}
