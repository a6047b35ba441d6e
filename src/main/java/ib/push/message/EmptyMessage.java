/*
 * Encodes and decodes a message that has no fields. read() always returns a zero-length array.
 * write() walks the input only to confirm that each field in it can be skipped, and it keeps none
 * of the values.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class EmptyMessage implements ByteStore {

    public EmptyMessage() {
    }

    // reads a single tag; there are no fields to fill
    private static void mergeFrom(CodedInputStream input)
            throws IOException {
        // Only the first tag is consumed, whatever it is, and the rest of the stream is left
        // unread.
        input.readTag();
    }

    private static void checkInitialized() throws InvalidProtocolBufferException {
    }

    private static boolean isInitialized() {
        return true;
    }

    private void writeTo()
            throws IOException {
    }

    private int memoizedSize = -1;

    private int getSerializedSize()
            throws InvalidProtocolBufferException {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            int size = memoizedSize;
            if (size == -1) {
                size = 0;
            }
            // With size 0 the array is empty and nothing is written to the stream, so
            // checkNoSpaceLeft finds it exactly full and passes.
            byte[] result = new byte[size];
            CodedOutputStream output = CodedOutputStream.newInstance(result);
            writeTo();
            output.checkNoSpaceLeft();
            return result;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(
                    "Serializing to a byte array threw an IOException " +
                            "(should never happen).", e);
        }
    }

    @Override
    public final void write(byte[] input)
            throws InvalidProtocolBufferException {
        try {
            // A null array fails here with NullPointerException on input.length, before any
            // parsing starts.
            CodedInputStream inputStream = CodedInputStream.newInstance(input, 0, input.length);
            // Any field present is skipped, so only an end-group tag makes checkLastTagWas fail.
            int tag;
            while ((tag = inputStream.readTag()) != 0 && inputStream.skipField(tag)) {
            }
            inputStream.checkLastTagWas(0);
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes, such as a truncated length or varint, throw
            // InvalidProtocolBufferException from readTag or skipField and are rethrown unchanged.
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(
                    "Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
