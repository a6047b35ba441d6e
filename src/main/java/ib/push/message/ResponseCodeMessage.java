/*
 * Wraps one required field, a StatusResponse stored as nested bytes in field 1, and converts it to
 * and from bytes through ByteStore. The field's value and its set flag change together in
 * setResponseCode and clearResponseCode. read computes the size, serializes with writeTo and
 * verifies that the buffer was filled exactly. write parses into this instance, confirms the input
 * ended on tag 0 and then requires the response code, throwing InvalidProtocolBufferException if
 * it is absent. getResponseCode is the public accessor and returns null until a value is set or
 * parsed.
 */
package ib.push.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class ResponseCodeMessage implements ByteStore {
    private boolean responseCodeSet = false;

    private boolean isResponseCodeSet() {
        return responseCodeSet;
    }

    private StatusResponse responseCode = null;

    public final StatusResponse getResponseCode() {
        return responseCode;
    }

    /**
     * Null is rejected, so a true responseCodeSet always means a non-null value.
     */
    private ResponseCodeMessage setResponseCode(final StatusResponse value) {
        if (value == null) {
            throw new NullPointerException();
        }
        responseCodeSet = true;
        responseCode = value;
        return this;
    }

    private ResponseCodeMessage clearResponseCode() {
        responseCodeSet = false;
        responseCode = null;
        return this;
    }

    private void mergeFrom(final CodedInputStream input) throws IOException {
        while (true) {
            // The loop ends on tag 0 and skips unlisted tags. Tag 10 is field 1 with wire
            // type 2 (1 * 8 + 2), the same field number writeTo uses. A repeated tag 10 replaces
            // the earlier value.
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
                    // Each tag 10 builds a fresh StatusResponse from the nested bytes, and any
                    // exception from its write propagates.
                    final StatusResponse value = new StatusResponse();
                    value.write(input.readBytes().toByteArray());
                    setResponseCode(value);
                    break;
                }
            }
        }
    }

    private void checkRequiredFields() throws InvalidProtocolBufferException {
        if (!responseCodeSet) {
            throw new InvalidProtocolBufferException(
                "missing field: responseCode");
        }
    }

    private boolean hasRequiredFields() {
        if (!responseCodeSet) {
            return false;
        }
        return true;
    }

    private void writeTo(final CodedOutputStream output) throws IOException {
        // A missing response code throws before anything is written, so read never returns a
        // partial message.
        checkRequiredFields();
        if (isResponseCodeSet()) {
            output.writeByteArray(1, getResponseCode().read());
        }
    }

    private int memoizedSerializedSize = -1;

    private int getSerializedSize() throws InvalidProtocolBufferException {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (isResponseCodeSet()) {
            // The nested message is serialized here and again in writeTo. computeBytesSize adds
            // the tag and length prefix, so a 3-byte nested message gives 1 + 1 + 3 = 5 bytes.
            size += CodedOutputStream.computeBytesSize(1,
              ByteString.copyFrom(getResponseCode().read()));
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            final byte[] byteArray = new byte[getSerializedSize()];
            final CodedOutputStream output = CodedOutputStream.newInstance(byteArray);
            writeTo(output);
            output.checkNoSpaceLeft();
            return byteArray;
        } catch (InvalidProtocolBufferException e) {
            // Missing-field errors from writeTo are rethrown as they are rather than wrapped.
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
            // A value kept from an earlier setResponseCode call satisfies this check even if the
            // bytes omit field 1.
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
