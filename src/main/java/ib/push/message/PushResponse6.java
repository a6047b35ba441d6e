/*
 * Wraps a single required nested StatusResponse as a one-field protocol buffer message, exposed
 * publicly through getBody. write parses field 1 into a StatusResponse using that type's own write
 * and then rejects input lacking it. read checks the field is present, sizes an exact array and
 * writes it back as field 1. mergeFrom parses from a stream without any presence check, while
 * writeTo checks presence before writing.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

public final class PushResponse6 implements ByteStore {
    /**
     * Presence flag; only it decides whether field 1 is serialized and whether the message counts
     * as complete.
     */
    private boolean hasResponseCode = false;
    private boolean hasResponseCode() { return hasResponseCode; }
    private StatusResponse responseCode = null;
    private StatusResponse getResponseCode() { return responseCode; }
    /**
     * Null on a fresh instance; after a successful write it is non-null, because write throws when
     * field 1 is absent and only non-null values are stored.
     */
    public final StatusResponse getBody() { return responseCode; }
    private PushResponse6 setResponseCode(StatusResponse responseCode) {
        if (responseCode == null) {
            throw new NullPointerException();
        }
        hasResponseCode = true;
        this.responseCode = responseCode;
        return this;
    }
    private PushResponse6 clearResponseCode() {
        hasResponseCode = false;
        responseCode = null;
        return this;
    }
    
    /**
     * Reads until end of input, skipping tags other than 10, without checking the required
     * field.
     */
    private void mergeFrom(com.google.protobuf.CodedInputStream input) throws java.io.IOException {
        PushResponse6 self = this;
        int tag;
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                // Tag 10 is field 1 with wire type 2 (length-delimited); the nested bytes are
                // handed to StatusResponse.write, whose parse errors propagate.
                case 10: {
                    StatusResponse value = new StatusResponse();
                    value.write(input.readBytes().toByteArray());
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    self.hasResponseCode = true;
                    self.responseCode = value;
                    break;
                }
                default: {
                    // Skips any other field.
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
                }
            }
        }
    }
    
    private void checkRequiredFields() throws com.google.protobuf.InvalidProtocolBufferException {
        if (!hasResponseCode) {
            throw new com.google.protobuf.InvalidProtocolBufferException("missing field: responseCode");
        }
    }
    
    private boolean isInitialized() {
        if (!hasResponseCode) {
            return false;
        }
        return true;
    }
    
    /**
     * Throws on a missing responseCode before writing, so nothing partial reaches the stream.
     */
    private void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
        checkRequiredFields();
        PushResponse6 self = this;
        if (self.hasResponseCode) {
            output.writeByteArray(1, self.responseCode.read());
        }
    }
    
    /**
     * -1 means no size is stored; any other value is returned as it is by getSerializedSize and
     * read.
     */
    private int memoizedSerializedSize = -1;
    
    private int getSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        
        size = 0;
        PushResponse6 self = this;
        if (self.hasResponseCode) {
            // The nested message is serialized only to learn its length; a 3-byte body costs 1 tag
            // byte, 1 length byte and 3 data bytes, which is 5.
            size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(self.responseCode.read()));
        }
        return size;
    }
    
    @Override
    public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
        try {
            PushResponse6 self = this;
            // the size is computed before the required fields are checked
            int memoizedSerializedSize = ( self.memoizedSerializedSize != -1 ? self.memoizedSerializedSize : ( (self.hasResponseCode
                     ? com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(self.responseCode.read()))
                    : 0) ) );
            // Exact-size buffer: checkNoSpaceLeft below throws unless the writes fill it
            // completely.
            final byte[] data = new byte[memoizedSerializedSize];
            com.google.protobuf.CodedOutputStream output = com.google.protobuf.CodedOutputStream.newInstance(data);
            self.checkRequiredFields();
            if (self.hasResponseCode) {
                output.writeByteArray(1, self.responseCode.read());
            }
            output.checkNoSpaceLeft();
            return data;
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }
    
    @Override
    public final void write(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        try {
            com.google.protobuf.CodedInputStream input = com.google.protobuf.CodedInputStream.newInstance(data, 0, data.length);
            // Fields are written onto this instance without clearing it first; a second field 1 in
            // the input replaces the first.
            PushResponse6 self = this;
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10: {
                        StatusResponse value = new StatusResponse();
                        value.write(input.readBytes().toByteArray());
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        self.hasResponseCode = true;
                        self.responseCode = value;
                        break;
                    }
                    default: {
                        // Unrecognised fields are skipped; an end-group tag stops parsing and the
                        // end checks run.
                        if (input.skipField(tag)) {
                            break;
                        }
                        input.checkLastTagWas(0);
                        checkRequiredFields();
                        return;
                    }
                }
            }
            // checkLastTagWas(0) throws unless the last tag read was 0, the end-of-input marker;
            // only then is the required field checked.
            input.checkLastTagWas(0);
            checkRequiredFields();
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
