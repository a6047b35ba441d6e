/*
 * Pairs an optional UTF-8 string with a required nested Span as a two-field protocol buffer
 * message, serialized through the ByteStore read and write methods. The string is field 1 and the
 * Span is field 2, and the Span is encoded and decoded by its own read and write. Each field has a
 * presence flag that alone decides what is written. write fills this instance from bytes and then
 * requires the Span; read checks the Span, sizes an exact array and writes the present fields in
 * field order.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

public final class SignedPushData implements ByteStore {
    /**
     * Kept apart from data because an explicitly set empty string and an absent one both hold "";
     * only the flag decides whether field 1 is written.
     */
    private boolean hasData = false;
    private boolean hasData() { return hasData; }
    private String data = "";
    private String getData() { return data; }
    private SignedPushData setData(String data) {
        if (data == null) {
            throw new NullPointerException();
        }
        hasData = true;
        this.data = data;
        return this;
    }
    private SignedPushData clearData() {
        hasData = false;
        data = "";
        return this;
    }
    
    private boolean hasServerSign = false;
    private boolean hasServerSign() { return hasServerSign; }
    /**
     * Null until set or parsed; a true hasServerSign always comes with a non-null Span, since
     * setServerSign and both parse paths assign only non-null values.
     */
    private Span serverSign = null;
    private Span getServerSign() { return serverSign; }
    private SignedPushData setServerSign(Span serverSign) {
        if (serverSign == null) {
            throw new NullPointerException();
        }
        hasServerSign = true;
        this.serverSign = serverSign;
        return this;
    }
    private SignedPushData clearServerSign() {
        hasServerSign = false;
        serverSign = null;
        return this;
    }
    
    /**
     * Reads until end of input, skipping unrecognised tags; it checks neither field's presence.
     */
    private void mergeFrom(com.google.protobuf.CodedInputStream input) throws java.io.IOException {
        SignedPushData self = this;
        int tag;
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                // Tag 10 is field 1 length-delimited, read as a UTF-8 string; tag 18 below is
                // field 2 length-delimited, parsed as a Span.
                case 10: {
                    String value = input.readString();
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    self.hasData = true;
                    self.data = value;
                    break;
                }
                case 18: {
                    Span value = new Span();
                    value.write(input.readBytes().toByteArray());
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    self.hasServerSign = true;
                    self.serverSign = value;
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
    
    // only the signature is required, the data is optional
    private void checkRequiredFields() throws com.google.protobuf.InvalidProtocolBufferException {
        if (!hasServerSign) {
            throw new com.google.protobuf.InvalidProtocolBufferException("missing field: serverSign");
        }
    }
    
    private boolean isInitialized() {
        if (!hasServerSign) {
            return false;
        }
        return true;
    }
    
    /**
     * Fails on a missing Span before writing anything, but an absent string is simply left out.
     */
    private void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
        checkRequiredFields();
        SignedPushData self = this;
        if (self.hasData) {
            output.writeString(1, self.data);
        }
        if (self.hasServerSign) {
            output.writeByteArray(2, self.serverSign.read());
        }
    }
    
    /**
     * -1 means not computed; a stored non-negative size is reused by getSerializedSize and read.
     */
    private int memoizedSerializedSize = -1;
    
    private int getSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        
        size = 0;
        SignedPushData self = this;
        if (self.hasData) {
            // computeStringSize counts UTF-8 bytes, not chars: "é" is 2 bytes, so field 1 costs 1
            // tag byte, 1 length byte and 2 data bytes, which is 4.
            size += com.google.protobuf.CodedOutputStream.computeStringSize(1, self.data);
        }
        if (self.hasServerSign) {
            size += com.google.protobuf.CodedOutputStream.computeBytesSize(2, com.google.protobuf.ByteString.copyFrom(self.serverSign.read()));
        }
        return size;
    }
    
    @Override
    public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
        try {
            SignedPushData self = this;
            // the size is computed before the required fields are checked
            int memoizedSerializedSize = ( self.memoizedSerializedSize != -1 ? self.memoizedSerializedSize : ( ( self.hasData
                     ? com.google.protobuf.CodedOutputStream.computeStringSize(1, self.data)
                    : 0) + (self.hasServerSign
                     ? com.google.protobuf.CodedOutputStream.computeBytesSize(2, com.google.protobuf.ByteString.copyFrom(self.serverSign.read()))
                    : 0) ) );
            // Exact-size buffer; writing past it throws from the stream, and checkNoSpaceLeft
            // below throws if it is not filled.
            final byte[] data = new byte[memoizedSerializedSize];
            com.google.protobuf.CodedOutputStream output = com.google.protobuf.CodedOutputStream.newInstance(data);
            self.checkRequiredFields();
            if (self.hasData) {
                output.writeString(1, self.data);
            }
            if (self.hasServerSign) {
                output.writeByteArray(2, self.serverSign.read());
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
            // Parsing merges into this instance: a field missing from the input keeps its earlier
            // value, and a repeated field replaces it.
            SignedPushData self = this;
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10: {
                        String value = input.readString();
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        self.hasData = true;
                        self.data = value;
                        break;
                    }
                    case 18: {
                        Span value = new Span();
                        value.write(input.readBytes().toByteArray());
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        self.hasServerSign = true;
                        self.serverSign = value;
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
            // checkLastTagWas(0) throws unless the last tag was 0, the end of input; then only the
            // Span is required, so input holding just field 1 is rejected.
            input.checkLastTagWas(0);
            checkRequiredFields();
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
