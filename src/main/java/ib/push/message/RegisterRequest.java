package ib.push.message;

import ib.push.proto.base.a;

import java.io.IOException;

/**
 * Both string fields are required: pushToken (field 1) and packageName (field 2). Set both through
 * the public setters before calling a().
 */
public final class RegisterRequest implements a {
    private boolean pushTokenSet = false;

    private boolean hasPushToken() {
        return pushTokenSet;
    }

    private String pushToken = "";

    private String getPushToken() {
        return pushToken;
    }

    /**
     * Null throws. An empty string is accepted and still marks the field as set.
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

    private void mergeFrom(ib.push.g.a.d input) throws IOException {
        while (true) {
            switch (input.a()) {
                case 0:
                    return;
                // Tags are field << 3 | 2: 10 for pushToken, 18 for packageName. Tag 0 or any
                // other tag stops reading.
                case 10:
                    setPushToken(input.g());
                    break;
                case 18:
                    setPackageName(input.g());
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * pushToken is checked first, so it is the field named when both are absent.
     */
    private void assertHasRequiredFields() throws ib.push.g.a.f {
        if (!pushTokenSet) {
            throw new ib.push.g.a.f("missing field: pushToken");
        }
        if (!packageNameSet) {
            throw new ib.push.g.a.f("missing field: packageName");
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

    private void writeTo(ib.push.g.a.e output) throws IOException {
        assertHasRequiredFields();
        if (pushTokenSet) {
            output.a(1, pushToken);
        }
        if (packageNameSet) {
            output.a(2, packageName);
        }
    }

    private int memoizedSize = -1;

    /**
     * Must equal what writeTo emits, because a() allocates exactly this many bytes.
     */
    private int computeSerializedSize() throws ib.push.g.a.f {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (pushTokenSet) {
            size += ib.push.g.a.e.b(1, pushToken);
        }
        if (packageNameSet) {
            size += ib.push.g.a.e.b(2, packageName);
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
