package ib.push.message;

import ib.push.proto.base.ByteStore;

import ib.push.message.codec.ByteString;
import ib.push.message.codec.CodedInputStream;
import ib.push.message.codec.CodedOutputStream;
import ib.push.message.codec.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Carries a required ResponseCode as field 1 (tag 10) and optional MetaData as field 2 (tag 18).
 * The setters are private, so the fields are filled only by write().
 */
public final class ResponseInfo implements ByteStore {

    public ResponseInfo() {
    }

    // required field 1: responseCode
    private boolean responseCodeSet = false;

    private boolean hasResponseCode() {
        return responseCodeSet;
    }

    private ResponseCode responseCode = null;

    /**
     * Non-null after a successful write(), since checkInitialized demands field 1.
     */
    public final ResponseCode getResponseCode() {
        return responseCode;
    }

    private ResponseInfo setResponseCode(ResponseCode value) {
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

    private MetaData info = null;

    /**
     * Null when field 2 was absent from the parsed input, so callers must check before use.
     */
    public final MetaData getInfo() {
        return info;
    }

    private ResponseInfo setInfo(MetaData value) {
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
     * Returns at end of input or on the first tag other than 10 and 18, with no error and no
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
                    // any other tag ends parsing
                    return;
                }


                case 10: {
                    ResponseCode value = new ResponseCode();
                    value.write(input.readBytes().toByteArray());
                    setResponseCode(value);
                    break;
                }
                case 18: {
                    MetaData value = new MetaData();
                    // The MetaData is parsed before it is stored, so a failure leaves any earlier
                    // info untouched. A repeated field 2 keeps only the last value.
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
        checkInitialized();
        if (responseCodeSet) {
            output.writeBytes(1, responseCode.read());
        }
        if (infoSet) {
            output.writeBytes(2, info.read());
        }
    }

    /**
     * A value of -1 marks that no size is cached, so the size is summed from the set fields.
     */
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
            // This field adds a tag byte, a length varint and the payload. A 200-byte MetaData has
            // a two-byte length, so it adds 1 + 2 + 200 = 203.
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
            // The result has exactly the summed length. checkNoSpaceLeft fails unless the writes
            // fill it, so sizing and writing must agree field for field.
            byte[] result = new byte[size];
            CodedOutputStream output = CodedOutputStream.newInstance(result);
            checkInitialized();
            if (responseCodeSet) {
                output.writeBytes(1, responseCode.read());
            }
            if (infoSet) {
                output.writeBytes(2, info.read());
            }
            output.checkNoSpaceLeft();
            return result;
        } catch (IOException e) {
            throw new RuntimeException(
                    "Serializing to a byte array threw an IOException " +
                            "(should never happen).", e);
        }
    }

    /**
     * Merges into this instance, so an info value from an earlier parse survives input that lacks
     * field 2.
     */
    @Override
    public final void write(byte[] input)
            throws InvalidProtocolBufferException {
        try {
            CodedInputStream inputStream = CodedInputStream.newInstance(input, 0, input.length);
            while (true) {
                int tag = inputStream.readTag();
                switch (tag) {
                    // End of input (tag 0) passes checkLastTagWas, while an unrecognised tag fails
                    // it. Empty input reaches checkInitialized and fails on responseCode.
                    default: {
                        // any other tag ends parsing
                        inputStream.checkLastTagWas(0);
                        checkInitialized();
                        return;
                    }
                    case 10: {
                        ResponseCode x1 = new ResponseCode();
                        x1.write(inputStream.readBytes().toByteArray());
                        this.setResponseCode(x1);
                        break;
                    }
                    case 18: {
                        MetaData y1 = new MetaData();
                        y1.write(inputStream.readBytes().toByteArray());
                        this.setInfo(y1);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(
                    "Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
