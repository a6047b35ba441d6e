/*
 * Wraps one required nested StatusResponse as protocol buffer field 1 and converts it to and from
 * bytes through the ByteStore methods. read serializes the StatusResponse with its own read and
 * stores the result length-delimited under tag 10, and write feeds those bytes to a new
 * StatusResponse's write. responseCode must be present: read throws without it, and write throws
 * if the input did not carry it and no earlier value was set.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class ResponseResult implements ByteStore {

    /**
     * Presence flag for responseCode; checkInitialized requires it, and the serializers include
     * field 1 only while it is true.
     */
    private boolean hasResponseCode = false;
    private boolean isResponseCodeSet() {
        return hasResponseCode;
    }

    private StatusResponse responseCode = null;

    /**
     * Returns null until responseCode has been set or parsed.
     */
    public final StatusResponse getResponseCode() {
        return responseCode;
    }

    /**
     * Rejects null before changing state; parsing reuses this setter, so a parsed value follows
     * the same rule.
     */
    private ResponseResult setResponseCode(StatusResponse value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasResponseCode = true;
        responseCode = value;
        return this;
    }

    private ResponseResult clearResponseCode() {
        hasResponseCode = false;
        responseCode = null;
        return this;
    }

    /**
     * Ends at tag 0 and skips any other unhandled tag. It does not require
     * responseCode.
     */
    private void mergeFrom(CodedInputStream input) throws java.io.IOException {
        while (true) {
            int tag;

            switch (tag = input.readTag()) {
                case 0:

                    return;
                case 10: {
                    // A later tag 10 replaces the earlier StatusResponse rather than merging into
                    // it.
                    StatusResponse statusResponse = new StatusResponse();
                    statusResponse.write(input.readBytes().toByteArray());

                    setResponseCode(statusResponse);
                    break;
                }

                default: {
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
                }
            }
        }
    }

    private void checkInitialized() throws com.google.protobuf.InvalidProtocolBufferException {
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

    private void writeFields(CodedOutputStream output) throws java.io.IOException {
        checkInitialized();
        if (hasResponseCode) {
            output.writeByteArray(1, responseCode.read());
        }
    }

    private int memoizedSerializedSize = -1;

    /**
     * Field 1 costs one tag byte, a varint length and the nested bytes: a 5-byte StatusResponse
     * gives 1 + 1 + 5 = 7.
     */
    private int computeSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
        int memoized = memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }

        int size = 0;
        if (hasResponseCode) {
            size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(responseCode.read()));
        }
        return size;
    }

    @Override
    public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
        try {
            // Same sum as computeSerializedSize, done inline; responseCode.read() is called here
            // for sizing and again below for writing, and the two outputs must be the same length
            // for checkNoSpaceLeft to pass.
            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if (hasResponseCode) {
                    size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(responseCode.read()));
                }
            }
            final byte[] result = new byte[size];
            final CodedOutputStream output = CodedOutputStream.newInstance(result);
            // Throws InvalidProtocolBufferException for a missing responseCode after the array is
            // allocated but before any byte is written.
            checkInitialized();
            if (hasResponseCode) {
                output.writeByteArray(1, responseCode.read());
            }
            output.checkNoSpaceLeft();
            return result;
        } catch (InvalidProtocolBufferException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new RuntimeException(
                    "Serializing to a byte array threw an IOException "
                    + "(should never happen).",
                    ex);
        }
    }

    @Override
    public final void write(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        try {
            final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
            while (true) {
                int tag;

                // Tag 0 ends the loop, and any tag other than 10 is skipped.
                switch (tag = input.readTag()) {
                    // Assigns over any existing responseCode; nothing is reset before parsing.
                    case 10: {
                        StatusResponse statusResponse = new StatusResponse();
                        statusResponse.write(input.readBytes().toByteArray());
                        setResponseCode(statusResponse);
                        break;
                    }
                    default:
                        // skip an unknown field; otherwise verify the last tag and required fields
                        if (tag != 0 && input.skipField(tag)) {
                            break;
                        }
                        // Throws if parsing stopped on an end-group tag instead of at end of
                        // input.
                        input.checkLastTagWas(0);
                        // A buffer without tag 10 fails here unless responseCode was already set
                        // on this object.
                        checkInitialized();
                        return;
                }
            }
        } catch (InvalidProtocolBufferException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new RuntimeException(
                    "Reading from a byte array threw an IOException "
                    + "(should never happen).",
                    ex);
        }
    }

}
