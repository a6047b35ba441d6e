/*
 * Holds one required nested AppSessionInfo and converts it to and from protocol buffer wire bytes
 * through the ByteStore pair: read serializes and write parses. Serializing sums an exact byte
 * count, fills a buffer of that size with the nested object's own read output as field 1, and
 * refuses if accessToken was never set. Parsing walks the tags, hands the field 1 payload to a new
 * AppSessionInfo's write, and then checks that the required field arrived.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

public final class AccessTokenRequest2 implements ByteStore
{
  
	// required AppSessionInfo accessToken = 1;
	private boolean hasAccessToken = false;
	private boolean isAccessTokenSet() { return hasAccessToken; }
	private AppSessionInfo accessToken = null;
	private AppSessionInfo getAccessToken() { return accessToken; }
	/**
	 * Rejects null, so whenever hasAccessToken is true accessToken is non-null, which writeTo and
	 * the size code rely on when they call accessToken.read().
	 */
	public final AccessTokenRequest2 setAccessToken(AppSessionInfo value) {
	  if (value == null) { throw new NullPointerException(); }
	  hasAccessToken = true;
	  accessToken = value;
	  return this; }
	private AccessTokenRequest2 clearAccessToken() {
	  hasAccessToken = false;
	  accessToken = null;
	  return this; }
	
	private void mergeFrom(com.google.protobuf.CodedInputStream input)
	  throws java.io.IOException {
	// Loops until readTag returns 0 at the end of input; a repeated field 1 replaces the earlier
	// value, because setAccessToken overwrites it.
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
	    // Tag 10 is field 1 with the length-delimited wire type, and any exception from the nested
	    // write propagates out of this loop.
	    case 10: {
	      AppSessionInfo value = new AppSessionInfo();
	      value.write(input.readBytes().toByteArray());
	      setAccessToken(value);
	      break;
	    }
	  }
	}
	}
	
			
	public AccessTokenRequest2(
		) {
	}
	
	private void assertInitialized() throws com.google.protobuf.InvalidProtocolBufferException {
	  if (!hasAccessToken) {
	    throw new com.google.protobuf.InvalidProtocolBufferException(
	      "missing field: accessToken");
	  }
	}
	
	private boolean isInitialized() {
	  if (!hasAccessToken) {
	    return false;
	  }
	  return true;
	}
		
	private void writeTo(com.google.protobuf.CodedOutputStream output)
	                    throws java.io.IOException {
	  // Because of this check, read throws InvalidProtocolBufferException when no token was set,
	  // even though its buffer is already allocated.
	  assertInitialized();
	  if (hasAccessToken) {
	    output.writeByteArray(1, accessToken.read());
	  }
	}
	
	private int memoizedSize = -1;
	
	private int getSerializedSize()
	    throws com.google.protobuf.InvalidProtocolBufferException {
	  int size = memoizedSize;
	  if (size != -1) return size;
	
	  size = 0;
	  if (hasAccessToken) {
	    size += com.google.protobuf.CodedOutputStream
	      .computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(accessToken.read()));
	  }
	  return size;
	}


	// Serializes this message into a new byte array.
	@Override
	public final byte[] read()
      throws com.google.protobuf.InvalidProtocolBufferException {
      try {
		      // memoizedSize is never assigned in this class, so the size is always computed here;
		      // a token that serializes to 3 bytes gives 1 tag byte + 1 length byte + 3 = 5.
		      int size;
		      if ((size = memoizedSize) == -1) {
		        size = 0;
		        if (hasAccessToken) {
		          size += com.google.protobuf.CodedOutputStream
		            .computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(accessToken.read()));
		        }
		      }
		      final byte[] result = new byte[size];
		      final com.google.protobuf.CodedOutputStream output =
		          com.google.protobuf.CodedOutputStream.newInstance(result);
		      writeTo(output);
		      // Throws if writeTo filled fewer bytes than the computed size, so the size sum and
		      // writeTo must encode the same fields.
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
		      // mergeFrom also stops when skipField meets an end-group tag; this call rejects that
		      // case before the required-field check.
		      input.checkLastTagWas(0);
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
