/*
 * Holds an acknowledgement made of two required nested messages, a Span at field 1 and a
 * StatusResponse at field 2, and converts it to and from protobuf wire bytes. Callers fill it
 * through the public setters and call read(). read() sizes each nested message from its own read()
 * bytes, then writes both as length-delimited fields into an array of exactly that size.
 * write(byte[]) decodes into this instance by handing each field's bytes to the nested type's
 * write(), then requires both fields. Each field pairs its value with a set flag, and only the
 * flag decides whether the field is written or counts as present.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class OrderAck implements ByteStore {

    public OrderAck() {
    }

    // required field 1: orderKey
    private boolean orderKeySet = false;

    private boolean hasOrderKey() {
        return orderKeySet;
    }

    private Span orderKey = null;

    private Span getOrderKey() {
        return orderKey;
    }

    public final OrderAck setOrderKey(Span value) {
        // Null is rejected so that a set flag never pairs with a null value, which read() would
        // dereference.
        if (value == null) {

            throw new NullPointerException();
        }
        orderKeySet = true;
        orderKey = value;
        return this;
    }

    private OrderAck clearOrderKey() {
        orderKeySet = false;
        orderKey = null;
        return this;
    }

    // required field 2: responseCode
    private boolean responseCodeSet = false;

    private boolean hasResponseCode() {
        return responseCodeSet;
    }

    private StatusResponse responseCode = null;

    public final StatusResponse getResponseCode() {
        return responseCode;
    }

    public final OrderAck setResponseCode(StatusResponse value) {
        if (value == null) {

            throw new NullPointerException();
        }
        responseCodeSet = true;
        responseCode = value;
        return this;
    }

    private OrderAck clearResponseCode() {
        responseCodeSet = false;
        responseCode = null;
        return this;
    }

    /**
     * Ends quietly at end of input and skips any tag besides 10 and 18. Required fields are not
     * checked here.
     */
    private void mergeFrom(CodedInputStream input)
            throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;
                default: {
                    // any other tag is skipped
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
                }


                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10). A repeated tag 10 replaces
                // the earlier key instead of merging into it.
                case 10: {
                    Span value = new Span();
                    value.write(input.readBytes().toByteArray());
                    setOrderKey(value);
                    break;
                }
                case 18: {
                    StatusResponse value = new StatusResponse();
                    value.write(input.readBytes().toByteArray());
                    setResponseCode(value);
                    break;
                }
            }
        }
    }

    private void checkInitialized() throws InvalidProtocolBufferException {
        if (!orderKeySet) {
            throw new InvalidProtocolBufferException(
                    "missing field: orderKey");
        }

        if (!responseCodeSet) {
            throw new InvalidProtocolBufferException(
                    "missing field: responseCode");
        }

    }

    private boolean isInitialized() {
        if (!orderKeySet) return false;
        if (!responseCodeSet) return false;
        return true;
    }

    private void writeTo(CodedOutputStream output)
            throws IOException {
        // Throws before anything is written when either required field is unset, so once it
        // returns both if-checks below pass.
        checkInitialized();
        if (orderKeySet) {

            output.writeByteArray(1, orderKey.read());
        }
        if (responseCodeSet) {

            output.writeByteArray(2, responseCode.read());
        }
    }

    private int memoizedSize = -1;

    private int getSerializedSize()
            throws InvalidProtocolBufferException {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (orderKeySet) {
            // Each nested message is encoded here just to measure it. For a 3-byte encoding,
            // computeBytesSize gives 1 tag byte + 1 length byte + 3 = 5.
            size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(orderKey.read()));
        }
        if (responseCodeSet) {
            size += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(responseCode.read()));
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            int size = memoizedSize;
            if (size == -1) {
                size = 0;
                // The size comes from encoding each nested message, so any exception from a nested
                // read() surfaces here, before the required-field check below.
                if (orderKeySet) {
                    size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(orderKey.read()));
                }
                if (responseCodeSet) {
                    size += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(responseCode.read()));
                }
            }
            // The array is sized exactly, and checkNoSpaceLeft throws unless the writes below fill
            // it to the last byte. Example: nested encodings of 3 and 4 bytes give 5 + 6 = 11.
            byte[] result = new byte[size];
            CodedOutputStream output = CodedOutputStream.newInstance(result);
            // A missing field throws InvalidProtocolBufferException here, which the first catch
            // rethrows unchanged rather than wrapping.
            checkInitialized();
            if (orderKeySet) {
                output.writeByteArray(1, orderKey.read());
            }
            if (responseCodeSet) {
                output.writeByteArray(2, responseCode.read());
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
            // Fields are set on this instance without clearing it first, so a required field set
            // before the call still counts when the input lacks that tag. A null array fails with
            // NullPointerException.
            CodedInputStream inputStream = CodedInputStream.newInstance(input, 0, input.length);
            while (true) {
                int tag = inputStream.readTag();
                switch (tag) {
                    // Reaching here on end of input (tag 0) passes, and any unrecognised tag is
                    // skipped. Empty input then fails checkInitialized on orderKey.
                    default: {
                        // any other tag is skipped
                        if (tag != 0 && inputStream.skipField(tag)) {
                            break;
                        }
                        inputStream.checkLastTagWas(0);
                        checkInitialized();
                        return;
                    }
                    case 10: {
                        // A nested decode failure propagates out and leaves in place any field
                        // already set by earlier tags. orderKey changes only after the Span
                        // decodes.
                        Span x = new Span();
                        x.write(inputStream.readBytes().toByteArray());
                        this.setOrderKey(x);
                        break;
                    }
                    case 18: {
                        StatusResponse y = new StatusResponse();
                        y.write(inputStream.readBytes().toByteArray());
                        this.setResponseCode(y);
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
