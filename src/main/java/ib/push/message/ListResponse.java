/*
 * Converts a message to and from protobuf wire bytes. The message holds one required
 * StatusResponse at field 1 and any number of MessageCategory entries at field 2, each stored as a
 * length-delimited byte array built by the nested object's own read(). read() sizes a buffer with
 * getSerializedSize, fills it with writeTo and checks the fit. write() runs mergeFrom over the
 * bytes, then requires a clean end of stream and a response code.
 */
package ib.push.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ListResponse implements ByteStore {
	
	private boolean hasResponseCode;
	private boolean isResponseCodeSet() { return hasResponseCode; }
	
	public final StatusResponse getResponseCode() { return responseCode; }

	@SuppressWarnings("unused")
	private ListResponse setResponseCode(StatusResponse value) {
		if ( value == null ) {
			throw new NullPointerException();
		}
		hasResponseCode = true;
		responseCode = value;
		return this;
	}
	@SuppressWarnings("unused")
	private ListResponse clearResponseCode() {
		hasResponseCode = false;
		responseCode = null;
		return this;
	}
	private StatusResponse responseCode = null;

	/**
	 * Set by every add and set call, but serialization ignores it: writeTo and getSerializedSize
	 * walk items whatever this flag holds.
	 */
	private boolean itemsSet;
	private boolean isItemsSet() { return itemsSet; }

	/**
	 * Returns the field itself; until an item is added this is the shared immutable list from
	 * Collections.emptyList().
	 */
	public final List<MessageCategory> getItems() { return items; }
	@SuppressWarnings("unused")
	private int getItemsCount() { return items.size(); }
	@SuppressWarnings("unused")
	private MessageCategory getItem(int i) { return items.get(i); }
	@SuppressWarnings("unused")
	private ListResponse setItem(int i, MessageCategory value) {
		if ( value == null ) {
			throw new NullPointerException();
		}
		items.set(i, value);
		itemsSet = true;
		return this;
	}
	@SuppressWarnings("unused")
	private ListResponse addItem(MessageCategory value) {
		if ( value == null ) {
			throw new NullPointerException();
		}
		// The initial Collections.emptyList() rejects add, so an empty list is swapped for a fresh
		// ArrayList before the first append.
		if ( items.isEmpty() ) {
			items = new ArrayList<MessageCategory>();
		}
		items.add(value);
		itemsSet = true;
		return this;
	}
	@SuppressWarnings("unchecked")
	private ListResponse addAllItems( Iterable<? extends MessageCategory> values) {
		if ( items.isEmpty() ) {
			items = new ArrayList<MessageCategory>();
		}
		if ( values instanceof Collection )
			items.addAll((Collection<? extends MessageCategory>)values);
		else
			for ( MessageCategory value : values ) items.add(value);
		itemsSet = true;
		return this;
	}
	@SuppressWarnings("unused")
	private ListResponse clearItems() {
		items = Collections.emptyList();
		itemsSet = false;
		return this;
	}
	private List<MessageCategory> items = Collections.emptyList();
	
	private void mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			// Tag 10 is field 1 with wire type 2 (1 << 3 | 2); a second occurrence replaces the
			// first response code.
			case 10: // Field : responseCode
				StatusResponse o1 = new StatusResponse();
				o1.write(input.readBytes().toByteArray());
				setResponseCode(o1);
				break;
			// Tag 18 is field 2 with wire type 2; each occurrence appends one item, decoded by
			// MessageCategory.write, which throws if that nested entry is malformed.
			case 18: // Field : items
				MessageCategory o2 = new MessageCategory();
				o2.write(input.readBytes().toByteArray());
				addItem(o2);
				break;
			// Any other tag is skipped.
			default:
				// skipField returns false on an end-group tag; leaving here makes
				// checkLastTagWas(0) in write() reject the input.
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
		// Runs before any byte is written, so read() fails on a missing response code instead of
		// emitting a message the parser would reject.
		checkInitialized();
		if ( hasResponseCode ) output.writeByteArray(1, responseCode.read());
		for ( MessageCategory contentItem : items ) {
			output.writeByteArray(2, contentItem.read());
		}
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
		// Each nested entry costs a tag byte, a varint length and the payload: a 3-byte status
		// gives 1 + 1 + 3 = 5, a 200-byte item 1 + 2 + 200 = 203.
		if ( hasResponseCode ) size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(responseCode.read()));
		for ( MessageCategory itemAppContent : items ) {
			size += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(itemAppContent.read()));
		}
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
			// Confirms writeTo filled the pre-sized buffer exactly; unused bytes left at the end
			// throw here.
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
			// Parses into the current object rather than a fresh one, so items from an earlier
			// write stay and new ones are appended after them.
			mergeFrom(input);
			input.checkLastTagWas(0);
	        // Empty input reads tag 0 at once and sets nothing, so it fails here with missing
	        // field: responseCode.
	        checkInitialized();
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
		}
	}

}
