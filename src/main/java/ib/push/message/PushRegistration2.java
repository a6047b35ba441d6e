/*
 * Holds a three-field protocol buffer message (a nested AppSessionInfo, an int32 and a bool) and
 * converts it to and from bytes through the ByteStore read and write methods. Each field pairs a
 * value with a has-flag, and only the flags decide what is serialized and whether the message
 * counts as complete. write parses bytes into this instance and then requires all three fields.
 * read checks the same three fields, sizes an exact byte array, writes fields 1, 2 and 3 in that
 * order and requires the array to be filled. The nested token is itself serialized and parsed
 * through its own read and write.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

public final class PushRegistration2 implements ByteStore {
    /**
     * Presence flag kept apart from the value because a set value can equal the default; every
     * setter, clear and parse case updates flag and value together.
     */
    private boolean hasAccessToken = false;
    private boolean hasAccessToken() { return hasAccessToken; }
    private ib.push.message.AppSessionInfo accessToken = null;
    private ib.push.message.AppSessionInfo getAccessToken() { return accessToken; }
    /**
     * Rejects null so a true hasAccessToken never pairs with a null token, which writeTo,
     * getSerializedSize and read all call read() on.
     */
    private PushRegistration2 setAccessToken(ib.push.message.AppSessionInfo accessToken) {
        if (accessToken == null) {
            throw new NullPointerException();
        }
        hasAccessToken = true;
        this.accessToken = accessToken;
        return this;
    }
    private PushRegistration2 clearAccessToken() {
        hasAccessToken = false;
        accessToken = null;
        return this;
    }
    
    private boolean hasCategoryId = false;
    private boolean hasCategoryId() { return hasCategoryId; }
    /**
     * Defaults to 0 when absent; clearCategoryId restores 0 and drops the flag, so an explicit 0
     * differs from no value only through hasCategoryId.
     */
    private Integer categoryId = 0;
    private Integer getCategoryId() { return categoryId; }
    private PushRegistration2 setCategoryId(Integer categoryId) {
        if (categoryId == null) {
            throw new NullPointerException();
        }
        hasCategoryId = true;
        this.categoryId = categoryId;
        return this;
    }
    private PushRegistration2 clearCategoryId() {
        hasCategoryId = false;
        categoryId = 0;
        return this;
    }
    
    private boolean hasPushAllowed = false;
    private boolean hasPushAllowed() { return hasPushAllowed; }
    private Boolean pushAllowed = false;
    private Boolean getPushAllowed() { return pushAllowed; }
    private PushRegistration2 setPushAllowed(Boolean pushAllowed) {
        if (pushAllowed == null) {
            throw new NullPointerException();
        }
        hasPushAllowed = true;
        this.pushAllowed = pushAllowed;
        return this;
    }
    private PushRegistration2 clearPushAllowed() {
        hasPushAllowed = false;
        pushAllowed = false;
        return this;
    }
    
    /**
     * Reads fields into this instance until the end of input, skipping unrecognised tags, and a
     * repeated field overwrites the earlier value. Unlike write, it does not check required
     * fields.
     */
    private void mergeFrom(com.google.protobuf.CodedInputStream input) throws java.io.IOException {
        PushRegistration2 self = this;
        int tag;
        // readTag returns 0 at end of input, ending the loop; each case tag is the field number
        // shifted left three bits plus the wire type, so 10 is field 1 length-delimited, 16 is
        // field 2 varint and 24 is field 3 varint.
        while ((tag = input.readTag()) != 0) {
            switch (tag) {
                case 10: {
                    // The nested message arrives as a length-prefixed byte block and is parsed by
                    // the nested type's own write, so a parse error there propagates out of this
                    // method.
                    ib.push.message.AppSessionInfo value = new ib.push.message.AppSessionInfo();
                    value.write(input.readBytes().toByteArray());
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    self.hasAccessToken = true;
                    self.accessToken = value;
                    break;
                }
                case 16: {
                    Integer value = input.readInt32();
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    self.hasCategoryId = true;
                    self.categoryId = value;
                    break;
                }
                case 24: {
                    Boolean value = input.readBool();
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    self.hasPushAllowed = true;
                    self.pushAllowed = value;
                    break;
                }
                // Any other field is skipped.
                default: {
                    // skipField returns false on an end-group tag; this method then stops without
                    // any end-of-input or required-field check.
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Same three conditions as isInitialized, but throws naming the first missing field, checked
     * in the order accessToken, categoryId, pushAllowed.
     */
    private void checkRequiredFields() throws com.google.protobuf.InvalidProtocolBufferException {
        if (!hasAccessToken) {
            throw new com.google.protobuf.InvalidProtocolBufferException("missing field: accessToken");
        }
        if (!hasCategoryId) {
            throw new com.google.protobuf.InvalidProtocolBufferException("missing field: categoryId");
        }
        if (!hasPushAllowed) {
            throw new com.google.protobuf.InvalidProtocolBufferException("missing field: pushAllowed");
        }
    }
    
    private boolean isInitialized() {
        if (!hasAccessToken) {
            return false;
        }
        if (!hasCategoryId) {
            return false;
        }
        if (!hasPushAllowed) {
            return false;
        }
        return true;
    }
    
    /**
     * Refuses to emit anything when a field is missing, so a partial message never reaches the
     * stream.
     */
    private void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
        checkRequiredFields();
        PushRegistration2 self = this;
        if (self.hasAccessToken) {
            output.writeByteArray(1, self.accessToken.read());
        }
        if (self.hasCategoryId) {
            output.writeInt32(2, self.categoryId.intValue());
        }
        if (self.hasPushAllowed) {
            output.writeBool(3, self.pushAllowed.booleanValue());
        }
    }
    
    /**
     * -1 marks the size as not computed; getSerializedSize and read both use a stored non-negative
     * value instead of recomputing.
     */
    private int memoizedSerializedSize = -1;
    
    /**
     * Sums per-field wire sizes: categoryId 5 costs 1 tag byte plus 1 varint byte, which is 2,
     * while -1 takes a 10-byte sign-extended varint, giving 11; a set pushAllowed adds 2.
     */
    private int getSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        
        size = 0;
        PushRegistration2 self = this;
        if (self.hasAccessToken) {
            // Serializes the nested token just to learn its length; a 20-byte token costs 1 tag
            // byte, 1 length byte and 20 data bytes, which is 22.
            size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(self.accessToken.read()));
        }
        if (self.hasCategoryId) {
            size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, self.categoryId.intValue());
        }
        if (self.hasPushAllowed) {
            size += com.google.protobuf.CodedOutputStream.computeBoolSize(3, self.pushAllowed.booleanValue());
        }
        return size;
    }
    
    @Override
    public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
        try {
            PushRegistration2 self = this;
            // the size is computed before the required fields are checked
            int memoizedSerializedSize = ( self.memoizedSerializedSize != -1 ? self.memoizedSerializedSize : ( ( self.hasAccessToken
                     ? com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(self.accessToken.read()))
                    : 0) + (self.hasCategoryId
                     ? com.google.protobuf.CodedOutputStream.computeInt32Size(2, self.categoryId.intValue())
                    : 0) + (self.hasPushAllowed
                     ? com.google.protobuf.CodedOutputStream.computeBoolSize(3, self.pushAllowed.booleanValue())
                    : 0) ) );
            // The array is exactly the computed size; writing past it throws from the stream, and
            // checkNoSpaceLeft below throws if fewer bytes were written.
            final byte[] data = new byte[memoizedSerializedSize];
            com.google.protobuf.CodedOutputStream output = com.google.protobuf.CodedOutputStream.newInstance(data);
            self.checkRequiredFields();
            if (self.hasAccessToken) {
                output.writeByteArray(1, self.accessToken.read());
            }
            if (self.hasCategoryId) {
                output.writeInt32(2, self.categoryId.intValue());
            }
            if (self.hasPushAllowed) {
                output.writeBool(3, self.pushAllowed.booleanValue());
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
            // data.length is read here, so a null array fails with NullPointerException before
            // parsing starts.
            com.google.protobuf.CodedInputStream input = com.google.protobuf.CodedInputStream.newInstance(data, 0, data.length);
            // Parsed fields overwrite this instance's current ones, but fields absent from the
            // input keep their earlier values; nothing is cleared first.
            PushRegistration2 self = this;
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10: {
                        ib.push.message.AppSessionInfo value = new ib.push.message.AppSessionInfo();
                        value.write(input.readBytes().toByteArray());
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        self.hasAccessToken = true;
                        self.accessToken = value;
                        break;
                    }
                    case 16: {
                        Integer value = input.readInt32();
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        self.hasCategoryId = true;
                        self.categoryId = value;
                        break;
                    }
                    case 24: {
                        Boolean value = input.readBool();
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        self.hasPushAllowed = true;
                        self.pushAllowed = value;
                        break;
                    }
                    default: {
                        // An unrecognised field is skipped; an end-group tag stops the loop and the
                        // same end checks run as after a normal end of input.
                        if (input.skipField(tag)) {
                            break;
                        }
                        input.checkLastTagWas(0);
                        checkRequiredFields();
                        return;
                    }
                }
            }
            // checkLastTagWas(0) throws InvalidProtocolBufferException unless the last tag read
            // was 0, the end-of-input marker.
            input.checkLastTagWas(0);
            // Required fields are checked only after all input is consumed, so fields may arrive
            // in any order, and a repeated field 2 simply replaces the earlier value.
            checkRequiredFields();
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
