/*
 * Holds one string and three int32 values, all required, and converts them to and from the
 * protocol buffers wire format through the ByteStore pair, where read() serializes and
 * write(byte[]) parses. Here the getters and setters are public, so a caller builds a message by
 * setting all four fields before read(). Otherwise checkInitialized throws on the first missing
 * field. Parsing goes through readFrom and the same setters, then requires end of input and all
 * four presence flags.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class ListRequest implements ByteStore{
	// <field name="appId" type="string" prefix="required" />
	private boolean hasAppId = false;
	private boolean hasAppId() { return hasAppId; }
	private String appId = "";
	public final String getAppId() { return appId; }
	/**
	 * Returns this so calls can be chained. Null throws NullPointerException and leaves the field
	 * unset.
	 */
	public final ListRequest setAppId(final String value) {
	  if (value == null) {
	    throw new NullPointerException();
	  }
	  hasAppId = true;
	  appId = value;
	  return this;
	}
	private ListRequest clearAppId() {
	  hasAppId = false;
	  appId = "";
	  return this;
	}	
	
	// <field name="order" type="int32" prefix="required" />	
	private boolean hasOrder = false;
	private boolean hasOrder() { return hasOrder; }
	/**
	 * Boxed, so setOrder can reject null. The initial 0 is only a placeholder, since write refuses
	 * to run while hasOrder is false.
	 */
	private Integer order = 0;
	public final Integer getOrder() { return order; }
	public final ListRequest setOrder(final Integer value) {
	  if (value == null) {
	    throw new NullPointerException();
	  }
	  hasOrder = true;
	  order = value;
	  return this;
	}
	private ListRequest clearOrder() {
	  hasOrder = false;
	  order = 0;
	  return this;
	}
	
	// <field name="start" type="int32" prefix="required" />
	private boolean hasStart = false;
	private boolean hasStart() { return hasStart; }
	private Integer start = 0;
	public final Integer getStart() { return start; }
	public final ListRequest setStart(final Integer value) {
	  if (value == null) {
	    throw new NullPointerException();
	  }
	  hasStart = true;
	  start = value;
	  return this;
	}
	private ListRequest clearStart() {
	  hasStart = false;
	  start = 0;
	  return this;
	}
	
	// <field name="count" type="int32" prefix="required" />
	private boolean hasCount = false;
	private boolean hasCount() { return hasCount; }
	private Integer count = 0;
	public final Integer getCount() { return count; }
	public final ListRequest setCount(final Integer value) {
	  if (value == null) {
	    throw new NullPointerException();
	  }
	  hasCount = true;
	  count = value;
	  return this;
	}
	private ListRequest clearCount() {
	  hasCount = false;
	  count = 0;
	  return this;
	}

	
	/**
	 * Tag 10 is field 1, length-delimited. Tags 16, 24 and 32 are fields 2 to 4 as varints, each
	 * field times 8 plus wire type 0. A field sent with another wire type, such as tag 8, falls to
	 * default and is skipped.
	 */
	private void readFrom(final CodedInputStream input)throws IOException {
		while (true) {
			// Stops cleanly on tag 0 at end of input. A repeated field keeps the last value read.
			switch (input.readTag()) {
			case 0:
				return;
			case 10: {
				 this.setAppId(input.readString());
				 break;
			 }case 16: {
				 this.setOrder(input.readInt32());
				 break;
			 }case 24: {
				 this.setStart(input.readInt32());
				 break;
			 }
			 case 32: {
				 this.setCount(input.readInt32());
				 break;
			 } 
			 default:
				 // false means an end-group tag. Returning leaves that tag as the last one, which
				 // write(byte[]) then rejects with checkLastTagWas(0).
				 if (!input.skipField(input.getLastTag())) return;
				 break;
			}
		}
	}

	
	/**
	 * The order of the checks sets which name the error reports: empty input yields "missing
	 * field: appId".
	 */
	private void checkInitialized() throws InvalidProtocolBufferException {
		if (!this.hasAppId()) throw new InvalidProtocolBufferException("missing field: appId");
		if (!this.hasOrder()) throw new InvalidProtocolBufferException("missing field: order");
		if (!this.hasStart()) throw new InvalidProtocolBufferException("missing field: start");
		if (!this.hasCount()) throw new InvalidProtocolBufferException("missing field: count");
	}
	
	@SuppressWarnings("unused")
	
	private boolean isInitialized() {
		if (!hasAppId()) return false;
		if (!hasOrder()) return false;
		if (!hasStart()) return false;
		if (!hasCount()) return false;
		return true;
	}
	private void write(final CodedOutputStream output) throws IOException {
		this.checkInitialized();
		
		if (this.hasAppId()) {
			output.writeString(1, this.getAppId());
		}
		
		if (this.hasOrder()) {
			// int32 is written as a varint: 5 takes 1 tag byte plus 1 value byte, while any
			// negative value is sign-extended to 10 value bytes.
			output.writeInt32(2, this.getOrder().intValue());
		}
		
		if (this.hasStart()) {
			output.writeInt32(3, this.getStart().intValue());
		}
		
		if (this.hasCount()) {
			output.writeInt32(4, this.getCount().intValue());
		}
		
	}
	
	// Cached serialized size; -1 means not computed.
	private int memoizedSize = -1;
	/**
	 * Must match write(CodedOutputStream) field for field, since read() sizes its array from this
	 * total. For appId "x", order 1, start 0 and count 10 the total is 3 + 2 + 2 + 2 = 9 bytes.
	 */
	private int getSerializedSize() throws InvalidProtocolBufferException {
		int size = memoizedSize;
		if (size != -1) return size;
		size = 0;
		
		if (this.hasAppId()) {
			size += CodedOutputStream.computeStringSize(1, this.getAppId());
		}
		
		if (this.hasOrder()) {
			size += CodedOutputStream.computeInt32Size(2, this.getOrder().intValue());
		}
		
		if (this.hasStart()) {
			size += CodedOutputStream.computeInt32Size(3, this.getStart().intValue());
		}
		
		if (this.hasCount()) {
			size += CodedOutputStream.computeInt32Size(4, this.getCount().intValue());
		}
		return size;
	}
	
	@Override
	public final byte[] read() throws InvalidProtocolBufferException {
		try {
			final byte[] result = new byte[this.getSerializedSize()];
			final CodedOutputStream output = CodedOutputStream.newInstance(result);
			this.write(output);
			// Throws if the write filled fewer bytes than getSerializedSize allocated.
			output.checkNoSpaceLeft();
			return result;
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			// InvalidProtocolBufferException is itself an IOException, so the catch above must
			// stay first. That keeps a missing-field error unchanged, while any other IOException
			// from the array write becomes unchecked.
			throw new RuntimeException(
					"Serializing to a byte array threw an IOException " +
					"(should never happen).", e);
		}
	}

	@Override
	public final void write(final byte[] data) throws InvalidProtocolBufferException {
		try {
			// A null array throws NullPointerException here. An empty one parses to no fields and
			// then fails in checkInitialized.
			final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
			this.readFrom(input);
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
