/*
 * Encodes and decodes a two-field protocol buffer message by hand with the protobuf coded streams:
 * a nested ClientInfo carried as bytes under field 1, and a boolean under field 2. The ByteStore
 * read method sizes an array with getSerializedSize, fills it through writeTo, and checks that the
 * array is exactly full. write parses bytes through mergeFrom into this object, then rejects the
 * result unless both fields are set. Each field keeps a separate set flag, so whether a field is
 * present is tracked apart from its value.
 */
package ib.push.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class AccessGrant implements ByteStore {
    /**
     * Presence flag for appAccessToken. The set and clear methods keep it in step with the value,
     * and it alone decides whether the field is written or counted.
     */
    private boolean appAccessTokenSet = false;
    private boolean hasAppAccessToken() {return appAccessTokenSet;}
    private ClientInfo appAccessToken = null;
    private ClientInfo getAppAccessToken() {
        return appAccessToken;
    }
    private AccessGrant setAppAccessToken(ClientInfo appAccessToken) {
        if (appAccessToken == null) {
            throw new java.lang.NullPointerException();
        }
        this.appAccessTokenSet = true;
        this.appAccessToken = appAccessToken;
        return this;
    }
    private AccessGrant clearAppAccessToken() {
        appAccessTokenSet = false;
        appAccessToken = null;
        return this;
    }

    private boolean grantedSet = false;
    private boolean hasGranted() {return grantedSet;}
    /**
     * The flag, not this value, records presence. A decoded false still sets grantedSet, and
     * clearGranted restores false with the flag off.
     */
    private Boolean granted = false;
    private Boolean getGranted() {
        return granted;
    }
    private AccessGrant setGranted(Boolean granted) {
        if (granted == null) {
            throw new java.lang.NullPointerException();
        }
        this.grantedSet = true;
        this.granted = granted;
        return this;
    }
    private AccessGrant clearGranted() {
        grantedSet = false;
        granted = false;
        return this;
    }

    private void mergeFrom(final CodedInputStream input)
            throws java.io.IOException {
        // Each tag is (field number << 3) | wire type.
        while (true) {
            // readTag returns 0 once the input is used up, which ends the loop through case 0.
            final int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return;
                }
                // Any tag not listed is skipped.
                default: {
                    // skipField returns false on an end-group tag. Returning here leaves a nonzero
                    // last tag, so the checkLastTagWas(0) call in write then rejects the input.
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
                }
                // Tag 10 is field 1 with wire type 2 (length-delimited). The bytes are decoded by
                // a fresh ClientInfo's write, and a second field 1 replaces the earlier object
                // instead of merging into it.
                case 10: {
                    final ClientInfo value = new ClientInfo();
                    value.write(input.readBytes().toByteArray());
                    setAppAccessToken(value);
                    break;
                }
                // Tag 16 is field 2 with wire type 0, a varint read as a boolean.
                case 16: {
                    final Boolean value = input.readBool();
                    setGranted(value);
                    break;
                }
            }
        }
    }

    private void assertRequiredFieldsPresent()
            throws InvalidProtocolBufferException {
        if (!hasAppAccessToken()) {
            throw new InvalidProtocolBufferException(
                    "missing field: appAccessToken");
        }
        if (!hasGranted()) {
            throw new InvalidProtocolBufferException(
                    "missing field: granted");
        }
    }

    private boolean isInitialized() {
        if (!hasAppAccessToken()) {
            return false;
        }
        if (!hasGranted()) {
            return false;
        }
        return true;
    }

    private void writeTo(final CodedOutputStream output)
            throws java.io.IOException {
        // Checking first makes a message missing either field throw before any byte is written.
        assertRequiredFieldsPresent();
        if (hasAppAccessToken()) {
            output.writeByteArray(
                    1, this.getAppAccessToken().read());
        }
        if (hasGranted()) {
            output.writeBool(
                    2, this.getGranted());
        }
    }

    private int memoizedSize = -1;
    /**
     * Sums the tag, length and payload sizes of each set field. Example: a ClientInfo whose read
     * gives 5 bytes adds 1 tag byte + 1 length byte + 5 = 7, and granted adds 2 more, so read
     * allocates 9 bytes.
     */
    private int getSerializedSize()
            throws InvalidProtocolBufferException {
        int memoizedSize = this.memoizedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }

        memoizedSize = 0;
        if (hasAppAccessToken()) {
            memoizedSize += CodedOutputStream.computeBytesSize(
                    1, ByteString.copyFrom(this.getAppAccessToken().read()));
        }
        if (hasGranted()) {
            memoizedSize += CodedOutputStream.computeBoolSize(
                    2, this.getGranted());
        }
        return memoizedSize;
    }

    @Override
    public final byte[] read()
            throws InvalidProtocolBufferException {
        try {
            final byte[] result =
                new byte[this.getSerializedSize()];
            final CodedOutputStream output =
                CodedOutputStream.newInstance(result);
            writeTo(output);
            // Throws if writeTo filled fewer bytes than getSerializedSize counted. Writing past
            // the end instead throws an IOException subclass, which the catch below wraps.
            output.checkNoSpaceLeft();
            return result;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (final IOException e) {
            throw new RuntimeException(
                "Serializing to a byte array threw an IOException "
                    + "(should never happen).", e);
        }
    }

    /**
     * Throws f when either field is absent.
     */
    @Override
    public final void write(final byte[] data)
            throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input =
                CodedInputStream.newInstance(
                    data, 0, data.length);
            mergeFrom(input);
            // Fails unless parsing stopped at the real end of input rather than at an end-group
            // tag.
            input.checkLastTagWas(0);
            // Because parsing merges into existing state, fields set on this object before the
            // call also satisfy this check.
            assertRequiredFieldsPresent();
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (final IOException e) {
            throw new RuntimeException(
                "Reading from a byte array threw an IOException (should "
                    + "never happen).", e);
        }
    }
}
