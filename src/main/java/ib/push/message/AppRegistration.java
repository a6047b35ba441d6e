package ib.push.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

/**
 * Message with two required strings: appId (field 1, tag 10) and contentKey (field 2, tag 18).
 */
public final class AppRegistration implements ByteStore {
	
	/**
	 * The flag records presence, because "" is both the default and a valid value once set.
	 */
	private boolean hasAppId;
	private boolean isAppIdSet() { return hasAppId; }

	@SuppressWarnings("unused")
	private String getAppId() { return appId; }

	public final AppRegistration setAppId(String value) {
		if ( value == null ) {
			throw new NullPointerException();
		}
		hasAppId = true;
		appId = value;
		return this;
	}
	@SuppressWarnings("unused")
	private AppRegistration clearAppId() {
		hasAppId = false;
		// Resets to "" with the flag cleared, so checkInitialized rejects the message until appId
		// is set again.
		appId = "";
		return this;
	}
	private String appId = "";
	
	
	private boolean hasContentKey;
	private boolean isContentKeySet() { return hasContentKey; }

	public final String getContentKey() { return contentKey; }

	public final AppRegistration setContentKey(String value) {
		if ( value == null ) {
			throw new NullPointerException();
		}
		hasContentKey = true;
		contentKey = value;
		return this;
	}
	@SuppressWarnings("unused")
	private AppRegistration clearContentKey() {
		hasContentKey = false;
		contentKey = "";
		return this;
	}
	private String contentKey = "";

	
	private void mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 10: // Field : appId
				// A repeated field overwrites the earlier value; the last one read wins.
				setAppId( input.readString() );
				break;
			case 18: // Field : contentKey
				setContentKey( input.readString() );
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
		if(! hasAppId ) {
			throw new InvalidProtocolBufferException("missing field: appId");
		}
		if(! hasContentKey ) {
			throw new InvalidProtocolBufferException("missing field: contentKey");
		}
	}

	/** Checks if all fields "required" by the proto have been set, without doing error checking */
	private boolean isInitialized() {
		if(! hasAppId ) {
			return false;
		}
		if(! hasContentKey ) {
			return false;
		}
		return true;
	}
	
	/** Writes data to the specified stream */
	private void writeTo(CodedOutputStream output) throws IOException {
		// Both fields are required, so a missing one throws before writing. isInitialized must
		// keep the same conditions.
		checkInitialized();
		if ( hasAppId ) output.writeString(1, appId);
		if ( hasContentKey ) output.writeString(2, contentKey);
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
		if ( hasAppId ) size += CodedOutputStream.computeStringSize(1, appId);
		if ( hasContentKey ) size += CodedOutputStream.computeStringSize(2, contentKey);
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
	        // Runs after merging. A field absent from data still passes if it was set on this
	        // object beforehand.
	        checkInitialized();
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
		}
	}

}
