package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;

/**
 * Message with four fields numbered 1 to 4. Only responseCode (field 1) is required, both before
 * encoding and after decoding. Each field has its own Set flag, and encoding checks the flag
 * rather than the value.
 */
public final class PushResponse8 implements ByteStore 
{
    public PushResponse8() {}

    private boolean getResponseCodeSet() {
      return this.responseCodeSet;
    }

    private ResponseCode getResponseCode() {
      return this.responseCode;
    }

    private PushResponse8 setResponseCode(final ResponseCode aResponseCode) {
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
    private ResponseCode responseCode = null;
    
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
    
    private PushResponse8 clearRetryAfter() {
      this.retryAfterSet = false;
      // This resets to 0 instead of null. The cleared flag is what keeps this 0 from being
      // written.
      this.retryAfter = 0;
      return this;
    }
    
    private boolean retryAfterSet = false;
    private Integer retryAfter = 0;
        private boolean getTokenSet() {
          return this.tokenSet;
    }
    
    private ib.push.g.a.a getToken() {
      return this.token;
    }
    
    private PushResponse8 setToken(final ib.push.g.a.a aToken) {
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
    private ib.push.g.a.a token = null;
        
    private boolean getBodySet() {
      return this.bodySet;
    }
    
    private FileSliceUpload getBody() {
      return this.body;
    }
    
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
    
    // Reads fields until the end of input or the first unknown tag.
    private void mergeFrom(
        final ib.push.g.a.d input) throws IOException {
      final PushResponse8 self = this;
      
      while (true) {
        final int tag = input.a();
        switch (tag) {
          case 0: {
            return;
          }
          default: {
              return;
          }
          // Each tag is the field number shifted left three bits, plus a wire type. 10 = 1<<3|2
          // and 26 = 3<<3|2 are length-delimited; 16 = 2<<3|0 is a varint. If a tag repeats, the
          // later value replaces the earlier one.
          case 10: {
              // An exception from the nested write() propagates out of this method. Fields stored
              // before it stay set.
              final ResponseCode value = (
                  new ResponseCode());
                  value.write(
                      input.h().b());
              if (value == null) {
                throw new NullPointerException();
              }
              self.responseCodeSet = true;
              self.responseCode = value;
            break;
          }
          case 16: {
              final Integer value = input.e();
              if (value == null) {
                throw new NullPointerException();
              }
              self.retryAfterSet = true;
              self.retryAfter = value;
            break;
          }
          case 26: {
              final ib.push.g.a.a value = input.h();
              if (value == null) {
                throw new NullPointerException();
              }
              self.tokenSet = true;
              self.token = value;
            break;
          }
          case 34: {
              final FileSliceUpload value = (
                  new FileSliceUpload());
                  value.write(
                      input.h().b());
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
    
    private void checkResponseCode() throws ib.push.g.a.f {
      if (!hasResponseCode()) {
        final String fieldName = "responseCode";
        
        throw new ib.push.g.a.f(
            "missing field: " + fieldName);
      }
    }
    
    private boolean hasResponseCode() {
      if (!responseCodeSet) {
        return false;
      }
      return true;
    }
  
    private void writeTo(final ib.push.g.a.e output)
                        throws IOException {
      final PushResponse8 self = this;
      
      // The check runs before anything is written, so an unset responseCode throws with the output
      // still untouched.
      self.checkResponseCode();
      
      // Fields are written in ascending field number. This sequence must stay in step with
      // getSerializedSize, because read() sizes its array from that sum.
      if (self.responseCodeSet) {
          output.a(
              1, 
              self.responseCode.read());
      }
      
      if (self.retryAfterSet) {
          output.a(
              2, 
              self.retryAfter.intValue());
      }
      
      if (self.tokenSet) {
          output.a(
              3, 
              self.token);
      }
      
      if (self.bodySet) {
          output.a(
              4, 
              self.body.read());
      }
    }
    
    private int memoizedSize = -1;
    private int getSerializedSize()
                 throws ib.push.g.a.f {
      if (memoizedSize != -1) {
        return memoizedSize;
      }
      
      int size = 0;
      final PushResponse8 self = this;
      
      // Nested messages are encoded here and again in writeTo. Both encodings must have the same
      // length.
      if (self.responseCodeSet) {
      size += ib.push.g.a.e.b(
          1,
          ib.push.g.a.a.a(
          self.responseCode.read()));
      }
      
      if (self.retryAfterSet) {
      size += ib.push.g.a.e.e(
        2,
        self.retryAfter.intValue());
      }
      
      if (self.tokenSet) {
      size += ib.push.g.a.e.b(
          3,
          self.token);
      }
      
      if (self.bodySet) {
      size += ib.push.g.a.e.b(
          4,
          ib.push.g.a.a.a(
            self.body.read()));
      }
      
      return size;
    }
    
    @Override
    public final byte[] read() throws ib.push.g.a.f {
      try {
        // The array has exactly the computed size. A field that is written but not counted, or
        // counted but not written, breaks this.
        final byte[] result = 
            new byte[
              getSerializedSize()];
        final ib.push.g.a.e output = 
             ib.push.g.a.e.a(
               result);
        
        writeTo(output);
        output.b();
        
        return result;
      } catch (final IOException e) {
        throw new RuntimeException(
            "Serializing to a byte array threw an IOException " +
            "(should never happen).",
            e);
      }
    }
    
    @Override
    public final void write(final byte[] data)
                throws ib.push.g.a.f {
      // Parsing merges into the current state: fields absent from data keep their earlier values,
      // so a reused instance can mix two inputs. Null data throws NullPointerException at
      // data.length.
      try {
        final ib.push.g.a.d input = 
            ib.push.g.a.d.a(data, 0, data.length);
        mergeFrom(input);
        
        input.a(0);
        // This runs after parsing, so a responseCode from setResponseCode or an earlier write also
        // satisfies it.
        checkResponseCode();
      } catch (final IOException e) {
        throw new RuntimeException(
            "Reading from a byte array threw an IOException " +
            "(should never happen).",
            e);
      }
    }
}
