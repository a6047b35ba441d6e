/*
 * Builds a request holding one required AppSessionInfo (field 1) and a repeated list of string
 * tokens (field 2), and converts it to and from bytes through the ByteStore methods. Callers set
 * the session with setAccessToken and append tokens with addToken before calling read, which
 * throws if the session is missing. read writes the nested session as length-delimited bytes under
 * tag 10, then each token under tag 18 in list order; write parses both tags back, appending
 * tokens to the current list.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.Collection;

public final class TokenListRequest implements ByteStore {

    private boolean hasAccessToken = false;

    private boolean isAccessTokenSet() {
        return hasAccessToken;
    }

    private AppSessionInfo accessToken = null;

    private AppSessionInfo getAccessToken() {
        return accessToken;
    }

    /**
     * Public entry point for the required field; read fails with InvalidProtocolBufferException
     * until this has been called or a parse has supplied field 1.
     */
    public final TokenListRequest setAccessToken(AppSessionInfo appSessionInfo) {
        if (appSessionInfo == null) {
            throw new NullPointerException();
        }
        hasAccessToken = true;
        accessToken = appSessionInfo;
        return this;
    }

    private TokenListRequest clearAccessToken() {
        hasAccessToken = false;
        accessToken = null;
        return this;
    }

    /**
     * Set by any add or set, but serialization iterates tokens directly, so an empty list writes
     * nothing regardless of this flag.
     */
    private boolean hasTokens = false;

    private boolean isTokensSet() {
        return hasTokens;
    }

    /**
     * Starts as the shared immutable empty list; every add path swaps in a fresh ArrayList while
     * the list is empty, so the first add does not fail.
     */
    private java.util.List<String> tokens = java.util.Collections.emptyList();

    private int getTokensCount() {
        return tokens.size();
    }

    private java.util.List<String> getTokensList() {
        return tokens;
    }

    private String getToken(int index) {
        return tokens.get(index);
    }

    /**
     * Replaces an existing entry only: index must be below getTokensCount(), so on an empty list
     * this call fails.
     */
    public final TokenListRequest setToken(int index, String token) {
        if (token == null) {
            throw new NullPointerException();
        }
        tokens.set(index, token);
        hasTokens = true;
        return this;
    }

    public final TokenListRequest addToken(String token) {
        if (token == null) {
            throw new NullPointerException();
        }
        // emptyList cannot be added to, so it is swapped for an ArrayList first; an ArrayList that
        // is merely empty is replaced too, losing nothing.
        if (tokens.isEmpty()) {
            tokens = new java.util.ArrayList<>();
        }
        tokens.add(token);
        hasTokens = true;
        return this;
    }

    private TokenListRequest addAllTokens(Iterable<? extends String> values) {
        if (tokens.isEmpty()) {
            tokens = new java.util.ArrayList<>();
        }
        // A Collection is appended in one addAll call; any other Iterable is copied element by
        // element, keeping iteration order.
        if (values instanceof Collection) {
            tokens.addAll((Collection<? extends String>)values);
        } else {
            for (final String value : values) {
                tokens.add(value);
            }
        }
        hasTokens = true;
        return this;
    }

    /**
     * Restores the shared empty list instead of clearing in place, so later adds allocate a new
     * ArrayList.
     */
    private TokenListRequest clearTokens() {
        tokens = java.util.Collections.emptyList();
        hasTokens = false;
        return this;
    }

    /**
     * Stops at tag 0 and skips any tag it does not handle. It does
     * not check that accessToken arrived.
     */
    private void mergeFrom(final CodedInputStream input) throws java.io.IOException {
        while (true) {
            int tag;

            switch (tag = input.readTag()) {
                case 0:
                    return;
                case 10:
                    AppSessionInfo response = new AppSessionInfo();
                    response.write(input.readBytes().toByteArray());
                    setAccessToken(response);
                    break;
                // Tag 18 is field 2 with wire type 2 (2 << 3 | 2); each occurrence appends one
                // token, so wire order becomes list order and duplicates are kept.
                case 18:
                    String token = input.readString();
                    if (token == null) {
                        throw new NullPointerException();
                    }
                    if (tokens.isEmpty()) {
                        tokens = new java.util.ArrayList<>();
                    }
                    tokens.add(token);
                    hasTokens = true;
                    break;

                default:
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
            }
        }
    }

    private void checkInitialized() throws com.google.protobuf.InvalidProtocolBufferException {
        if (!hasAccessToken) {
            throw new InvalidProtocolBufferException("missing field: accessToken");
        }
    }

    private boolean isInitialized() {
        if (!hasAccessToken) {
            return false;
        }
        return true;
    }

    private void writeFields(final CodedOutputStream output)
            throws java.io.IOException {
        checkInitialized();
        if (hasAccessToken) {
            output.writeByteArray(1, accessToken.read());
        }
        for (final String value : tokens) {
            output.writeString(2, value);
        }
    }

    private int memoizedSerializedSize = -1;

    private int computeSerializedSize()
            throws com.google.protobuf.InvalidProtocolBufferException {
        int memoized = memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }

        // Example: a 3-byte session and the tokens "ab" and "xyz" give (1 + 1 + 3) + (1 + 1 + 2) +
        // (1 + 1 + 3) = 14 bytes; string sizes use UTF-8 byte length, not char count.
        int size = 0;
        if (hasAccessToken) {
            size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(accessToken.read()));
        }
        for (final String value : tokens) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(2, value);
        }
        return size;
    }

    @Override
    public final byte[] read()
            throws com.google.protobuf.InvalidProtocolBufferException {

        try {

            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if (hasAccessToken) {
                    size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(accessToken.read()));
                }
                for (final String value : tokens) {
                    size += com.google.protobuf.CodedOutputStream.computeStringSize(2, value);
                }
            }
            final byte[] result = new byte[size];
            final CodedOutputStream output = CodedOutputStream.newInstance(result);
            // Throws for a missing accessToken after sizing but before writing, so no partial
            // bytes are returned.
            checkInitialized();
            if (hasAccessToken) {
                output.writeByteArray(1, accessToken.read());
            }
            for (final String value : tokens) {
                output.writeString(2, value);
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
    public final void write(final byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {

        try {

            final CodedInputStream input =
                    CodedInputStream.newInstance(data, 0, data.length);
            while (true) {
                int tag;
                switch (tag = input.readTag()) {
                    // A later tag 10 replaces the session through the null-checking setter rather
                    // than merging.
                    case 10:
                        AppSessionInfo appSessionInfo = new AppSessionInfo();
                        appSessionInfo.write(input.readBytes().toByteArray());
                        setAccessToken(appSessionInfo);
                        break;

                    case 18:
                        String string = input.readString();
                        if (string == null) {
                            throw new NullPointerException();
                        }
                        // Appends to whatever tokens the object already holds, since write does
                        // not reset the list first.
                        if (tokens.isEmpty()) {
                            tokens = new java.util.ArrayList<>();
                        }
                        tokens.add(string);
                        hasTokens = true;
                        break;

                    default:
                        // skip an unknown field; otherwise verify the last tag and required fields
                        if (tag != 0 && input.skipField(tag)) {
                            break;
                        }
                        // Throws if the loop stopped on an end-group tag rather than at end of
                        // input.
                        input.checkLastTagWas(0);
                        // An input without tag 10 fails here unless accessToken was already set;
                        // tokens parsed before the failure stay in the list.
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
