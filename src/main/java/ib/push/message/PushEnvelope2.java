/*
 * Models a message with a required field 1 holding a serialized StatusResponse and optional fields
 * 2 (int32 retryAfter), 3 (raw token bytes) and 4 (a nested FileKeyRequest), and converts it to
 * and from protobuf wire bytes. read() produces bytes: getSerializedSize computes the exact
 * length, writeTo fills the array in field-number order and checkNoSpaceLeft confirms that the two
 * agreed. write(byte[]) loads bytes: mergeFrom consumes tags until the end of input, then the end
 * tag and the required field are checked. Each field has a boolean flag paired with its value, and
 * only flagged fields are written.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class PushEnvelope2 implements ByteStore 
{
    public PushEnvelope2() {}

    private boolean getResponseCodeSet() {
      return this.responseCodeSet;
    }

    private StatusResponse getResponseCode() {
      return this.responseCode;
    }

    private PushEnvelope2 setResponseCode(final StatusResponse aResponseCode) {
      if (aResponseCode == null) {
        throw new NullPointerException();
      }
      
      this.responseCodeSet = true;
      this.responseCode = aResponseCode;
      return this;
    }
    
    private PushEnvelope2 clearResponseCode() {
      this.responseCodeSet = false;
      this.responseCode = null;
      return this;
    }
    
    private boolean responseCodeSet = false;
    private StatusResponse responseCode = null;
    
    private boolean getRetryAfterSet() {
      return this.retryAfterSet;
    }
    
    private Integer getRetryAfter() {
      return this.retryAfter;
    }
    
    /**
     * Like the other setters, it refuses null, so a set flag always comes with a usable value.
     */
    private PushEnvelope2 setRetryAfter(final Integer aRetryAfter) {
      if (aRetryAfter == null) {
        throw new NullPointerException();
      }
      
      this.retryAfterSet = true;
      this.retryAfter = aRetryAfter;
      return this;
    }
    
    /**
     * Unlike the other clear methods, this resets to 0 rather than null, so retryAfter never holds
     * null; the flag alone decides whether field 2 is written.
     */
    private PushEnvelope2 clearRetryAfter() {
      this.retryAfterSet = false;
      this.retryAfter = 0;
      return this;
    }
    
    private boolean retryAfterSet = false;
    private Integer retryAfter = 0;
        private boolean getTokenSet() {
          return this.tokenSet;
    }
    
    private com.google.protobuf.ByteString getToken() {
      return this.token;
    }
    
    private PushEnvelope2 setToken(final com.google.protobuf.ByteString aToken) {
      if (aToken == null) {
        throw new NullPointerException();
      }
      
      this.tokenSet = true;
      this.token = aToken;
      return this;
    }
    
    private PushEnvelope2 clearToken() {
      this.tokenSet = false;
      this.token = null;
      return this;
    }
    
    private boolean tokenSet = false;
    private com.google.protobuf.ByteString token = null;
        
    private boolean getBodySet() {
      return this.bodySet;
    }
    
    private FileKeyRequest getBody() {
      return this.body;
    }
    
    /**
     * The nested FileKeyRequest must have its file key by the time read() runs, because otherwise
     * body.read() throws InvalidProtocolBufferException and so does this envelope's read().
     */
    private PushEnvelope2 setBody(final FileKeyRequest aBody) {
      if (aBody == null) {
        throw new NullPointerException();
      }
      
      this.bodySet = true;
      this.body = aBody;
      return this;
    }
    
    private PushEnvelope2 clearBody() {
      this.bodySet = false;
      this.body = null;
      return this;
    }
    
    private boolean bodySet = false;
    private FileKeyRequest body = null;
    
    // Reads fields until the end of input, skipping unknown ones.
    private void mergeFrom(
        final com.google.protobuf.CodedInputStream input) throws IOException {
      final PushEnvelope2 self = this;
      
      while (true) {
        final int tag = input.readTag();
        // Case order does not matter in a Java switch; the default above handles only tags with no
        // matching case, such as field numbers above 4.
        switch (tag) {
          case 0: {
            return;
          }
          default: {
              // An end-group tag makes skipField return false and ends parsing early; write later
              // rejects that through checkLastTagWas(0).
              if (!input.skipField(tag)) {
                return;
              }
              break;
          }
          // Tag 10 is field 1 with wire type 2 (length-delimited), (1 << 3) | 2; the embedded
          // bytes go through StatusResponse.write, whose exceptions propagate.
          case 10: {
              final StatusResponse value = (
                  new StatusResponse());
                  value.write(
                      input.readBytes().toByteArray());
              if (value == null) {
                throw new NullPointerException();
              }
              self.responseCodeSet = true;
              self.responseCode = value;
            break;
          }
          // Tag 16 is field 2 as a varint, (2 << 3) | 0; the int that is read is boxed into an
          // Integer.
          case 16: {
              final Integer value = input.readInt32();
              if (value == null) {
                throw new NullPointerException();
              }
              self.retryAfterSet = true;
              self.retryAfter = value;
            break;
          }
          // Tag 26 is field 3, (3 << 3) | 2; the ByteString is kept exactly as readBytes returned
          // it.
          case 26: {
              final com.google.protobuf.ByteString value = input.readBytes();
              if (value == null) {
                throw new NullPointerException();
              }
              self.tokenSet = true;
              self.token = value;
            break;
          }
          // Tag 34 is field 4, (4 << 3) | 2, parsed by FileKeyRequest.write, which itself fails if
          // the nested message lacks its field 1.
          case 34: {
              final FileKeyRequest value = (
                  new FileKeyRequest());
                  value.write(
                      input.readBytes().toByteArray());
              if (value == null) {
                throw new NullPointerException();
              }
              self.bodySet = true;
              self.body = value;
            break;
          }
        }
      }
    }
    
    private void checkResponseCode() throws com.google.protobuf.InvalidProtocolBufferException {
      if (!hasResponseCode()) {
        final String fieldName = "responseCode";
        
        throw new com.google.protobuf.InvalidProtocolBufferException(
            "missing field: " + fieldName);
      }
    }
    
    private boolean hasResponseCode() {
      if (!responseCodeSet) {
        return false;
      }
      return true;
    }
  
    private void writeTo(final com.google.protobuf.CodedOutputStream output)
                        throws IOException {
      final PushEnvelope2 self = this;
      
      // Serializing without responseCode fails here with "missing field: responseCode" before any
      // byte is written.
      self.checkResponseCode();
      
      if (self.responseCodeSet) {
          output.writeByteArray(
              1, 
              self.responseCode.read());
      }
      
      if (self.retryAfterSet) {
          // writeInt32 sign-extends negative values to ten payload bytes, and getSerializedSize
          // uses computeInt32Size, so the buffer size matches.
          output.writeInt32(
              2, 
              self.retryAfter.intValue());
      }
      
      if (self.tokenSet) {
          output.writeBytes(
              3, 
              self.token);
      }
      
      if (self.bodySet) {
          output.writeByteArray(
              4, 
              self.body.read());
      }
    }
    
    private int memoizedSize = -1;
    private int getSerializedSize()
                 throws com.google.protobuf.InvalidProtocolBufferException {
      if (memoizedSize != -1) {
        return memoizedSize;
      }
      
      int size = 0;
      final PushEnvelope2 self = this;
      
      if (self.responseCodeSet) {
      // Example: a 4-byte StatusResponse costs 1 tag byte + 1 length byte + 4 = 6.
      // responseCode.read() and body.read() are called here and again in writeTo.
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(
          1,
          com.google.protobuf.ByteString.copyFrom(
          self.responseCode.read()));
      }
      
      if (self.retryAfterSet) {
      // A retryAfter of 30 costs 2 bytes (tag plus one varint byte), 300 costs 3, and any negative
      // value costs 11.
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(
        2,
        self.retryAfter.intValue());
      }
      
      if (self.tokenSet) {
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(
          3,
          self.token);
      }
      
      if (self.bodySet) {
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(
          4,
          com.google.protobuf.ByteString.copyFrom(
            self.body.read()));
      }
      
      return size;
    }
    
    @Override
    public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
      try {
        final byte[] result = 
            new byte[
              getSerializedSize()];
        final com.google.protobuf.CodedOutputStream output = 
             com.google.protobuf.CodedOutputStream.newInstance(
               result);
        
        writeTo(output);
        // Throws if writeTo wrote fewer bytes than the computed size, so a change to either method
        // must be mirrored in the other.
        output.checkNoSpaceLeft();
        
        return result;
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e;
      } catch (final IOException e) {
        throw new RuntimeException(
            "Serializing to a byte array threw an IOException " +
            "(should never happen).",
            e);
      }
    }
    
    @Override
    public final void write(final byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
      try {
        final com.google.protobuf.CodedInputStream input = 
            com.google.protobuf.CodedInputStream.newInstance(data, 0, data.length);
        // Merging does not reset existing fields, so fields absent from data keep their earlier
        // values, and a repeated field keeps its last occurrence.
        mergeFrom(input);
        
        input.checkLastTagWas(0);
        checkResponseCode();
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e;
      } catch (final IOException e) {
        throw new RuntimeException(
            "Reading from a byte array threw an IOException " +
            "(should never happen).",
            e);
      }
    }
}
