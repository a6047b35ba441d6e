/*
 * Serializes a protobuf message with no fields under the ByteStore read/write contract. read
 * always returns an empty array: memoizedSerializedSize is never assigned, so getSerializedSize
 * returns 0 and nothing is written. write parses the given bytes and skips every field it meets.
 * It then requires that parsing stopped on the end-of-input tag 0, so input that ends on an
 * end-group tag raises InvalidProtocolBufferException.
 */
package ib.push.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class EmptyMessage3 implements ByteStore {
    private static void readEmptyFrom(final CodedInputStream input) throws IOException {
        while (true) {
            // Tag 0 ends the loop; every other field is skipped.
            switch (input.readTag()) {
                case 0: {  // end of input
                    return;
                }
                default: {
                    // skipField returns false only for an end-group tag. Returning then leaves
                    // that tag as the last tag, so the check for tag 0 in write fails.
                    if (!input.skipField(input.getLastTag())) {
                        return;
                    }
                    break;
                }
            }
        }
    }

    private static void checkRequiredFields() throws InvalidProtocolBufferException {
    }

    private static boolean isInitialized() {
        return true;
    }

    private void initFields() throws IOException {
    }

    private int memoizedSerializedSize = -1;

    private int getSerializedSize() throws InvalidProtocolBufferException {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            final byte[] byteArray = new byte[getSerializedSize()];
            final CodedOutputStream output = CodedOutputStream.newInstance(byteArray);
            // With a zero-length buffer this check passes at once, which confirms that the
            // computed size matched what was written.
            output.checkNoSpaceLeft();
            return byteArray;
        } catch (final IOException e) {
            throw new RuntimeException(
                "Serializing to a byte array threw an IOException " +
                "(should never happen).", e);
        }
    }

    @Override
    public final void write(final byte[] data) throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
            readEmptyFrom(input);
            // the last tag read must be the end-of-input marker
            input.checkLastTagWas(0);
        } catch (InvalidProtocolBufferException e) {
            // Parse errors pass through unchanged, and only other IOExceptions are wrapped as
            // unchecked exceptions.
            throw e;
        } catch (final IOException e) {
            throw new RuntimeException(
                "Reading from a byte array threw an IOException (should " +
                        "never happen).", e);
        }
    }
}
