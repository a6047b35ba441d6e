package ib.push.message;

import ib.push.proto.base.a;

import java.io.IOException;

/**
 * Same layout as PushEnvelope for fields 1 and 2, with result as Notification2 and no field 3.
 * Only responseCode is required. When result is absent, getResult returns null.
 */
public final class ResponseEnvelope implements a {
    private boolean responseCodeSet = false;

    private boolean hasResponseCode() {
        return responseCodeSet;
    }

    private StatusResponse responseCode = null;

    public final StatusResponse getResponseCode() {
        return responseCode;
    }

    private ResponseEnvelope setResponseCode(StatusResponse value) {
        if (value == null) {
            throw new NullPointerException();
        }
        responseCodeSet = true;
        responseCode = value;
        return this;
    }

    private ResponseEnvelope clearResponseCode() {
        responseCodeSet = false;
        responseCode = null;
        return this;
    }

    private boolean resultSet = false;

    private boolean hasResult() {
        return resultSet;
    }

    private Notification2 result = null;

    public final Notification2 getResult() {
        return result;
    }

    private ResponseEnvelope setResult(Notification2 value) {
        if (value == null) {
            throw new NullPointerException();
        }
        resultSet = true;
        result = value;
        return this;
    }

    private ResponseEnvelope clearResult() {
        resultSet = false;
        result = null;
        return this;
    }

    /**
     * Tag 10 is field 1 and tag 18 is field 2 (field << 3 | 2). Tag 0 or any other tag, including
     * 26, stops reading. A field seen twice keeps the later value.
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
                    Notification2 value = new Notification2();
                    value.a(input.h().b());
                    setResult(value);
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
        // An absent responseCode throws before writing. An absent result is simply left out.
        assertHasResponseCode();
        if (responseCodeSet) {
            output.a(1, responseCode.a());
        }
        if (resultSet) {
            output.a(2, result.a());
        }
    }

    private int memoizedSize = -1;

    /**
     * Keep in step with writeTo, because a() allocates exactly this size.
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
