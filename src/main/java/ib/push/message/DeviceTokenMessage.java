/*
 * Wraps a single device token string for protobuf wire transfer: read() encodes it as field 1, and
 * write(byte[]) decodes it and rejects input that lacks it. The token setter is private, so from
 * outside the class a value reaches the object only through write().
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class DeviceTokenMessage implements ByteStore {
    /**
     * Set only by setDeviceToken. writeTo and write() throw while it is false, even though
     * deviceToken already holds "".
     */
    private boolean deviceTokenSet = false;

    private boolean hasDeviceToken() {
        return deviceTokenSet;
    }

    private String deviceToken = "";

    private String getDeviceToken() {
        return deviceToken;
    }

    private DeviceTokenMessage setDeviceToken(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        deviceTokenSet = true;
        deviceToken = value;
        return this;
    }

    private DeviceTokenMessage clearDeviceToken() {
        deviceTokenSet = false;
        deviceToken = "";
        return this;
    }

    private void mergeFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        while (true) {
            switch (input.readTag()) {
                case 0:
                    return;
                // Tag 10 is field 1 with the length-delimited wire type: 1 << 3 | 2. Tag 0 stops
                // reading; any other tag is skipped.
                case 10:
                    setDeviceToken(input.readString());
                    break;
                default:
                    // skipField consumes an unknown field and returns false only on an end-group
                    // tag. The loop then stops, and checkLastTagWas(0) in write() rejects the
                    // input.
                    if (!input.skipField(input.getLastTag())) {
                        return;
                    }
                    break;
            }
        }
    }

    private void assertHasDeviceToken() throws com.google.protobuf.InvalidProtocolBufferException {
        if (!deviceTokenSet) {
            throw new com.google.protobuf.InvalidProtocolBufferException("missing field: deviceToken");
        }
    }

    private boolean isInitialized() {
        if (!deviceTokenSet) {
            return false;
        }
        return true;
    }

    private void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        assertHasDeviceToken();
        if (deviceTokenSet) {
            output.writeString(1, deviceToken);
        }
    }

    private int memoizedSize = -1;

    /**
     * Example: the token "abc" sizes to 1 tag byte + 1 length byte + 3 = 5. A 200-character ASCII
     * token needs a 2-byte length varint, giving 203.
     */
    private int computeSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (deviceTokenSet) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(1, deviceToken);
        }
        return size;
    }

    @Override
    public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
        try {
            byte[] result = new byte[computeSerializedSize()];
            com.google.protobuf.CodedOutputStream output = com.google.protobuf.CodedOutputStream.newInstance(result);
            writeTo(output);
            // Throws IllegalStateException if writeTo wrote fewer bytes than were computed, so a
            // size mismatch never returns a buffer with unwritten trailing bytes.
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
            assertHasDeviceToken();
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
