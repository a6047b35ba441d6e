package ib.push.message;

import ib.push.g.a.a;
import ib.push.g.a.d;
import ib.push.g.a.e;
import ib.push.g.a.f;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

/**
 * Has two required fields, pushUuid as field 1 and packageName as field 2. read throws f unless
 * both are set, and write throws f unless both were parsed.
 */
public final class PushIdentity implements ByteStore {
    private boolean pushUuidSet = false;

    private boolean isPushUuidSet() {
        return pushUuidSet;
    }

    private Span pushUuid = null;

    private Span getPushUuid() {
        return pushUuid;
    }

    private PushIdentity setPushUuid(final Span value) {
        if (value == null) {
            throw new NullPointerException();
        }
        pushUuidSet = true;
        pushUuid = value;
        return this;
    }

    private PushIdentity clearPushUuid() {
        pushUuidSet = false;
        pushUuid = null;
        return this;
    }

    private boolean packageNameSet = false;

    private boolean isPackageNameSet() {
        return packageNameSet;
    }

    /**
     * Starts as "" with packageNameSet false, and clearPackageName restores that pair. The flag,
     * not the string, shows whether a name was given.
     */
    private String packageName = "";

    private String getPackageName() {
        return packageName;
    }

    private PushIdentity setPackageName(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        packageNameSet = true;
        packageName = value;
        return this;
    }

    private PushIdentity clearPackageName() {
        packageNameSet = false;
        packageName = "";
        return this;
    }

    private void mergeFrom(final d input) throws IOException {
        while (true) {
            // Tag 10 is field 1 and tag 18 is field 2, both wire type 2 (1 * 8 + 2 and 2 * 8 + 2).
            // A repeated tag overwrites the earlier value, and any other tag ends the loop.
            switch (input.a()) {
                case 0: {  // end of input
                    return;
                }
                default: {
                    return;
                }
                case 10: {
                    final Span value = new Span();
                    value.write(input.h().b());
                    setPushUuid(value);
                    break;
                }
                case 18: {
                    final String value = input.g();
                    setPackageName(value);
                    break;
                }
            }
        }
    }

    /**
     * pushUuid is checked first, so when both fields are missing the error names pushUuid.
     */
    private void checkRequiredFields() throws f {
        if (!pushUuidSet) {
            throw new f(
                "missing field: pushUuid");
        }
        if (!packageNameSet) {
            throw new f(
                "missing field: packageName");
        }
    }

    private boolean hasRequiredFields() {
        if (!pushUuidSet) {
            return false;
        }
        if (!packageNameSet) {
            return false;
        }
        return true;
    }

    private void writeTo(final e output) throws IOException {
        // The check throws before anything is written, so output is never partial.
        checkRequiredFields();
        if (isPushUuidSet()) {
            output.a(1, getPushUuid().read());
        }
        if (isPackageNameSet()) {
            output.a(2, getPackageName());
        }
    }

    private int memoizedSerializedSize = -1;

    private int getSerializedSize() throws f {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // This must add exactly the fields writeTo emits, under the same numbers, or the
        // fixed-size array in read will not match.
        if (isPushUuidSet()) {
            size += e.b(1,
              a.a(getPushUuid().read()));
        }
        if (isPackageNameSet()) {
            size += e.b(2,
              getPackageName());
        }
        return size;
    }

    @Override
    public final byte[] read() throws f {
        try {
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
            // Parsing accepts input without either field. This check afterwards is what rejects
            // input missing one.
            checkRequiredFields();
        } catch (final IOException e) {
            throw new RuntimeException(
                "Reading from a byte array threw an IOException (should " +
                        "never happen).", e);
        }
    }
}
