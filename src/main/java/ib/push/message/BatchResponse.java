/*
 * Holds a required StatusResponse and a repeated list of ServerAddress items, and converts them to
 * and from protocol buffer wire bytes through read and write. Each nested object travels as a
 * length-delimited field whose payload is that object's own read output: field 1 for the status,
 * and field 2 once per item in list order. Parsing fills a fresh StatusResponse or ServerAddress
 * from each payload through its write, appends items as they arrive, and finally requires the
 * status; an empty item list is valid.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

public final class BatchResponse implements ByteStore
{
  
	// required .message.StatusResponse responseCode = 1;
	private boolean hasResponseCode = false;
	private boolean isResponseCodeSet() { return hasResponseCode; }
	private ib.push.message.StatusResponse responseCode = null;
	public final ib.push.message.StatusResponse getResponseCode() { return responseCode; }
	private BatchResponse setResponseCode(ib.push.message.StatusResponse value) {
	  if (value == null) { throw new NullPointerException(); }
	  hasResponseCode = true;
	  responseCode = value;
	  return this; }
	private BatchResponse clearResponseCode() {
	  hasResponseCode = false;
	  responseCode = null;
	  return this; }
	
	// repeated .message.ServerAddress items = 2;
	private boolean hasItems = false;
	private boolean isItemsSet() { return hasItems; }
	/**
	 * Starts as the shared immutable empty list, and the add methods swap in an ArrayList before
	 * the first insertion, because adding to the empty list throws UnsupportedOperationException.
	 */
	private java.util.List<ib.push.message.ServerAddress> items = java.util.Collections.emptyList();;
	private int getItemsCount() { return items.size(); }
	/**
	 * Returns the internal list itself rather than a copy, so with no items the caller gets the
	 * immutable empty list.
	 */
	public final java.util.List<ib.push.message.ServerAddress> getItemsList() { return items; }
	private ib.push.message.ServerAddress getItems(int index) { return items.get(index); }
	/**
	 * Only replaces an existing element; while the list is empty set throws, so items must be
	 * added before they can be set.
	 */
	private BatchResponse setItems(int index, ib.push.message.ServerAddress value) {
	  if (value == null) { throw new NullPointerException(); }
	  items.set(index, value);
	  hasItems = true;
	  return this; }
	private BatchResponse addItems(ib.push.message.ServerAddress value) {
	  if (value == null) { throw new NullPointerException(); }
	  if (items.isEmpty()) { items = new java.util.ArrayList<ib.push.message.ServerAddress>(); }
	  items.add(value);
	  hasItems = true;
	  return this; }
	/**
	 * A Collection goes through addAll in one step, while other iterables are walked element by
	 * element; hasItems becomes true even when values is empty.
	 */
	private BatchResponse addAllItems(java.lang.Iterable<? extends ib.push.message.ServerAddress> values) {
	  if (items.isEmpty()) { items = new java.util.ArrayList<ib.push.message.ServerAddress>(); }
	  if (values instanceof java.util.Collection<?>) {
	    items.addAll((java.util.Collection<? extends ib.push.message.ServerAddress>) values);
	  } else {
	    for (ib.push.message.ServerAddress o : values) {
	      items.add(o);
	    }
	  }
	  hasItems = true;
	  return this; }
	/**
	 * Swaps in the shared empty list instead of clearing in place, so a list previously returned
	 * by getItemsList keeps its old items.
	 */
	private BatchResponse clearItems() {
	  items = java.util.Collections.emptyList();;
	  hasItems = false;
	  return this; }
	
	private void mergeFrom(com.google.protobuf.CodedInputStream input)
	  throws java.io.IOException {
	// Field 2 entries accumulate, so calling write on an object that already has items appends to
	// them instead of replacing them.
	for (;;) {
	  int tag = input.readTag();
	  switch (tag) {
	    case 0:
	      return;
	    // Any other tag is skipped.
	    default: {
	      if (!input.skipField(tag)) {
	        return;
	      }
	      break;
	    }
	    case 10: {
	      ib.push.message.StatusResponse value = new ib.push.message.StatusResponse();
	      value.write(input.readBytes().toByteArray());
	      setResponseCode(value);
	      break;
	    }
	    // Tag 18 is field 2, length-delimited, and each occurrence becomes one ServerAddress
	    // appended in wire order.
	    case 18: {
	      ib.push.message.ServerAddress value = new ib.push.message.ServerAddress();
	      value.write(input.readBytes().toByteArray());
	      addItems(value);
	      break;
	    }
	  }
	}
	}
	
			
	public BatchResponse(
		) {
	}
	
	private void assertInitialized() throws com.google.protobuf.InvalidProtocolBufferException {
	  if (!hasResponseCode) {
	    throw new com.google.protobuf.InvalidProtocolBufferException(
	      "missing field: responseCode");
	  }
	}
	
	private boolean isInitialized() {
	  if (!hasResponseCode) {
	    return false;
	  }
	  return true;
	}
		
	private void writeTo(com.google.protobuf.CodedOutputStream output)
	                    throws java.io.IOException {
	  assertInitialized();
	  if (hasResponseCode) {
	    output.writeByteArray(1, responseCode.read());
	  }
	  // Items follow the status and keep list order, each serialized again through element.read().
	  for (final ib.push.message.ServerAddress element : getItemsList()) {
	    output.writeByteArray(2, element.read());
	  }
	}
	
	private int memoizedSize = -1;
	
	private int getSerializedSize()
	    throws com.google.protobuf.InvalidProtocolBufferException {
	  int size = memoizedSize;
	  if (size != -1) return size;
	
	  size = 0;
	  if (hasResponseCode) {
	    size += com.google.protobuf.CodedOutputStream
	      .computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(responseCode.read()));
	  }
	  for (final ib.push.message.ServerAddress element : getItemsList()) {
	    size += com.google.protobuf.CodedOutputStream
	      .computeBytesSize(2, com.google.protobuf.ByteString.copyFrom(element.read()));
	  }
	  return size;
	}


	// Serializes this message into a new byte array.
	@Override
	public final byte[] read()
      throws com.google.protobuf.InvalidProtocolBufferException {
      try {
		      int size;
		      // With memoizedSize left at -1, the size is recomputed on every call, so each nested
		      // object is serialized once here and again in writeTo. A 9-byte status and two
		      // 6-byte items give (1+1+9) + 2×(1+1+6) = 27.
		      if ((size = memoizedSize) == -1) {
		        size = 0;
		        if (hasResponseCode) {
		          size += com.google.protobuf.CodedOutputStream
		            .computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(responseCode.read()));
		        }
		        for (final ib.push.message.ServerAddress element : getItemsList()) {
		          size += com.google.protobuf.CodedOutputStream
		            .computeBytesSize(2, com.google.protobuf.ByteString.copyFrom(element.read()));
		        }
		      }
		      final byte[] result = new byte[size];
		      final com.google.protobuf.CodedOutputStream output =
		          com.google.protobuf.CodedOutputStream.newInstance(result);
		      writeTo(output);
		      // Fails if the computed size and the bytes writeTo produced differ, which keeps the
		      // size loop and writeTo in step.
		      output.checkNoSpaceLeft();
		      return result;
		    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
		      throw e;
		    } catch (java.io.IOException e) {
		      throw new RuntimeException(
		        "Serializing to a byte array threw an IOException " +
		        "(should never happen).", e);
		    }
  	
  	}
  	
  	// Parses the fields from the given bytes into this message.
  	@Override
  	public final void write(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
      try {
		      final com.google.protobuf.CodedInputStream input =
		          com.google.protobuf.CodedInputStream.newInstance(data, 0, data.length);
		      mergeFrom(input);
		      input.checkLastTagWas(0);
		      // Runs after the whole buffer is consumed, so input lacking field 1 is rejected even
		      // when items were parsed.
		      assertInitialized();
		    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
		      throw e;
		    } catch (java.io.IOException e) {
		      throw new RuntimeException(
		        "Reading from a byte array threw an IOException (should " +
		        "never happen).", e);
		    }
  		
  	}
}
