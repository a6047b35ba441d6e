/*
 * Holds one optional unsigned 32-bit count and converts it to and from protobuf wire bytes through
 * the ByteStore pair. write parses a byte array into this object via mergeFrom, which knows only
 * field 1 as a varint and skips every other field. read works the other way: it computes the exact
 * encoded size, allocates that many bytes and lets writeTo fill them. The hasValue flag, not the
 * value, decides whether field 1 appears in the output.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class CountMessage implements ByteStore
{
    /**
     * Set only by setValue and cleared by clearValue; writeTo emits field 1 only while this is
     * true, so a set value of 0 still encodes as the two bytes tag 8 and 0, while an unset value
     * encodes as an empty array.
     */
    private boolean                            hasValue                    = false;
    private boolean hasValue() { return hasValue; }
    private Integer value                    = 0;
    public final Integer getValue() { return value; }
    private CountMessage setValue(final Integer value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        hasValue = true;
        this.value = value;
        return this;
    }

    private CountMessage clearValue()
    {
        hasValue = false;
        value = 0;
        return this;
    }

    private void mergeFrom(final CodedInputStream input) throws IOException
    {
        for (;;)
        {
            int tag;
            switch (tag = input.readTag())
            {
                case 0:
                    return;
                // Tag 8 is field 1 with wire type 0, computed as 1 << 3 | 0, so the value arrives
                // as a varint; readTag returns 0 at end of input, and skipField returns false on
                // an end-group tag, which also ends the loop.
                case 8:
                    setValue(input.readUInt32());
                    break;
                default:
                    if (!input.skipField(tag))
                    {
                        return;
                    }
                    break;
            }
        }
    }

    private static void checkRequiredFields() throws InvalidProtocolBufferException
    {
    }

    private static boolean isInitialized()
    {
        return true;
    }

    private void writeTo(final CodedOutputStream output) throws IOException
    {
        if (hasValue)
        {
            output.writeUInt32(1, value);
        }
    }

    /**
     * -1 marks that no size is cached; any other value would be returned as is by
     * getSerializedSize and used directly by read.
     */
    private int memoizedSize = -1;

    private int getSerializedSize() throws InvalidProtocolBufferException
    {
        int size = memoizedSize;
        if (size != -1)
        {
            return size;
        }

        size = 0;
        if (hasValue)
        {
            size += CodedOutputStream.computeUInt32Size(1, value);
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException
    {
        try
        {
            // Sizes the array the same way as getSerializedSize, for example a value of 300 gives
            // 1 tag byte plus a 2-byte varint, 3 bytes in all; checkNoSpaceLeft then throws if
            // writeTo filled fewer bytes than were allocated.
            int size = memoizedSize;
            if (size == -1)
            {
                size = 0;
                if (hasValue)
                {
                    size += CodedOutputStream.computeUInt32Size(1, value);
                }
            }
            final byte[] result = new byte[size];
            final CodedOutputStream output = CodedOutputStream.newInstance(result);
            writeTo(output);
            output.checkNoSpaceLeft();
            return result;
        }
        catch (InvalidProtocolBufferException e)
        {
            throw e;
        }
        catch (final IOException e)
        {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).",
                    e);
        }
    }

    @Override
    public final void write(final byte[] data) throws InvalidProtocolBufferException
    {
        try
        {
            final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
            mergeFrom(input);
            // There are no required fields to check, so empty input parses without error and
            // leaves the current value and flag as they were.
            input.checkLastTagWas(0);
        }
        catch (InvalidProtocolBufferException e)
        {
            throw e;
        }
        catch (final IOException e)
        {
            throw new RuntimeException(
                    "Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
