/*
 * Represents a response made of a required StatusResponse at field 1 and an optional
 * IntFieldsMessage at field 2, both nested as length-delimited bytes. Its setters and mergeFrom
 * are private, so the public way to fill an instance is write(byte[]). write(byte[]) decodes each
 * field through the nested type's own write() and then requires field 1. Callers then read the
 * parts with the public getters. read() reverses this: it measures each present nested message,
 * allocates an exact array and writes field 1 then field 2.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class ResponseInfo implements ByteStore {

    public ResponseInfo() {
    }

    // required field 1: responseCode
    private boolean responseCodeSet = false;

    private boolean hasResponseCode() {
        return responseCodeSet;
    }

    private StatusResponse responseCode = null;

    /**
     * Returns null until field 1 has been decoded, because the field starts null.
     */
    public final StatusResponse getResponseCode() {
        return responseCode;
    }

    /**
     * Rejecting null keeps responseCodeSet and a non-null responseCode in step.
     */
    private ResponseInfo setResponseCode(StatusResponse value) {
        if (value == null) {

            throw new NullPointerException();
        }
        responseCodeSet = true;
        responseCode = value;
        return this;
    }

    private ResponseInfo clearResponseCode() {
        responseCodeSet = false;
        responseCode = null;
        return this;
    }

    // optional field 2
    private boolean infoSet = false;

    private boolean hasInfo() {
        return infoSet;
    }

    private IntFieldsMessage info = null;

    /**
     * Field 2 is optional, so this stays null after a successful write() whenever the input had no
     * tag 18.
     */
    public final IntFieldsMessage getInfo() {
        return info;
    }

    private ResponseInfo setInfo(IntFieldsMessage value) {
        if (value == null) {

            throw new NullPointerException();
        }
        infoSet = true;
        info = value;
        return this;
    }

    private ResponseInfo clearInfo() {
        infoSet = false;
        info = null;
        return this;
    }

    /**
     * Returns at end of input, skipping tags other than 10 and 18, with no error and no
     * required-field check.
     */
    private void mergeFrom(
            CodedInputStream input)
            throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;
                default: {
                    // any other field is skipped
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
                }


                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10), and tag 18 below is field
                // 2 (2 << 3 | 2 = 18). A repeated tag replaces the earlier value.
                case 10: {
                    StatusResponse value = new StatusResponse();
                    value.write(input.readBytes().toByteArray());
                    setResponseCode(value);
                    break;
                }
                case 18: {
                    IntFieldsMessage value = new IntFieldsMessage();
                    value.write(input.readBytes().toByteArray());
                    setInfo(value);
                    break;
                }
            }
        }
    }

    private void checkInitialized() throws InvalidProtocolBufferException {
        if (!responseCodeSet) {
            throw new InvalidProtocolBufferException(
                    "missing field: responseCode");
        }

    }

    private boolean isInitialized() {
        if (!responseCodeSet) return false;
        return true;
    }

    private void writeTo(CodedOutputStream output)
            throws IOException {
        // Only responseCode is checked, and info is written only when its flag is set.
        checkInitialized();
        if (responseCodeSet) {
            output.writeByteArray(1, responseCode.read());
        }
        if (infoSet) {
            output.writeByteArray(2, info.read());
        }
    }

    private int memoizedSize = -1;

    private int getSerializedSize()
            throws InvalidProtocolBufferException {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (responseCodeSet) {
            size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(responseCode.read()));
        }
        if (infoSet) {
            // A length-delimited field costs tag + length varint + payload. A 130-byte info
            // encoding gives 1 + 2 + 130 = 133, since 130 needs two varint bytes.
            size += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(info.read()));
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            int size = memoizedSize;
            if (size == -1) {
                size = 0;
                if (responseCodeSet) {
                    size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(responseCode.read()));
                }
                if (infoSet) {
                    size += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(info.read()));
                }
            }
            // The array must be filled exactly, and checkNoSpaceLeft below throws if the written
            // fields fall short of the summed size.
            byte[] result = new byte[size];
            CodedOutputStream output = CodedOutputStream.newInstance(result);
            // Without responseCode this throws InvalidProtocolBufferException, which the first
            // catch rethrows as is.
            checkInitialized();
            if (responseCodeSet) {
                output.writeByteArray(1, responseCode.read());
            }
            if (infoSet) {
                output.writeByteArray(2, info.read());
            }
            output.checkNoSpaceLeft();
            return result;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(
                    "Serializing to a byte array threw an IOException " +
                            "(should never happen).", e);
        }
    }

    @Override
    public final void write(byte[] input)
            throws InvalidProtocolBufferException {
        try {
            // Decoding adds to the existing state without resetting it, so a responseCode or info
            // already held stays unless the input carries that tag. A null array fails on
            // input.length.
            CodedInputStream inputStream = CodedInputStream.newInstance(input, 0, input.length);
            while (true) {
                int tag = inputStream.readTag();
                switch (tag) {
                    // End of input (tag 0) passes checkLastTagWas, while an end-group tag fails
                    // it. Empty input reaches checkInitialized and fails on responseCode.
                    default: {
                        // any other field is skipped
                        if (tag != 0 && inputStream.skipField(tag)) {
                            break;
                        }
                        inputStream.checkLastTagWas(0);
                        checkInitialized();
                        return;
                    }
                    case 10: {
                        StatusResponse x1 = new StatusResponse();
                        // A failure inside the nested decode propagates out, and responseCode is
                        // left as it was before this tag.
                        x1.write(inputStream.readBytes().toByteArray());
                        this.setResponseCode(x1);
                        break;
                    }
                    case 18: {
                        IntFieldsMessage y1 = new IntFieldsMessage();
                        // info is replaced only after the nested decode succeeds, so a bad field 2
                        // leaves the previous info untouched.
                        y1.write(inputStream.readBytes().toByteArray());
                        this.setInfo(y1);
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(
                    "Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
