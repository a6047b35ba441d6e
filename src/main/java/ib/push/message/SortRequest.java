/*
 * Models a sort-and-page request of three required fields, a SortOrder, a start and a count, and
 * converts it to and from protobuf wire bytes through the ByteStore pair. Callers fill it with the
 * public setters and call read, which sizes the output, checks that all three fields are present
 * and writes them in field-number order. write parses with mergeFrom, mapping the enum number back
 * through SortOrder.forNumber, then rejects any input that left a field unset. The getters are
 * private, so from outside a parsed object's values are reached only by serializing it again.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class SortRequest implements ByteStore
{
    private boolean                            hasSortType                   = false;
    private boolean hasSortType() { return hasSortType; }
    private SortOrder sortType                  = null;
    private SortOrder getSortType() { return sortType; }
    /**
     * Public like setStart and setCount; all three must be called before read, since writeTo
     * throws on any missing field.
     */
    public final SortRequest setSortType(final SortOrder sortType)
    {
        if (sortType == null)
        {
            throw new NullPointerException();
        }
        hasSortType = true;
        this.sortType = sortType;
        return this;
    }

    private SortRequest clearSortType()
    {
        hasSortType = false;
        sortType = null;
        return this;
    }

    private boolean                            hasStart                      = false;
    private boolean hasStart() { return hasStart; }
    /**
     * Starts at 0, but hasStart stays false until setStart is called, so the default value alone
     * does not satisfy checkRequiredFields.
     */
    private Integer start                      = 0;
    private Integer getStart() { return start; }
    public final SortRequest setStart(final Integer start)
    {
        if (start == null)
        {
            throw new NullPointerException();
        }
        hasStart = true;
        this.start = start;
        return this;
    }

    private SortRequest clearStart()
    {
        hasStart = false;
        start = 0;
        return this;
    }

    private boolean                            hasCount                     = false;
    private boolean hasCount() { return hasCount; }
    private Integer count                      = 0;
    private Integer getCount() { return count; }
    public final SortRequest setCount(final Integer count)
    {
        if (count == null)
        {
            throw new NullPointerException();
        }
        hasCount = true;
        this.count = count;
        return this;
    }

    private SortRequest clearCount()
    {
        hasCount = false;
        count = 0;
        return this;
    }

    /**
     * Reads fields until end of input, skipping unknown tags. A repeated tag overwrites the earlier
     * value, and fields missing from the input keep their current values.
     */
    private void mergeFrom(final CodedInputStream input) throws IOException
    {
        for (;;)
        {
            int tag;
            switch (tag = input.readTag())
            {
                case 0:
                    return;
                // Tag 8 is field 1 as a varint holding the enum number.
                case 8:
                    // A null from forNumber is a parse error.
                    final SortOrder sortOrder = SortOrder.forNumber(input.readEnum());
                    if (sortOrder == null)
                    {
                        throw new InvalidProtocolBufferException("unknown value for field: sortType");
                    }
                    setSortType(sortOrder);
                    break;
                // Tags 16 and 24 are fields 2 and 3 as varints, read as signed 32-bit values.
                case 16:
                    setStart(input.readInt32());
                    break;
                case 24:
                    setCount(input.readInt32());
                    break;
                // An unknown tag is skipped.
                default:
                    if (!input.skipField(tag))
                    {
                        return;
                    }
                    break;
            }
        }
    }

    private void checkRequiredFields() throws InvalidProtocolBufferException
    {
        // Checked in field-number order, so only the first missing field is named.
        if (!hasSortType)
        {
            throw new InvalidProtocolBufferException("missing field: sortType");
        }
        if (!hasStart)
        {
            throw new InvalidProtocolBufferException("missing field: start");
        }
        if (!hasCount)
        {
            throw new InvalidProtocolBufferException("missing field: count");
        }
    }

    /**
     * Same answer as checkRequiredFields, as a boolean instead of an exception.
     */
    private boolean isInitialized()
    {
        if (!hasSortType)
        {
            return false;
        }
        if (!hasStart)
        {
            return false;
        }
        if (!hasCount)
        {
            return false;
        }

        return true;
    }

    private void writeTo(final CodedOutputStream output) throws IOException
    {
        // Running the check first means an incomplete request never yields a partial encoding.
        checkRequiredFields();
        if (hasSortType)
        {
            output.writeEnum(1, sortType.getNumber());
        }
        if (hasStart)
        {
            // writeInt32 sign-extends negatives to 64 bits, so a negative start or count takes a
            // 10-byte varint.
            output.writeInt32(2, start);
        }
        if (hasCount)
        {
            output.writeInt32(3, count);
        }
    }

    private int memoizedSize = -1;

    private int getSerializedSize() throws InvalidProtocolBufferException
    {
        int size = memoizedSize;
        if (size != -1)
        {
            return size;
        }

        size = 0;
        if (hasSortType)
        {
            size += CodedOutputStream.computeEnumSize(1, sortType.getNumber());
        }
        if (hasStart)
        {
            // For example start 0 costs 2 bytes, while count -1 costs 1 tag byte plus 10 varint
            // bytes, 11 in all.
            size += CodedOutputStream.computeInt32Size(2, start);
        }
        if (hasCount)
        {
            size += CodedOutputStream.computeInt32Size(3, count);
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException
    {
        try
        {
            // Computed inline the same way as getSerializedSize, so the array exactly fits the
            // three fields.
            int size = memoizedSize;
            if (size == -1)
            {
                size = 0;
                if (hasSortType)
                {
                    size += CodedOutputStream.computeEnumSize(1, sortType.getNumber());
                }
                if (hasStart)
                {
                    size += CodedOutputStream.computeInt32Size(2, start);
                }
                if (hasCount)
                {
                    size += CodedOutputStream.computeInt32Size(3, count);
                }
            }
            final byte[] result = new byte[size];
            final CodedOutputStream output = CodedOutputStream.newInstance(result);
            writeTo(output);
            // Throws if writeTo wrote fewer bytes than the computed size.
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
            input.checkLastTagWas(0);
            // Values parsed before this check stay on the object even when it throws.
            checkRequiredFields();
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
