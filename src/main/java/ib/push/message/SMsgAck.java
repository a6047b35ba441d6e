/*
 * Encodes and decodes an acknowledgement made of two required nested messages: a Span key at field
 * 1 and a StatusResponse at field 2. Callers assign both through the public setters and call
 * read(). read() sizes each nested message from its own encoded bytes, allocates that many bytes
 * plus tags and lengths, checks both fields are present, and writes field 1 then field 2.
 * write(byte[]) runs the same path backwards: it decodes each length-delimited field through the
 * nested type's write() and requires both fields at the end of input.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class SMsgAck implements ByteStore {

    public SMsgAck() {
    }

    // required field 1: sMsgKey
    private boolean sMsgKeySet = false;

    private boolean hasSMsgKey() {
        return sMsgKeySet;
    }

    /**
     * Stays null until setSMsgKey or a decoded tag 10 assigns it. read() and the checks consult
     * sMsgKeySet, not this reference.
     */
    private Span sMsgKey = null;

    private Span getSMsgKey() {
        return sMsgKey;
    }

    public final SMsgAck setSMsgKey(Span value) {
        // Null is refused so that a set flag always comes with a value read() can encode.
        if (value == null) {

            throw new NullPointerException();
        }
        sMsgKeySet = true;
        sMsgKey = value;
        return this;
    }

    private SMsgAck clearSMsgKey() {
        sMsgKeySet = false;
        sMsgKey = null;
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

    public final SMsgAck setResponseCode(StatusResponse value) {
        if (value == null) {

            throw new NullPointerException();
        }
        responseCodeSet = true;
        responseCode = value;
        return this;
    }

    private SMsgAck clearResponseCode() {
        responseCodeSet = false;
        responseCode = null;
        return this;
    }

    /**
     * Returns at end of input without complaint, skipping unknown tags, and leaves
     * required-field checks to the caller.
     */
    private void mergeFrom(CodedInputStream input)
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


                // Tag 10 carries field 1 as length-delimited bytes (1 << 3 | 2 = 10). When the tag
                // appears twice, the second key overwrites the first.
                case 10: {
                    Span value = new Span();
                    value.write(input.readBytes().toByteArray());
                    setSMsgKey(value);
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
        // Fields are checked in order, so when both are missing the error names sMsgKey.
        if (!sMsgKeySet) {
            throw new InvalidProtocolBufferException(
                    "missing field: sMsgKey");
        }

        if (!responseCodeSet) {
            throw new InvalidProtocolBufferException(
                    "missing field: responseCode");
        }

    }

    private boolean isInitialized() {
        if (!sMsgKeySet) return false;
        if (!responseCodeSet) return false;
        return true;
    }

    private void writeTo(CodedOutputStream output)
            throws IOException {
        checkInitialized();
        if (sMsgKeySet) {

            output.writeByteArray(1, sMsgKey.read());
        }
        if (responseCodeSet) {

            output.writeByteArray(2, responseCode.read());
        }
    }

    /**
     * -1 stands for no cached size. Any other value is returned directly by getSerializedSize and
     * read().
     */
    private int memoizedSize = -1;

    private int getSerializedSize()
            throws InvalidProtocolBufferException {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (sMsgKeySet) {
            // For a Span that encodes to 10 bytes this adds 1 tag byte + 1 length byte + 10 = 12.
            size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(sMsgKey.read()));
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
                if (sMsgKeySet) {
                    size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(sMsgKey.read()));
                }
                if (responseCodeSet) {
                    size += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(responseCode.read()));
                }
            }
            // The array is sized exactly. With a 10-byte key and a 4-byte response code it holds
            // 12 + 6 = 18 bytes, and checkNoSpaceLeft throws unless all of them are written.
            byte[] result = new byte[size];
            CodedOutputStream output = CodedOutputStream.newInstance(result);
            // Runs after the size pass, so a missing field throws InvalidProtocolBufferException
            // before anything is written to the array, and the caller gets no bytes.
            checkInitialized();
            if (sMsgKeySet) {
                output.writeByteArray(1, sMsgKey.read());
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
            // Nothing is reset first. Values already on this instance survive unless the input
            // replaces them, and they still count for the required-field check.
            CodedInputStream inputStream = CodedInputStream.newInstance(input, 0, input.length);
            while (true) {
                int tag = inputStream.readTag();
                switch (tag) {
                    // A tag of 0 means the input is used up and passes the check. Other unknown
                    // tags are skipped, and empty input fails on the missing
                    // sMsgKey.
                    default: {
                        // any other field is skipped
                        if (tag != 0 && inputStream.skipField(tag)) {
                            break;
                        }
                        // Reached at end of input or when skipField returns false. In the second
                        // case the last tag is nonzero, so the check throws instead of accepting a
                        // partial message.
                        inputStream.checkLastTagWas(0);
                        checkInitialized();
                        return;
                    }
                    case 10: {
                        Span x = new Span();
                        // If the nested Span fails to decode, the exception propagates and sMsgKey
                        // keeps its previous value, because the setter runs only afterwards.
                        x.write(inputStream.readBytes().toByteArray());
                        this.setSMsgKey(x);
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
