package ib.push.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

/**
 * Message with a required status (field 1, tag 10) and an optional PushContent item (field 2, tag
 * 18). Only responseCode is checked for presence.
 */
public final class SingleItemResponse implements ByteStore {
	
	private boolean hasResponseCode;
	private boolean isResponseCodeSet() { return hasResponseCode; }
	
	public final StatusResponse getResponseCode() { return responseCode; }

	@SuppressWarnings("unused")
	private SingleItemResponse setResponseCode(StatusResponse value) {
		if ( value == null ) {
			throw new NullPointerException();
		}
		hasResponseCode = true;
		responseCode = value;
		return this;
	}
	@SuppressWarnings("unused")
	private SingleItemResponse clearResponseCode() {
		hasResponseCode = false;
		responseCode = null;
		return this;
	}
	private StatusResponse responseCode = null;
	
	
	private boolean hasItem;
	private boolean isItemSet() { return hasItem; }
	
	/**
	 * Returns null until an item has been set or read.
	 */
	public final PushContent getItem() { return item; }

	public final SingleItemResponse setItem(PushContent value) {
		if ( value == null ) {
			throw new NullPointerException();
		}
		hasItem = true;
		item = value;
		return this;
	}
	@SuppressWarnings("unused")
	private SingleItemResponse clearItem() {
		hasItem = false;
		item = null;
		return this;
	}
	private PushContent item = null;

	
	private void mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 10: // Field : responseCode
				StatusResponse o1 = new StatusResponse();
				o1.write(input.readBytes().toByteArray());
				setResponseCode(o1);
				break;
			case 18: // Field : item
				PushContent o2 = new PushContent();
				o2.write(input.readBytes().toByteArray());
				// The item is single-valued, so a second tag 18 replaces the first.
				setItem(o2);
				break;
			// Any other field is skipped.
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
		// Check required field: responseCode
		if(! hasResponseCode ) {
			throw new InvalidProtocolBufferException("missing field: responseCode");
		}
	}

	/** Checks if all fields "required" by the proto have been set, without doing error checking */
	private boolean isInitialized() {
		// Check required field: responseCode
		if(! hasResponseCode ) {
			return false;
		}
		return true;
	}
	
	/** Writes data to the specified stream */
	private void writeTo(CodedOutputStream output) throws IOException {
		// A missing responseCode throws here before anything is written. A missing item is simply
		// left out.
		checkInitialized();
		if ( hasResponseCode ) output.writeByteArray(1, responseCode.read());
		if ( hasItem ) output.writeByteArray(2, item.read());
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
		if ( hasResponseCode ) size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(responseCode.read()));
		// Must cover the same fields as writeTo, because read allocates exactly this many bytes.
		if ( hasItem ) size += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(item.read()));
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
	        // Presence is checked on this object after merging. A responseCode set earlier
	        // satisfies it even if data lacks one.
	        checkInitialized();
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
		}
	}

	
}
