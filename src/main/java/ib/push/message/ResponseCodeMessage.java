package ib.push.message;

import ib.push.g.a.a;
import ib.push.g.a.d;
import ib.push.g.a.e;
import ib.push.g.a.f;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

/**
 * Holds one required field, responseCode, as field number 1. Both read and write throw f when it
 * is absent.
 */
public final class ResponseCodeMessage implements ByteStore {
    private boolean responseCodeSet = false;

    private boolean isResponseCodeSet() {
        return responseCodeSet;
    }

    private ResponseCode responseCode = null;

    public final ResponseCode getResponseCode() {
        return responseCode;
    }

    /**
     * Null is rejected, so responseCodeSet being true always means a non-null value.
     * clearResponseCode resets the flag and the value together.
     */
    private ResponseCodeMessage setResponseCode(final ResponseCode value) {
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

    private void mergeFrom(final d input) throws IOException {
        while (true) {
            // The loop ends on tag 0 and on any tag it does not list. Tag 10 is field 1 with wire
            // type 2 (1 * 8 + 2), the same field number writeTo uses. A repeated tag 10 replaces
            // the earlier value.
            switch (input.a()) {
                case 0: {  // end of input
                    return;
                }
                default: {
                    return;
                }
                case 10: {
                    final ResponseCode value = new ResponseCode();
                    // ResponseCode parses the nested bytes itself, so errors inside them come out
                    // of its write.
                    value.write(input.h().b());
                    setResponseCode(value);
                    break;
                }
            }
        }
    }

    private void checkRequiredFields() throws f {
        if (!responseCodeSet) {
            throw new f(
                "missing field: responseCode");
        }
    }

    private boolean hasRequiredFields() {
        if (!responseCodeSet) {
            return false;
        }
        return true;
    }

    private void writeTo(final e output) throws IOException {
        // This check runs before any output, so a message without responseCode is never partly
        // written.
        checkRequiredFields();
        if (isResponseCodeSet()) {
            output.a(1, getResponseCode().read());
        }
    }

    private int memoizedSerializedSize = -1;

    private int getSerializedSize() throws f {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (isResponseCodeSet()) {
            size += e.b(1,
              a.a(getResponseCode().read()));
        }
        return size;
    }

    @Override
    public final byte[] read() throws f {
        try {
            // The array length comes from getSerializedSize, so it must count exactly the fields
            // that writeTo emits.
            final byte[] byteArray = new byte[getSerializedSize()];
            final e output = e.a(byteArray);
            writeTo(output);
            output.b();
            return byteArray;
        } catch (final IOException e) {
            throw new RuntimeException(
                "Serializing to a byte array threw an IOException " +
                "(should never happen).", e);
        }
    }

    @Override
    public final void write(final byte[] data) throws f {
        try {
            final d input = d.a(data, 0, data.length);
            mergeFrom(input);
            // the last tag read must be the end-of-input marker
            input.a(0);
            // The check runs after parsing, so input that lacks field 1 still throws f even when
            // the bytes are well formed.
            checkRequiredFields();
        } catch (final IOException e) {
            throw new RuntimeException(
                "Reading from a byte array threw an IOException (should " +
                        "never happen).", e);
        }
    }
}
