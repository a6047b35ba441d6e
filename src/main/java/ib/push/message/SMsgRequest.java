/*
 * Models a message request with three required fields, a Span key, a package name string and a raw
 * payload, and converts it to and from protobuf wire bytes through the ByteStore pair. Callers
 * fill it with the public setters and then call read, which sizes the output, checks that all
 * three fields are present and writes them in field-number order. write does the reverse:
 * mergeFrom applies each field it finds, the key through a nested Span.write, and
 * checkRequiredFields then rejects any input that left a field unset.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class SMsgRequest implements ByteStore
{
    // 消息Key
    private boolean                            hasSMsgKey                    = false;
    private boolean hasSMsgKey() { return hasSMsgKey; }
    private Span sMsgKey                    = null;
    public final Span getSMsgKey() { return sMsgKey; }
    /**
     * Public, like the other two setters, so a caller must set all three fields before read or it
     * throws InvalidProtocolBufferException; chaining works because each setter returns this.
     */
    public final SMsgRequest setSMsgKey(final Span sMsgKey)
    {
        if (sMsgKey == null)
        {
            throw new NullPointerException();
        }
        hasSMsgKey = true;
        this.sMsgKey = sMsgKey;
        return this;
    }

    private SMsgRequest clearSMsgKey()
    {
        hasSMsgKey = false;
        sMsgKey = null;
        return this;
    }

    // 应用包信息
    private boolean                            hasPackageName              = false;
    private boolean hasPackageName() { return hasPackageName; }
    private String packageName                 = "";
    public final String getPackageName() { return packageName; }
    public final SMsgRequest setPackageName(final String packageName)
    {
        if (packageName == null)
        {
            throw new NullPointerException();
        }
        hasPackageName = true;
        this.packageName = packageName;
        return this;
    }

    private SMsgRequest clearPackageName()
    {
        hasPackageName = false;
        packageName = "";
        return this;
    }

    // 消息内容
    private boolean                             hasPayload                   = false;
    private boolean hasPayload() { return hasPayload; }
    private ByteString                         payload                      = null;
    public final ByteString getPayload() { return payload; }
    public final SMsgRequest setPayload(final ByteString payload)
    {
        if (payload == null)
        {
            throw new NullPointerException();
        }
        hasPayload = true;
        this.payload = payload;
        return this;
    }

    private SMsgRequest clearPayload()
    {
        hasPayload = false;
        payload = null;
        return this;
    }

    /**
     * Reads fields until end of input, skipping unknown tags. A repeated tag overwrites the earlier
     * value. Fields missing from the input keep their current values, since nothing is cleared
     * first.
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
                // Tag 10 is field 1, length-prefixed; the bytes are handed to a fresh Span to
                // parse, so a bad key fails before setSMsgKey runs.
                case 10:
                    final Span key = new Span();
                    key.write(input.readBytes().toByteArray());
                    setSMsgKey(key);
                    break;
                case 18:
                    // Tag 18 is field 2, length-prefixed; readString decodes it as UTF-8.
                    setPackageName(input.readString());
                    break;
                // Tag 26 is field 3 with wire type 2, computed as 3 << 3 | 2; the payload bytes
                // are kept as they arrive.
                case 26:
                    setPayload(input.readBytes());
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
        // Checked in field-number order, so only the first missing field is named in the
        // exception.
        if (!hasSMsgKey)
        {
            throw new InvalidProtocolBufferException("missing field: sMsgKey");
        }
        if (!hasPackageName)
        {
            throw new InvalidProtocolBufferException("missing field: packageName");
        }
        if (!hasPayload)
        {
            throw new InvalidProtocolBufferException("missing field: payload");
        }
    }

    /**
     * Same answer as checkRequiredFields, as a boolean instead of an exception.
     */
    private boolean isInitialized()
    {
        if (!hasSMsgKey)
        {
            return false;
        }
        if (!hasPackageName)
        {
            return false;
        }
        if (!hasPayload)
        {
            return false;
        }

        return true;
    }

    private void writeTo(final CodedOutputStream output) throws IOException
    {
        // Refusing incomplete messages here means read never returns a partial encoding.
        checkRequiredFields();
        if (hasSMsgKey)
        {
            // sMsgKey.read() is called again here after the sizing pass; both calls must return
            // the same length or checkNoSpaceLeft in read throws.
            output.writeByteArray(1, sMsgKey.read());
        }
        if (hasPackageName)
        {
            output.writeString(2, packageName);
        }
        if (hasPayload)
        {
            output.writeBytes(3, payload);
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
        if (hasSMsgKey)
        {
            size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(sMsgKey.read()));
        }
        if (hasPackageName)
        {
            // For example "abc" costs 1 tag byte, 1 length byte and 3 data bytes, 5 in all.
            size += CodedOutputStream.computeStringSize(2, packageName);
        }
        if (hasPayload)
        {
            size += CodedOutputStream.computeBytesSize(3, payload);
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException
    {
        try
        {
            // Size is computed inline the same way as getSerializedSize, so the array exactly fits
            // the three fields.
            int size = memoizedSize;
            if (size == -1)
            {
                size = 0;
                if (hasSMsgKey)
                {
                    size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(sMsgKey.read()));
                }
                if (hasPackageName)
                {
                    size += CodedOutputStream.computeStringSize(2, packageName);
                }
                if (hasPayload)
                {
                    size += CodedOutputStream.computeBytesSize(3, payload);
                }
            }
            final byte[] result = new byte[size];
            final CodedOutputStream output = CodedOutputStream.newInstance(result);
            writeTo(output);
            // Throws if writeTo produced fewer bytes than were allocated.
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
            // Rejects input that stopped at an end-group tag instead of at end of data.
            input.checkLastTagWas(0);
            // Fields seen before this check remain set on this object even when it throws.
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
