package ib.push.message;

import ib.push.proto.base.a;

import java.io.IOException;

/**
 * Both fields are required: accessToken (field 1, a nested AppSessionInfo) and serverMessageKey
 * (field 2, a string). Callers must use both public setters before a().
 */
public final class AuthRequest implements a {
    private boolean accessTokenSet = false;

    private boolean hasAccessToken() {
        return accessTokenSet;
    }

    private AppSessionInfo accessToken = null;

    private AppSessionInfo getAccessToken() {
        return accessToken;
    }

    public final AuthRequest setAccessToken(AppSessionInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        accessTokenSet = true;
        accessToken = value;
        return this;
    }

    private AuthRequest clearAccessToken() {
        accessTokenSet = false;
        accessToken = null;
        return this;
    }

    private boolean serverMessageKeySet = false;

    private boolean hasServerMessageKey() {
        return serverMessageKeySet;
    }

    private String serverMessageKey = "";

    private String getServerMessageKey() {
        return serverMessageKey;
    }

    public final AuthRequest setServerMessageKey(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        serverMessageKeySet = true;
        serverMessageKey = value;
        return this;
    }

    private AuthRequest clearServerMessageKey() {
        serverMessageKeySet = false;
        serverMessageKey = "";
        return this;
    }

    private void mergeFrom(ib.push.g.a.d input) throws IOException {
        while (true) {
            switch (input.a()) {
                case 0:
                    return;
                // Tag 10 is field 1 << 3 | 2 and fills a fresh AppSessionInfo. Tag 18 is field 2.
                case 10: {
                    AppSessionInfo value = new AppSessionInfo();
                    value.a(input.h().b());
                    setAccessToken(value);
                    break;
                }
                case 18:
                    setServerMessageKey(input.g());
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Checks run in field order, so when both fields are absent the error names accessToken.
     */
    private void assertHasRequiredFields() throws ib.push.g.a.f {
        if (!accessTokenSet) {
            throw new ib.push.g.a.f("missing field: accessToken");
        }
        if (!serverMessageKeySet) {
            throw new ib.push.g.a.f("missing field: serverMessageKey");
        }
    }

    private boolean isInitialized() {
        if (!accessTokenSet) {
            return false;
        }
        if (!serverMessageKeySet) {
            return false;
        }
        return true;
    }

    private void writeTo(ib.push.g.a.e output) throws IOException {
        // A missing field throws here, before any output is written.
        assertHasRequiredFields();
        if (accessTokenSet) {
            output.a(1, accessToken.a());
        }
        if (serverMessageKeySet) {
            output.a(2, serverMessageKey);
        }
    }

    private int memoizedSize = -1;

    /**
     * Size must match writeTo byte for byte, since a() allocates exactly this many bytes.
     */
    private int computeSerializedSize() throws ib.push.g.a.f {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (accessTokenSet) {
            size += ib.push.g.a.e.b(1, ib.push.g.a.a.a(accessToken.a()));
        }
        if (serverMessageKeySet) {
            size += ib.push.g.a.e.b(2, serverMessageKey);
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
            assertHasRequiredFields();
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
