/*
 * Holds a required fixed32 status code and a required string message, and converts them to and
 * from protocol buffer wire bytes through read and write. read sums the exact encoded size, writes
 * code as field 1 and msg as field 2 into a buffer of that size, and refuses unless both fields
 * were set. write decodes the two fields from their tags and then requires that both arrived.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

public final class StatusResponse implements ByteStore
{
  
	// required fixed32 code = 1;
	private boolean hasCode = false;
	private boolean isCodeSet() { return hasCode; }
	/**
	 * Boxed so that setCode can reject null. hasCode, not the value, tells whether the field was
	 * set, since an explicit 0 looks the same as the default.
	 */
	private java.lang.Integer code = (java.lang.Integer) 0;
	public final java.lang.Integer getCode() { return code; }
	public final StatusResponse setCode(java.lang.Integer value) {
	  if (value == null) { throw new NullPointerException(); }
	  hasCode = true;
	  code = value;
	  return this; }
	private StatusResponse clearCode() {
	  hasCode = false;
	  code = (java.lang.Integer) 0;
	  return this; }
	
	// required string msg = 2;
	private boolean hasMsg = false;
	private boolean isMsgSet() { return hasMsg; }
	private java.lang.String msg = "";
	public final java.lang.String getMsg() { return msg; }
	/**
	 * Rejects null, so getMsg never returns null.
	 */
	public final StatusResponse setMsg(java.lang.String value) {
	  if (value == null) { throw new NullPointerException(); }
	  hasMsg = true;
	  msg = value;
	  return this; }
	private StatusResponse clearMsg() {
	  hasMsg = false;
	  msg = "";
	  return this; }
	
	private void mergeFrom(com.google.protobuf.CodedInputStream input)
	  throws java.io.IOException {
	// A repeated field replaces the earlier value, so the last code and the last msg on the wire
	// win.
	for (;;) {
	  int tag = input.readTag();
	  switch (tag) {
	    case 0:
	      return;
	    // Any other tag is skipped, including a known field sent with a different wire type.
	    default: {
	      if (!input.skipField(tag)) {
	        return;
	      }
	      break;
	    }
	    // Tag 13 is field 1 with the fixed 32-bit wire type. readFixed32 returns a signed int, so
	    // an unsigned code of 0xFFFFFFFF arrives as -1.
	    case 13: {
	      setCode(input.readFixed32());
	      break;
	    }
	    // Tag 18 is field 2, length-delimited, and readString decodes it as UTF-8.
	    case 18: {
	      setMsg(input.readString());
	      break;
	    }
	  }
	}
	}
	
			
	public StatusResponse(
		) {
	}
	
	private void assertInitialized() throws com.google.protobuf.InvalidProtocolBufferException {
	  if (!hasCode) {
	    throw new com.google.protobuf.InvalidProtocolBufferException(
	      "missing field: code");
	  }
	  if (!hasMsg) {
	    throw new com.google.protobuf.InvalidProtocolBufferException(
	      "missing field: msg");
	  }
	}
	
	private boolean isInitialized() {
	  if (!hasCode) {
	    return false;
	  }
	  if (!hasMsg) {
	    return false;
	  }
	  return true;
	}
		
	private void writeTo(com.google.protobuf.CodedOutputStream output)
	                    throws java.io.IOException {
	  // Runs before any field is written, so a response missing either field makes read throw
	  // InvalidProtocolBufferException.
	  assertInitialized();
	  if (hasCode) {
	    output.writeFixed32(1, getCode());
	  }
	  if (hasMsg) {
	    output.writeString(2, getMsg());
	  }
	}
	
	private int memoizedSize = -1;
	
	private int getSerializedSize()
	    throws com.google.protobuf.InvalidProtocolBufferException {
	  int size = memoizedSize;
	  if (size != -1) return size;
	
	  size = 0;
	  if (hasCode) {
	    size += com.google.protobuf.CodedOutputStream
	      .computeFixed32Size(1, getCode());
	  }
	  if (hasMsg) {
	    size += com.google.protobuf.CodedOutputStream
	      .computeStringSize(2, getMsg());
	  }
	  return size;
	}


	// Serializes this message into a new byte array.
	@Override
	public final byte[] read()
      throws com.google.protobuf.InvalidProtocolBufferException {
      try {
		      int size;
		      // memoizedSize stays -1, so the size is computed on every call. Code 200 with msg
		      // "OK" gives computeFixed32Size 1+4 = 5 plus computeStringSize 1+1+2 = 4, a 9-byte
		      // result.
		      if ((size = memoizedSize) == -1) {
		        size = 0;
		        if (hasCode) {
		          size += com.google.protobuf.CodedOutputStream
		            .computeFixed32Size(1, getCode());
		        }
		        if (hasMsg) {
		          size += com.google.protobuf.CodedOutputStream
		            .computeStringSize(2, getMsg());
		        }
		      }
		      final byte[] result = new byte[size];
		      final com.google.protobuf.CodedOutputStream output =
		          com.google.protobuf.CodedOutputStream.newInstance(result);
		      writeTo(output);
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
		      // Rejects input whose tag loop stopped on an end-group tag rather than at the end of
		      // the buffer.
		      input.checkLastTagWas(0);
		      // Checks code before msg, so input missing both fields reports "missing field:
		      // code".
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
