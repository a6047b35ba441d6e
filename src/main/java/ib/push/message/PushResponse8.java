/*
 * Encodes and decodes a protobuf message whose required field 1 is a nested StatusResponse, with
 * optional int32 field 2 for retryAfter, raw bytes field 3 for token and field 4 carrying a nested
 * FileSliceUpload. ByteStore is seen from the object's side: read() returns the object's wire
 * bytes, which getSerializedSize sizes, writeTo writes and checkNoSpaceLeft verifies.
 * write(byte[]) loads bytes through mergeFrom, then checks the end tag and that responseCode is
 * present. Every field keeps a set flag next to its value, and writeTo and getSerializedSize emit
 * a field only when its flag is true.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class PushResponse8 implements ByteStore 
{
    public PushResponse8() {}

    private boolean getResponseCodeSet() {
      return this.responseCodeSet;
    }

    private StatusResponse getResponseCode() {
      return this.responseCode;
    }

    /**
     * A null argument throws before any state changes, keeping the flag and the value consistent.
     */
    private PushResponse8 setResponseCode(final StatusResponse aResponseCode) {
      if (aResponseCode == null) {
        throw new NullPointerException();
      }
      
      this.responseCodeSet = true;
      this.responseCode = aResponseCode;
      return this;
    }
    
    private PushResponse8 clearResponseCode() {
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
    
    private PushResponse8 setRetryAfter(final Integer aRetryAfter) {
      if (aRetryAfter == null) {
        throw new NullPointerException();
      }
      
      this.retryAfterSet = true;
      this.retryAfter = aRetryAfter;
      return this;
    }
    
    /**
     * Resets to 0, not null, so the field never holds null; whether it is written depends only on
     * retryAfterSet.
     */
    private PushResponse8 clearRetryAfter() {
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
    
    private PushResponse8 setToken(final com.google.protobuf.ByteString aToken) {
      if (aToken == null) {
        throw new NullPointerException();
      }
      
      this.tokenSet = true;
      this.token = aToken;
      return this;
    }
    
    private PushResponse8 clearToken() {
      this.tokenSet = false;
      this.token = null;
      return this;
    }
    
    private boolean tokenSet = false;
    private com.google.protobuf.ByteString token = null;
        
    private boolean getBodySet() {
      return this.bodySet;
    }
    
    private FileSliceUpload getBody() {
      return this.body;
    }
    
    /**
     * body.read() is called during both sizing and writing, so any failure of the FileSliceUpload
     * to serialize makes this message's read() fail.
     */
    private PushResponse8 setBody(final FileSliceUpload aBody) {
      if (aBody == null) {
        throw new NullPointerException();
      }
      
      this.bodySet = true;
      this.body = aBody;
      return this;
    }
    
    private PushResponse8 clearBody() {
      this.bodySet = false;
      this.body = null;
      return this;
    }
    
    private boolean bodySet = false;
    private FileSliceUpload body = null;
    
    // Reads fields until the end of input, skipping unknown ones.
    private void mergeFrom(
        final com.google.protobuf.CodedInputStream input) throws IOException {
      final PushResponse8 self = this;
      
      while (true) {
        final int tag = input.readTag();
        // Any tag without its own case falls to the default and is skipped, including a known
        // field number sent with an unexpected wire type, such as field 2 as tag 18.
        switch (tag) {
          case 0: {
            return;
          }
          default: {
              // skipField returns false only for an end-group tag, which stops the loop with a
              // nonzero last tag that write reports as an error.
              if (!input.skipField(tag)) {
                return;
              }
              break;
          }
          // 10 = (1 << 3) | 2, field 1 length-delimited; the embedded bytes are copied to an array
          // and parsed by StatusResponse.write.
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
          // 16 = (2 << 3) | 0, field 2 as a varint; a later field 2 overwrites an earlier one.
          case 16: {
              final Integer value = input.readInt32();
              if (value == null) {
                throw new NullPointerException();
              }
              self.retryAfterSet = true;
              self.retryAfter = value;
            break;
          }
          // 26 = (3 << 3) | 2, field 3; the ByteString that readBytes returned is stored as it is.
          case 26: {
              final com.google.protobuf.ByteString value = input.readBytes();
              if (value == null) {
                throw new NullPointerException();
              }
              self.tokenSet = true;
              self.token = value;
            break;
          }
          // 34 = (4 << 3) | 2, field 4; an exception from FileSliceUpload.write aborts the whole
          // parse.
          case 34: {
              final FileSliceUpload value = (
                  new FileSliceUpload());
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
      final PushResponse8 self = this;
      
      // The required-field check runs before writing, so read() on a new instance throws "missing
      // field: responseCode".
      self.checkResponseCode();
      
      if (self.responseCodeSet) {
          // Fields are written in ascending number order: 1, 2, 3, 4.
          output.writeByteArray(
              1, 
              self.responseCode.read());
      }
      
      if (self.retryAfterSet) {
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
      final PushResponse8 self = this;
      
      if (self.responseCodeSet) {
      // Each field costs its tag bytes plus its payload, and bytes fields add a varint length, so
      // a 200-byte FileSliceUpload under field 4 costs 1 + 2 + 200 = 203.
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(
          1,
          com.google.protobuf.ByteString.copyFrom(
          self.responseCode.read()));
      }
      
      if (self.retryAfterSet) {
      // computeInt32Size counts negative values as ten-byte varints, so a retryAfter of -1 adds 11
      // bytes.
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
        // Verifies that the array was filled exactly; a shortfall means the sizing and writing
        // logic disagree, and it throws IllegalStateException.
        output.checkNoSpaceLeft();
        
        return result;
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e;
      } catch (final IOException e) {
        // Reached only for IOExceptions other than InvalidProtocolBufferException, which the catch
        // above rethrows as it is.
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
        // Parses the whole array from offset 0; null data fails on data.length.
        final com.google.protobuf.CodedInputStream input = 
            com.google.protobuf.CodedInputStream.newInstance(data, 0, data.length);
        // Values already on this instance persist when they are absent from data, since nothing is
        // cleared first.
        mergeFrom(input);
        
        input.checkLastTagWas(0);
        // Passes when responseCode came from data or was set earlier; otherwise it throws "missing
        // field: responseCode".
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
