/*
 * Carries an AppSessionInfo and a server message key, and converts them to and from protobuf wire
 * bytes. read() sizes a buffer with computeSerializedSize and fills it through writeTo.
 * write(byte[]) parses with mergeFrom and then requires both fields. Each field keeps a value plus
 * a Set flag; the flag, not the value, decides what is written and what passes the required check.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class AuthRequest implements ByteStore {
    private boolean accessTokenSet = false;

    private boolean hasAccessToken() {
        return accessTokenSet;
    }

    private AppSessionInfo accessToken = null;

    private AppSessionInfo getAccessToken() {
        return accessToken;
    }

    /**
     * Rejects null before changing any state, so a failed call keeps the previous value and flag.
     * Returns this for chaining.
     */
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

    /**
     * Any non-null string counts as set, including "": the required check then passes, and field 2
     * is written as two bytes, tag 18 and length 0.
     */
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

    private void mergeFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        while (true) {
            switch (input.readTag()) {
                case 0:
                    return;
                // Tag 10 is field 1 and tag 18 is field 2, each computed as field << 3 | 2. The
                // embedded bytes are parsed by a fresh AppSessionInfo's write(), which throws on
                // bad input. A repeated tag overwrites the earlier value.
                case 10: {
                    AppSessionInfo value = new AppSessionInfo();
                    value.write(input.readBytes().toByteArray());
                    setAccessToken(value);
                    break;
                }
                case 18:
                    setServerMessageKey(input.readString());
                    break;
                default:
                    if (!input.skipField(input.getLastTag())) {
                        return;
                    }
                    break;
            }
        }
    }

    private void assertHasRequiredFields() throws com.google.protobuf.InvalidProtocolBufferException {
        if (!accessTokenSet) {
            throw new com.google.protobuf.InvalidProtocolBufferException("missing field: accessToken");
        }
        if (!serverMessageKeySet) {
            throw new com.google.protobuf.InvalidProtocolBufferException("missing field: serverMessageKey");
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

    private void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        assertHasRequiredFields();
        if (accessTokenSet) {
            output.writeByteArray(1, accessToken.read());
        }
        if (serverMessageKeySet) {
            output.writeString(2, serverMessageKey);
        }
    }

    private int memoizedSize = -1;

    /**
     * Example: a token whose read() yields 4 bytes plus the key "abc" gives (1 tag + 1 length + 4)
     * + (1 + 1 + 3) = 11. With neither field set the size is 0, but writeTo then throws.
     */
    private int computeSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (accessTokenSet) {
            size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(accessToken.read()));
        }
        if (serverMessageKeySet) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(2, serverMessageKey);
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
            assertHasRequiredFields();
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
