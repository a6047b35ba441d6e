package ib.push.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

/**
 * Message with one required nested field, accessToken (field 1, tag 10 = 1 << 3 | 2), holding an
 * AppSessionInfo.
 */
public final class AccessTokenRequest implements ByteStore {
	
	private boolean hasAccessToken;
	private boolean isAccessTokenSet() { return hasAccessToken; }
	
	/**
	 * Returns null until a token is set or read.
	 */
	@SuppressWarnings("unused")
	private AppSessionInfo getAccessToken() { return accessToken; }
	
	public final AccessTokenRequest setAccessToken(AppSessionInfo value) {
		if ( value == null ) {
			throw new NullPointerException();
		}
		hasAccessToken = true;
		accessToken = value;
		return this;
	}
	/**
	 * After clearing, the message fails checkInitialized, and so read throws, until a new token is
	 * set.
	 */
	private AccessTokenRequest clearAccessToken() {
		hasAccessToken = false;
		accessToken = null;
		return this;
	}
	private AppSessionInfo accessToken = null;
	
	
	private void mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 10: // Field : accessToken
				AppSessionInfo o1 = new AppSessionInfo();
				o1.write(input.readBytes().toByteArray());
				// A repeated tag 10 replaces the earlier token; the last one wins.
				setAccessToken(o1);
				break;
			// Any other tag is skipped.
			default:
				if (!input.skipField(tag)) {
					return;
				}
				break;
			}
		}
	}
	
	/**
	* Check that fields "required" by the protro have been set.
	* @throws InvalidProtocolBufferException
	* 
	*/
	private void checkInitialized() throws InvalidProtocolBufferException {
		// Check required field: accessToken
		if(! hasAccessToken ) {
			throw new InvalidProtocolBufferException("missing field: accessToken");
		}
	}

	/** Checks if all fields "required" by the proto have been set, without doing error checking */
	private boolean isInitialized() {
		// Check required field: accessToken
		if(! hasAccessToken ) {
			return false;
		}
		return true;
	}
	
	/** Writes data to the specified stream */
	private void writeTo(CodedOutputStream output) throws IOException {
		// Throws before writing when accessToken is missing, so read never returns bytes without
		// it.
		checkInitialized();
		if ( hasAccessToken ) output.writeByteArray(1, accessToken.read());
	}
	
	/** Memoised serialised size of this objec */
	private int memoizedSize = -1;
	
	/** Returns the size of the serialised data */
	private int getSerializedSize() throws InvalidProtocolBufferException {
		// If object already computed, just return the memoised version
		int size = memoizedSize;
		if (size != -1)	return size;
		// Otherwise, compute size
		size = 0;
		if ( hasAccessToken ) size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(accessToken.read()));
		return size;
	}
	
	/**
	 * Returns an array of bytes representing the object
	 * @throws InvalidProtocolBufferException
	 */
	@Override
	public final byte[] read() throws InvalidProtocolBufferException {
		try {
			byte[] result = new byte[ getSerializedSize() ];
			CodedOutputStream output = CodedOutputStream.newInstance(result);
			writeTo(output);
			output.checkNoSpaceLeft();
			return result;
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
		}
	}
	
	/**
	 * Populates the current object with data in data (a byte array).
	 * @throws InvalidProtocolBufferException
	 */
	@Override
	public final void write(byte[] data) throws InvalidProtocolBufferException {
		try {
			CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
			mergeFrom(input);
			input.checkLastTagWas(0);
	        // Presence is checked on this object after merging. A token set before write passes
	        // even if data holds none.
	        checkInitialized();
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
		}
	}

}
