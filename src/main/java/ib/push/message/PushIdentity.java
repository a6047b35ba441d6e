/*
 * Holds a two-field protobuf message, with a Span push UUID as field 1 and a package name string
 * as field 2, and converts it to and from bytes through ByteStore. Each field pairs a value with a
 * set flag, which the setters raise and the clear methods drop. Both fields are required: writeTo
 * and write call checkRequiredFields, which throws InvalidProtocolBufferException naming the first
 * missing field. read sizes a buffer with getSerializedSize, fills it with writeTo and then checks
 * that no space is left, so Span.read runs twice per read. write merges fields from the bytes into
 * this same instance and then checks the end tag and the required fields.
 */
package ib.push.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class PushIdentity implements ByteStore {
    private boolean pushUuidSet = false;

    private boolean isPushUuidSet() {
        return pushUuidSet;
    }

    private Span pushUuid = null;

    private Span getPushUuid() {
        return pushUuid;
    }

    /**
     * Null is rejected so that a raised flag always comes with a value, and setPackageName keeps
     * the same rule.
     */
    private PushIdentity setPushUuid(final Span value) {
        if (value == null) {
            throw new NullPointerException();
        }
        pushUuidSet = true;
        pushUuid = value;
        return this;
    }

    /**
     * After clearing, read fails the required-field check until the field is set or parsed again.
     */
    private PushIdentity clearPushUuid() {
        pushUuidSet = false;
        pushUuid = null;
        return this;
    }

    private boolean packageNameSet = false;

    private boolean isPackageNameSet() {
        return packageNameSet;
    }

    private String packageName = "";

    private String getPackageName() {
        return packageName;
    }

    private PushIdentity setPackageName(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        packageNameSet = true;
        packageName = value;
        return this;
    }

    private PushIdentity clearPackageName() {
        packageNameSet = false;
        packageName = "";
        return this;
    }

    private void mergeFrom(final CodedInputStream input) throws IOException {
        while (true) {
            // Tag 10 is field 1 and tag 18 is field 2, both wire type 2 (1 * 8 + 2 and 2 * 8 + 2).
            // A repeated tag overwrites the earlier value, and any other field is skipped.
            switch (input.readTag()) {
                case 0: {  // end of input
                    return;
                }
                default: {
                    if (!input.skipField(input.getLastTag())) {
                        return;
                    }
                    break;
                }
                case 10: {
                    // The nested bytes are parsed by Span.write, and any exception it raises
                    // propagates out of mergeFrom.
                    final Span value = new Span();
                    value.write(input.readBytes().toByteArray());
                    setPushUuid(value);
                    break;
                }
                case 18: {
                    // readString decodes the length-delimited field as UTF-8.
                    final String value = input.readString();
                    setPackageName(value);
                    break;
                }
            }
        }
    }

    private void checkRequiredFields() throws InvalidProtocolBufferException {
        if (!pushUuidSet) {
            throw new InvalidProtocolBufferException(
                "missing field: pushUuid");
        }
        if (!packageNameSet) {
            throw new InvalidProtocolBufferException(
                "missing field: packageName");
        }
    }

    /**
     * Applies the same test as checkRequiredFields but returns false instead of throwing.
     */
    private boolean hasRequiredFields() {
        if (!pushUuidSet) {
            return false;
        }
        if (!packageNameSet) {
            return false;
        }
        return true;
    }

    private void writeTo(final CodedOutputStream output) throws IOException {
        // The check runs first, so a missing field throws before any bytes go into the buffer.
        checkRequiredFields();
        if (isPushUuidSet()) {
            output.writeByteArray(1, getPushUuid().read());
        }
        if (isPackageNameSet()) {
            output.writeString(2, getPackageName());
        }
    }

    private int memoizedSerializedSize = -1;

    private int getSerializedSize() throws InvalidProtocolBufferException {
        int size = memoizedSerializedSize;
        // Because the memo stays -1, the size is recomputed on each call. For example, package
        // name "ab" adds computeStringSize = 1 tag byte + 1 length byte + 2 = 4 bytes.
        if (size != -1) return size;

        size = 0;
        if (isPushUuidSet()) {
            size += CodedOutputStream.computeBytesSize(1,
              ByteString.copyFrom(getPushUuid().read()));
        }
        if (isPackageNameSet()) {
            size += CodedOutputStream.computeStringSize(2,
              getPackageName());
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            final byte[] byteArray = new byte[getSerializedSize()];
            final CodedOutputStream output = CodedOutputStream.newInstance(byteArray);
            writeTo(output);
            // This throws IllegalStateException if writeTo filled less than the buffer. Writing
            // past the end raises an IOException, which is wrapped as a RuntimeException below.
            output.checkNoSpaceLeft();
            return byteArray;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (final IOException e) {
            throw new RuntimeException(
                "Serializing to a byte array threw an IOException " +
                "(should never happen).", e);
        }
    }

    @Override
    public final void write(final byte[] data) throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
            mergeFrom(input);
            // the last tag read must be the end-of-input marker
            input.checkLastTagWas(0);
            // This runs after the end-tag check, so input that ends badly is reported before a
            // missing field. Values set before write still count if the bytes omit them.
            checkRequiredFields();
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (final IOException e) {
            throw new RuntimeException(
                "Reading from a byte array threw an IOException (should " +
                        "never happen).", e);
        }
    }
}
