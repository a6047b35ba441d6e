package ib.push.message;

import ib.push.proto.base.a;

import java.io.IOException;

/**
 * Single required string field, deviceToken (field 1). The Set flag, not the string, records
 * presence, so an explicitly set empty token still counts.
 */
public final class DeviceTokenMessage implements a {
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

    private void mergeFrom(ib.push.g.a.d input) throws IOException {
        while (true) {
            switch (input.a()) {
                case 0:
                    return;
                // Tag 10 is field 1 with the length-delimited wire type: 1 << 3 | 2. Tag 0 or any
                // other tag stops reading.
                case 10:
                    setDeviceToken(input.g());
                    break;
                default:
                    return;
            }
        }
    }

    private void assertHasDeviceToken() throws ib.push.g.a.f {
        if (!deviceTokenSet) {
            throw new ib.push.g.a.f("missing field: deviceToken");
        }
    }

    private boolean isInitialized() {
        if (!deviceTokenSet) {
            return false;
        }
        return true;
    }

    private void writeTo(ib.push.g.a.e output) throws IOException {
        assertHasDeviceToken();
        if (deviceTokenSet) {
            output.a(1, deviceToken);
        }
    }

    private int memoizedSize = -1;

    /**
     * A field added here needs a matching write in writeTo, or the array from a() no longer
     * matches the bytes written.
     */
    private int computeSerializedSize() throws ib.push.g.a.f {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (deviceTokenSet) {
            size += ib.push.g.a.e.b(1, deviceToken);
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
            assertHasDeviceToken();
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
