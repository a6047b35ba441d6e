package ib.push.message;

import ib.push.proto.base.a;

import java.io.IOException;

/**
 * Message with required responseCode (field 1) and optional result (2) and meta (3). Each *Set
 * flag records presence apart from the value.
 */
public final class PushEnvelope implements a {
    private boolean responseCodeSet = false;

    private boolean hasResponseCode() {
        return responseCodeSet;
    }

    private StatusResponse responseCode = null;

    public final StatusResponse getResponseCode() {
        return responseCode;
    }

    /**
     * Rejecting null means a set flag never pairs with a null value, which writeTo relies on.
     */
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
     * Cases are wire tags, field << 3 | 2: 1→10, 2→18, 3→26. Tag 0 or any unlisted tag stops
     * reading. A field seen twice keeps the later value.
     */
    private void mergeFrom(ib.push.g.a.d input) throws IOException {
        while (true) {
            switch (input.a()) {
                case 0:
                    return;
                case 10: {
                    StatusResponse value = new StatusResponse();
                    value.a(input.h().b());
                    setResponseCode(value);
                    break;
                }
                case 18: {
                    ServerAddress value = new ServerAddress();
                    value.a(input.h().b());
                    setResult(value);
                    break;
                }
                case 26: {
                    IntFieldsMessage value = new IntFieldsMessage();
                    value.a(input.h().b());
                    setMeta(value);
                    break;
                }
                default:
                    return;
            }
        }
    }

    private void assertHasResponseCode() throws ib.push.g.a.f {
        if (!responseCodeSet) {
            throw new ib.push.g.a.f("missing field: responseCode");
        }
    }

    private boolean isInitialized() {
        if (!responseCodeSet) {
            return false;
        }
        return true;
    }

    private void writeTo(ib.push.g.a.e output) throws IOException {
        // Fails before any byte is written when responseCode is absent.
        assertHasResponseCode();
        if (responseCodeSet) {
            output.a(1, responseCode.a());
        }
        if (resultSet) {
            output.a(2, result.a());
        }
        if (metaSet) {
            output.a(3, meta.a());
        }
    }

    private int memoizedSize = -1;

    /**
     * Must count exactly what writeTo emits, because a() sizes the output array from it. Any value
     * other than -1 is returned unchanged.
     */
    private int computeSerializedSize() throws ib.push.g.a.f {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (responseCodeSet) {
            size += ib.push.g.a.e.b(1, ib.push.g.a.a.a(responseCode.a()));
        }
        if (resultSet) {
            size += ib.push.g.a.e.b(2, ib.push.g.a.a.a(result.a()));
        }
        if (metaSet) {
            size += ib.push.g.a.e.b(3, ib.push.g.a.a.a(meta.a()));
        }
        return size;
    }

    @Override
    public final byte[] a() throws ib.push.g.a.f {
        try {
            byte[] result = new byte[computeSerializedSize()];
            ib.push.g.a.e output = ib.push.g.a.e.a(result);
            writeTo(output);
            output.b();
            return result;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }

    @Override
    public final void a(byte[] input) throws ib.push.g.a.f {
        try {
            ib.push.g.a.d codedInput = ib.push.g.a.d.a(input, 0, input.length);
            mergeFrom(codedInput);
            codedInput.a(0);
            assertHasResponseCode();
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
