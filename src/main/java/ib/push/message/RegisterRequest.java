/*
 * Builds a registration payload of a push token and a package name and encodes both as protobuf
 * strings, field 1 then field 2. Callers chain the public setters and then call read(), which
 * throws unless both fields were set. write(byte[]) decodes the same layout back and also requires
 * both fields.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class RegisterRequest implements ByteStore {
    private boolean pushTokenSet = false;

    private boolean hasPushToken() {
        return pushTokenSet;
    }

    private String pushToken = "";

    private String getPushToken() {
        return pushToken;
    }

    /**
     * Null is rejected with NullPointerException. An empty string is accepted and counts as set,
     * so emptiness is never checked here.
     */
    public final RegisterRequest setPushToken(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        pushTokenSet = true;
        pushToken = value;
        return this;
    }

    private RegisterRequest clearPushToken() {
        pushTokenSet = false;
        pushToken = "";
        return this;
    }

    private boolean packageNameSet = false;

    private boolean hasPackageName() {
        return packageNameSet;
    }

    private String packageName = "";

    private String getPackageName() {
        return packageName;
    }

    public final RegisterRequest setPackageName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        packageNameSet = true;
        packageName = value;
        return this;
    }

    private RegisterRequest clearPackageName() {
        packageNameSet = false;
        packageName = "";
        return this;
    }

    private void mergeFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        while (true) {
            switch (input.readTag()) {
                case 0:
                    return;
                // Tags are field << 3 | 2: 10 for pushToken, 18 for packageName. Tag 0 stops
                // reading; other tags are skipped.
                case 10:
                    setPushToken(input.readString());
                    break;
                case 18:
                    setPackageName(input.readString());
                    break;
                default:
                    if (!input.skipField(input.getLastTag())) {
                        return;
                    }
                    break;
            }
        }
    }

    /**
     * Checks pushToken first, so when both fields are missing the exception names pushToken.
     */
    private void assertHasRequiredFields() throws com.google.protobuf.InvalidProtocolBufferException {
        if (!pushTokenSet) {
            throw new com.google.protobuf.InvalidProtocolBufferException("missing field: pushToken");
        }
        if (!packageNameSet) {
            throw new com.google.protobuf.InvalidProtocolBufferException("missing field: packageName");
        }
    }

    private boolean isInitialized() {
        if (!pushTokenSet) {
            return false;
        }
        if (!packageNameSet) {
            return false;
        }
        return true;
    }

    /**
     * Throws before writing any byte when a field is missing, so the output is never partial.
     */
    private void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        assertHasRequiredFields();
        if (pushTokenSet) {
            output.writeString(1, pushToken);
        }
        if (packageNameSet) {
            output.writeString(2, packageName);
        }
    }

    private int memoizedSize = -1;

    /**
     * Example: pushToken "abc" and packageName "a.b" give (1 + 1 + 3) + (1 + 1 + 3) = 10 bytes.
     * String sizes count UTF-8 bytes, so a non-ASCII character adds more than one byte.
     */
    private int computeSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (pushTokenSet) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(1, pushToken);
        }
        if (packageNameSet) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(2, packageName);
        }
        return size;
    }

    @Override
    public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
        try {
            byte[] result = new byte[computeSerializedSize()];
            com.google.protobuf.CodedOutputStream output = com.google.protobuf.CodedOutputStream.newInstance(result);
            writeTo(output);
            // Confirms that writeTo filled exactly the buffer computeSerializedSize allotted;
            // otherwise IllegalStateException is thrown.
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
            // Rejects input whose parsing ended on an end-group tag rather than at the end of the
            // bytes.
            codedInput.checkLastTagWas(0);
            assertHasRequiredFields();
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
