package ib.push.message;

import ib.push.g.a.d;
import ib.push.g.a.e;
import ib.push.g.a.f;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

/**
 * A message with no fields. read always returns a zero-length array, and write keeps nothing from
 * its input.
 */
public final class EmptyMessage3 implements ByteStore {
    private static void readEmptyFrom(final d input) throws IOException {
        while (true) {
            // Every tag ends the loop, 0 or not, so no field content is ever consumed.
            switch (input.a()) {
                case 0: {  // end of input
                    return;
                }
                default: {
                    return;
                }
            }
        }
    }

    private static void checkRequiredFields() throws f {
    }

    private static boolean isInitialized() {
        return true;
    }

    private void initFields() throws IOException {
    }

    private int memoizedSerializedSize = -1;

    private int getSerializedSize() throws f {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        return size;
    }

    @Override
    public final byte[] read() throws f {
        try {
            // getSerializedSize is always 0 here, so the array has length 0 and nothing is written
            // into it.
            final byte[] byteArray = new byte[getSerializedSize()];
            final e output = e.a(byteArray);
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
            readEmptyFrom(input);
            // the last tag read must be the end-of-input marker
            input.a(0);
        } catch (final IOException e) {
            throw new RuntimeException(
                "Reading from a byte array threw an IOException (should " +
                        "never happen).", e);
        }
    }
}
