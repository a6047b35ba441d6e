/*
 * Holds one push request as protobuf-style fields and converts it to and from the wire format
 * through the ByteStore read and write methods. write parses bytes into the fields with mergeFrom,
 * then requires that the stream ended at tag 0 and that contentType, appId and adminId are
 * present. read sizes a buffer with getSerializedSize, fills it with writeTo and checks that every
 * byte was used. Each field keeps a has-flag beside its value, and the flags, not the values,
 * decide what gets serialized. The items are KeyValue objects, each carried under field 7 as its
 * own serialized bytes.
 */
package ib.push.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class PushRequest3 extends Object implements ByteStore
{

    // required ContentType contentType = 1;
    private        boolean     hasContentType = false;

    private boolean hasContentType()
    {
     return hasContentType;
    }

    // required ContentType contentType = 1;
    private        ContentType contentType    = null;

    private ContentType getContentType()
    {
     return contentType;
    }

    private PushRequest3 setContentType(final ContentType value)
    {
        // Null is rejected so the has-flag can never be true while the value is null; the other
        // setters keep the same rule.
        if (value == null)
        {
            throw new NullPointerException();
        }
     hasContentType = true;
        contentType = value;
        return this;
    }

    private PushRequest3 clearContentType()
    {
     hasContentType = false;
        contentType      = null;
        return this;
    }

    // required string appId = 2;
    private boolean hasAppId = false;

    private boolean hasAppId()
    {
     return hasAppId;
    }

    // required string appId = 2;
    private String appId = "";

    private String getAppId()
    {
     return appId;
    }

    private PushRequest3 setAppId(final String value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
     hasAppId = true;
        appId      = value;
        return this;
    }

    private PushRequest3 clearAppId()
    {
     // Resetting both flag and value returns the field to its unset state, so the next read leaves
     // field 2 out and fails in checkInitialized.
     hasAppId = false;
        appId      = "";
        return this;
    }

    // required string adminId = 3;
    private boolean hasAdminId = false;

    private boolean hasAdminId()
    {
     return hasAdminId;
    }

    // required string adminId = 3;
    private String adminId = "";

    private String getAdminId()
    {
     return adminId;
    }

    private PushRequest3 setAdminId(final String value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
     hasAdminId = true;
        adminId    = value;
        return this;
    }

    private PushRequest3 clearAdminId()
    {
     hasAdminId = false;
        adminId    = "";
        return this;
    }

    // optional string region = 4;
    private boolean hasRegion = false;

    private boolean hasRegion()
    {
     return hasRegion;
    }

    // optional string region = 4;
    private String region = "";

    private String getRegion()
    {
     return region;
    }

    private PushRequest3 setRegion(final String value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
     hasRegion = true;
        region      = value;
        return this;
    }

    private PushRequest3 clearRegion()
    {
     hasRegion = false;
        region      = "";
        return this;
    }

    // optional string locale = 5;
    private boolean hasLocale = false;

    private boolean hasLocale()
    {
     return hasLocale;
    }

    // optional string locale = 5;
    private String locale = "";

    private String getLocale()
    {
     return locale;
    }

    private PushRequest3 setLocale(final String value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
     hasLocale = true;
        locale      = value;
        return this;
    }

    private PushRequest3 clearLocale()
    {
     hasLocale = false;
        locale      = "";
        return this;
    }

    // optional int64 timestamp = 6;
    private boolean hasTimestamp = false;

    private boolean hasTimestamp()
    {
     return hasTimestamp;
    }

    // optional int64 timestamp = 6;
    private Long timestamp = 0L;

    private Long getTimestamp()
    {
     return timestamp;
    }

    private PushRequest3 setTimestamp(final Long value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
     hasTimestamp = true;
        timestamp      = value;
        return this;
    }

    private PushRequest3 clearTimestamp()
    {
     hasTimestamp = false;
        timestamp      = 0L;
        return this;
    }

    // repeated KeyValuePair items = 7;
    private boolean hasItems = false;

    private boolean hasItems()
    {
     return hasItems;
    }

    // repeated KeyValuePair items = 7;
    private List<KeyValue> items = Collections.emptyList();

    private int getItemCount()
    {
     return items.size();
    }

    /**
     * Returns the stored list itself, so before any item is added it is the immutable empty list
     * and cannot be modified through this reference.
     */
    private List<KeyValue> getItems()
    {
     return items;
    }

    private KeyValue getItem(final int index)
    {
        return items.get((index));
    }

    private PushRequest3 setItem(final int index, final KeyValue value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
     // Replaces an existing element only; an index outside 0 to getItemCount()-1 throws, so
     // nothing can be set before an item has been added.
     items.set((index), value);
        hasItems = true;
        return this;
    }

    private PushRequest3 addItem(final KeyValue value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }

        if (items.isEmpty())
        {
            items = new ArrayList<KeyValue>();
        }

        items.add(value);
        hasItems = true;
        return this;
    }

    private PushRequest3 addAllItems(final Iterable<? extends KeyValue> value)
    {
        if (items.isEmpty())
        {
            items = new ArrayList<KeyValue>();
        }

        // A Collection source is appended in one addAll call; any other Iterable is walked element
        // by element.
        if (value instanceof Collection)
        {
            items.addAll((Collection<? extends KeyValue>) (value));
        }
        else
        {
            for (final KeyValue v : value)
            {
                items.add(v);
            }
        }

        hasItems = true;
        return this;
    }

    private PushRequest3 clearItems()
    {
     items = Collections.emptyList();
        hasItems = false;
        return this;
    }

    /**
     * Fields are read until the default branch returns. Scalar fields overwrite any earlier value
     * and items are appended, so parsing into an object that already holds data merges rather than
     * replaces. Tags not listed are skipped.
     */
    private void mergeFrom(final CodedInputStream input) throws IOException
    {
        while (true)
        {
            // Each tag packs field number and wire type as (field << 3) | wireType, so the case
            // labels match both; a known field sent with a different wire type gets another tag,
            // falls to default and is skipped.
            final int tag = input.readTag();
            switch (tag)
            {
                default:
                {
                    // skip an unknown field; return at end of input (tag 0) or an end-group tag
                    if (tag != 0 && input.skipField(tag))
                    {
                        break;
                    }
                    return;
                }
                // 8 is field 1 as a varint: 1 << 3 | 0.
                case 8:
                {
                    // contentType
                    int     tmpRawValue = input.readEnum();
                    // An enum number with no ContentType constant gives null here. It is then
                    // reported as a protocol error.
                    ContentType tmpValue    = ContentType.fromValue(tmpRawValue);
                    if (tmpValue == null)
                    {
                        throw new InvalidProtocolBufferException("unknown value for field: contentType");
                    }
                    hasContentType = true;
                    contentType      = tmpValue;
                    break;
                }
                // 18, 26, 34 and 42 are fields 2 to 5 as length-delimited values (wire type 2);
                // for example 2 << 3 | 2 = 18.
                case 18:
                {
                    // appId
                    String tmpValue = input.readString();
                    if (tmpValue == null)
                    {
                        throw new NullPointerException();
                    }
                    hasAppId = true;
                    appId      = tmpValue;
                    break;
                }
                case 26:
                {
                    // adminId
                    String tmpValue = input.readString();
                    if (tmpValue == null)
                    {
                        throw new NullPointerException();
                    }
                    hasAdminId = true;
                    adminId    = tmpValue;
                    break;
                }
                case 34:
                {
                    // region
                    String tmpValue = input.readString();
                    if (tmpValue == null)
                    {
                        throw new NullPointerException();
                    }
                    hasRegion = true;
                    region      = tmpValue;
                    break;
                }
                case 42:
                {
                    // locale
                    String tmpValue = input.readString();
                    if (tmpValue == null)
                    {
                        throw new NullPointerException();
                    }
                    hasLocale = true;
                    locale      = tmpValue;
                    break;
                }
                // 48 is field 6 as a varint: 6 << 3 | 0.
                case 48:
                {
                    // timestamp
                    Long tmpValue = input.readInt64();
                    if (tmpValue == null)
                    {
                        throw new NullPointerException();
                    }
                    hasTimestamp = true;
                    timestamp      = tmpValue;
                    break;
                }
                // 58 is field 7, length-delimited; each occurrence appends one item, so repeated
                // tags build the list in stream order.
                case 58:
                {
                    // items
                    KeyValue tmpValue = new KeyValue();
                    // readBytes takes exactly the length-prefixed payload, which a fresh KeyValue
                    // parses; any exception from that parse propagates out of mergeFrom, leaving
                    // fields already read in place.
                    tmpValue.write(input.readBytes().toByteArray());
                    if (tmpValue == null)
                    {
                        throw new NullPointerException();
                    }

                    if (items.isEmpty())
                    {
                        items = new ArrayList<KeyValue>();
                    }

                    items.add(tmpValue);
                    hasItems = true;
                    break;
                }
            }
        }
    }

    private void checkInitialized() throws InvalidProtocolBufferException
    {
        // Checks the three required fields in declaration order and reports only the first one
        // missing; optional fields are not checked.
        if (!hasContentType)
        {
            throw new InvalidProtocolBufferException("missing field: contentType");
        }

        if (!hasAppId)
        {
            throw new InvalidProtocolBufferException("missing field: appId");
        }

        if (!hasAdminId)
        {
            throw new InvalidProtocolBufferException("missing field: adminId");
        }
    }

    /**
     * Same three checks as checkInitialized, but returns false instead of throwing.
     */
    private boolean isInitialized()
    {
        if (!hasContentType)
        {
            return false;
        }

        if (!hasAppId)
        {
            return false;
        }

        if (!hasAdminId)
        {
            return false;
        }

        return true;
    }

    private void writeTo(final CodedOutputStream output) throws IOException
    {
        // Validation comes first, so an object lacking a required field throws before any byte is
        // written into the buffer.
        this.checkInitialized();

        // Fields are written in field-number order, each only when its has-flag is set; these
        // conditions must match getSerializedSize, or the exact-size buffer allocated in read will
        // not fit.
        if (this.hasContentType())
        {
            output.writeEnum(1, this.getContentType().getValue());
        }

        if (this.hasAppId())
        {
            output.writeString(2, this.getAppId());
        }

        if (this.hasAdminId())
        {
            output.writeString(3, this.getAdminId());
        }

        if (this.hasRegion())
        {
            output.writeString(4, this.getRegion());
        }

        if (this.hasLocale())
        {
            output.writeString(5, this.getLocale());
        }

        if (this.hasTimestamp())
        {
            output.writeInt64(6, this.getTimestamp().longValue());
        }

        // Each item is serialized by its own read and written as length-delimited field 7;
        // getSerializedSize calls read again for the same item, so both calls must yield bytes of
        // equal length.
        for (final KeyValue element : this.getItems())
        {
            output.writeByteArray(7, element.read());
        }
    }

    // never updated, so the size is computed on every call
    private          int memoizedSize = -1;

    private int getSerializedSize() throws InvalidProtocolBufferException
    {
        int size = (memoizedSize);
        if (size != -1)
        {
            return size;
        }

        // Each term counts the tag, a length prefix for strings and bytes, and the payload: an
        // appId of "abc" gives computeStringSize(2, "abc") = 1 tag byte + 1 length byte + 3 = 5.
        size = 0;
        if (this.hasContentType())
        {
            // An enum number from 0 to 127 costs 2 bytes here: one tag byte and one varint byte.
            size += CodedOutputStream.computeEnumSize(1, this.getContentType().getValue());
        }

        if (this.hasAppId())
        {
            size += CodedOutputStream.computeStringSize(2, this.getAppId());
        }

        if (this.hasAdminId())
        {
            size += CodedOutputStream.computeStringSize(3, this.getAdminId());
        }

        if (this.hasRegion())
        {
            size += CodedOutputStream.computeStringSize(4, this.getRegion());
        }

        if (this.hasLocale())
        {
            size += CodedOutputStream.computeStringSize(5, this.getLocale());
        }

        if (this.hasTimestamp())
        {
            size += CodedOutputStream.computeInt64Size(6, this.getTimestamp().longValue());
        }

        for (final KeyValue element : this.getItems())
        {
            // The item's bytes are copied into a ByteString only to measure them; the size is one
            // tag byte plus the varint length plus the byte count.
            size += CodedOutputStream.computeBytesSize(7, ByteString.copyFrom(element.read()));
        }

        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException
    {
        try
        {
            // The array is sized exactly; checkNoSpaceLeft then confirms writeTo filled it,
            // catching any disagreement between the computed size and the bytes written.
            final byte[] data = new byte[this.getSerializedSize()];
            final CodedOutputStream output = CodedOutputStream.newInstance(data);
            this.writeTo(output);
            output.checkNoSpaceLeft();
            return data;
        }
        catch (InvalidProtocolBufferException e)
        {
            // This catch must precede the IOException one because InvalidProtocolBufferException
            // is its subclass; it lets missing-field errors reach callers unwrapped.
            throw e;
        }
        catch (IOException e)
        {
            throw new RuntimeException("Serializing to a byte array threw an IOException " + "(should never happen).", e);
        }
    }

    @Override
    public final void write(final byte[] data) throws InvalidProtocolBufferException
    {
        try
        {
            // A null array fails here with NullPointerException; an empty array makes mergeFrom
            // read tag 0 at once, and then checkInitialized reports contentType missing.
            final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
            this.mergeFrom(input);
            // Throws InvalidProtocolBufferException if mergeFrom stopped on an end-group tag
            // rather than at the end of the data.
            input.checkLastTagWas(0);
            // Required fields are checked only after the whole input is consumed, so they may
            // appear anywhere in the stream, and a later repeat of a scalar field wins.
            this.checkInitialized();
        }
        catch (InvalidProtocolBufferException e)
        {
            throw e;
        }
        catch (IOException e)
        {
            throw new RuntimeException("Reading from a byte array threw an IOException " + "(should never happen).", e);
        }
    }

}
