/*
 * Wraps a single required nested StatusResponse, carried as protobuf field 1, and converts it to
 * and from bytes through ByteStore. write runs mergeFrom, which decodes each length-delimited
 * field-1 payload into a new StatusResponse and stores it. It then checks that parsing stopped at
 * a clean end of input and that responseCode is present. read sizes a buffer from the nested
 * message's bytes, fills it through writeTo, and checks that nothing was left unwritten.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class ResponseMessage implements ByteStore {
    /**
     * This flag, not a null test on responseCode, decides presence for writeTo, getSerializedSize
     * and the required check.
     */
    private boolean hasResponseCode = false;

    private boolean hasResponseCode() {
        return hasResponseCode;
    }

    private StatusResponse responseCode = null;

    private StatusResponse getResponseCode() {
        return responseCode;
    }

    private ResponseMessage setResponseCode(final StatusResponse value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasResponseCode = true;
        responseCode = value;
        return this;
    }

    private ResponseMessage clearResponseCode() {
        hasResponseCode = false;
        responseCode = null;
        return this;
    }

    private void mergeFrom(final CodedInputStream input) throws IOException {
        for (; ; ) {
            switch (input.readTag()) {
                case 0x00:
                    return;
                // Any tag other than 10 is skipped.
                default:
                    if (!input.skipField(input.getLastTag())) {
                        return;
                    }
                    break;
                // Tag 10 is field 1 with wire type 2 (length-delimited). A later occurrence
                // replaces the earlier StatusResponse rather than merging into it.
                case 10: {
                    final StatusResponse value = new StatusResponse();
                    value.write(input.readBytes().toByteArray());
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    setResponseCode(value);
                    break;
                }
            }
        }
    }

    private void checkRequiredFields() throws InvalidProtocolBufferException {

        if (!hasResponseCode) {
            throw new InvalidProtocolBufferException("missing field: responseCode");
        }

    }

    private boolean isInitialized() {

        if (!hasResponseCode) {
            return false;
        }


        return true;
    }

    /**
     * Throws before writing anything if responseCode is missing; otherwise the nested message's
     * bytes go out as length-delimited field 1.
     */
    private void writeTo(final CodedOutputStream output) throws IOException {
        checkRequiredFields();
        if (hasResponseCode) {
            output.writeByteArray(1, responseCode.read());
        }
    }

    // Never assigned, so the size is computed again on every call.
    private int memoizedSerializedSize = -1;

    /**
     * Must match writeTo byte for byte. responseCode.read() runs here and again in writeTo, so the
     * nested message is serialized twice per read.
     */
    private int getSerializedSize() throws InvalidProtocolBufferException {
        int __size = memoizedSerializedSize;
        if (__size != -1) return __size;

        __size = 0;
        if (hasResponseCode) {
            __size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(responseCode.read()));
        }
        return __size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        // The buffer is sized exactly, and checkNoSpaceLeft catches any gap between the counted
        // and the written length.
        try {
            final byte[] result = new byte[getSerializedSize()];
            final CodedOutputStream output = CodedOutputStream.newInstance(result);
            writeTo(output);
            output.checkNoSpaceLeft();
            return result;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException "
                    + "(should never happen).", e);
        }
    }

    @Override
    public final void write(final byte[] data) throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
            mergeFrom(input);
            // This tells a clean end of input apart from a stop on an end-group tag, before the
            // required-field check.
            input.checkLastTagWas(0);
            checkRequiredFields();
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should "
                    + "never happen).", e);
        }
    }
}
