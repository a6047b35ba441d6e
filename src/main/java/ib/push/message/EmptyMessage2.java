/*
 * Represents a message with no fields. read always yields a zero-length array, and write accepts
 * any well-formed input and discards its contents.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class EmptyMessage2 implements ByteStore {
    // The message has no fields: only a single tag is consumed.
    private static void readFrom(final CodedInputStream input) throws IOException {
        input.readTag();
    }

    private static void checkRequired() throws InvalidProtocolBufferException {
    }

    private static boolean hasRequiredFields() {
        return true;
    }

    private void writeFields() throws IOException {
    }

    /**
     * Stays -1 because nothing in this class assigns it, and read then falls back to size 0.
     */
    private int memoizedSize = -1;

    private int computeSize() throws InvalidProtocolBufferException {
        final int memoizedSize;
        if ((memoizedSize = this.memoizedSize) != -1) {
            return memoizedSize;
        }
        return 0;
    }

    /**
     * With no fields the array has length 0. writeFields writes nothing, and checkNoSpaceLeft
     * passes because no bytes were expected.
     */
    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            int memoizedSize;
            if ((memoizedSize = this.memoizedSize) == -1) {
                memoizedSize = 0;
            }
            final byte[] array;
            final CodedOutputStream output = CodedOutputStream.newInstance(array = new byte[memoizedSize]);
            writeFields();
            output.checkNoSpaceLeft();
            return array;
        } catch (InvalidProtocolBufferException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", ex);
        }
    }

    @Override
    public final void write(final byte[] input) throws InvalidProtocolBufferException {
        try {
            // Unknown fields are not kept, so parsing followed by read gives an empty array
            // whatever the input held.
            final CodedInputStream input2 = CodedInputStream.newInstance(input, 0, input.length);
            while (true) {
                // Every field is skipped until end of input (tag 0).
                switch (input2.readTag()) {
                    default: {
                        if (input2.getLastTag() != 0 && input2.skipField(input2.getLastTag())) {
                            continue;
                        }
                        // Reached at end of input, or when skipField meets an end-group tag. In
                        // the second case checkLastTagWas(0) throws
                        // InvalidProtocolBufferException.
                        input2.checkLastTagWas(0);
                        return;
                    }
                }
            }
        } catch (InvalidProtocolBufferException ex) {
            // Caught first because it extends IOException, and passed on as is. Any other
            // IOException is wrapped in a RuntimeException.
            throw ex;
        } catch (IOException ex) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", ex);
        }
    }
}
