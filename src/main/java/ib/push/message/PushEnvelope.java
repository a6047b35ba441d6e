/*
 * Decodes a response envelope of up to three embedded messages: a required StatusResponse, an
 * optional ServerAddress and an optional IntFieldsMessage. It can also re-encode them.
 * write(byte[]) feeds mergeFrom, which hands each embedded field's bytes to a new instance's
 * write(), and then requires the status. Callers reach the parts through getResponseCode and
 * getResult, which return null when a part is absent. read() serializes each part through that
 * part's own read() twice, once to size it and once to write it.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class PushEnvelope implements ByteStore {
    private boolean responseCodeSet = false;

    private boolean hasResponseCode() {
        return responseCodeSet;
    }

    private StatusResponse responseCode = null;

    /**
     * Returns null until a status has been set. After a successful write() it is non-null, because
     * the status is required.
     */
    public final StatusResponse getResponseCode() {
        return responseCode;
    }

    private PushEnvelope setResponseCode(StatusResponse value) {
        if (value == null) {
            throw new NullPointerException();
        }
        responseCodeSet = true;
        responseCode = value;
        return this;
    }

    private PushEnvelope clearResponseCode() {
        responseCodeSet = false;
        responseCode = null;
        return this;
    }

    private boolean resultSet = false;

    private boolean hasResult() {
        return resultSet;
    }

    private ServerAddress result = null;

    /**
     * Optional field: returns null when the input carried no field 2, so callers must check before
     * use.
     */
    public final ServerAddress getResult() {
        return result;
    }

    private PushEnvelope setResult(ServerAddress value) {
        if (value == null) {
            throw new NullPointerException();
        }
        resultSet = true;
        result = value;
        return this;
    }

    private PushEnvelope clearResult() {
        resultSet = false;
        result = null;
        return this;
    }

    private boolean metaSet = false;

    private boolean hasMeta() {
        return metaSet;
    }

    private IntFieldsMessage meta = null;

    private IntFieldsMessage getMeta() {
        return meta;
    }

    private PushEnvelope setMeta(IntFieldsMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        metaSet = true;
        meta = value;
        return this;
    }

    private PushEnvelope clearMeta() {
        metaSet = false;
        meta = null;
        return this;
    }

    /**
     * Cases are wire tags, field << 3 | 2: 1→10, 2→18, 3→26. Tag 0 stops reading; any unlisted
     * tag is skipped. A field seen twice keeps the later value.
     */
    private void mergeFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        while (true) {
            switch (input.readTag()) {
                case 0:
                    return;
                case 10: {
                    // Each embedded message parses strictly: if its own write() throws, the
                    // exception leaves mergeFrom, and the envelope keeps whatever fields were
                    // already set.
                    StatusResponse value = new StatusResponse();
                    value.write(input.readBytes().toByteArray());
                    setResponseCode(value);
                    break;
                }
                case 18: {
                    ServerAddress value = new ServerAddress();
                    value.write(input.readBytes().toByteArray());
                    setResult(value);
                    break;
                }
                case 26: {
                    IntFieldsMessage value = new IntFieldsMessage();
                    value.write(input.readBytes().toByteArray());
                    setMeta(value);
                    break;
                }
                default:
                    // Returns false only for an end-group tag, which stops the loop so that
                    // write() rejects the input at checkLastTagWas.
                    if (!input.skipField(input.getLastTag())) {
                        return;
                    }
                    break;
            }
        }
    }

    private void assertHasResponseCode() throws com.google.protobuf.InvalidProtocolBufferException {
        if (!responseCodeSet) {
            throw new com.google.protobuf.InvalidProtocolBufferException("missing field: responseCode");
        }
    }

    private boolean isInitialized() {
        if (!responseCodeSet) {
            return false;
        }
        return true;
    }

    /**
     * Only the status is checked. result and meta are written only when set, in field order 1, 2,
     * 3, matching the order and conditions that computeSerializedSize uses.
     */
    private void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        assertHasResponseCode();
        if (responseCodeSet) {
            output.writeByteArray(1, responseCode.read());
        }
        if (resultSet) {
            output.writeByteArray(2, result.read());
        }
        if (metaSet) {
            output.writeByteArray(3, meta.read());
        }
    }

    private int memoizedSize = -1;

    /**
     * Example: a status of 2 bytes and a result of 5 bytes, with no meta, gives (1 + 1 + 2) + (1 +
     * 1 + 5) = 11. Nested messages are serialized here and again in writeTo, so their read() must
     * return the same bytes both times.
     */
    private int computeSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (responseCodeSet) {
            size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(responseCode.read()));
        }
        if (resultSet) {
            size += com.google.protobuf.CodedOutputStream.computeBytesSize(2, com.google.protobuf.ByteString.copyFrom(result.read()));
        }
        if (metaSet) {
            size += com.google.protobuf.CodedOutputStream.computeBytesSize(3, com.google.protobuf.ByteString.copyFrom(meta.read()));
        }
        return size;
    }

    @Override
    public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
        try {
            byte[] result = new byte[computeSerializedSize()];
            com.google.protobuf.CodedOutputStream output = com.google.protobuf.CodedOutputStream.newInstance(result);
            writeTo(output);
            output.checkNoSpaceLeft();
            return result;
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }

    @Override
    public final void write(byte[] input) throws com.google.protobuf.InvalidProtocolBufferException {
        try {
            com.google.protobuf.CodedInputStream codedInput = com.google.protobuf.CodedInputStream.newInstance(input, 0, input.length);
            mergeFrom(codedInput);
            codedInput.checkLastTagWas(0);
            assertHasResponseCode();
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
