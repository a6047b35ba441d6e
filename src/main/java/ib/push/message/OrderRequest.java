/*
 * Models a subscription request of four required fields and converts it to and from protobuf wire
 * bytes through the ByteStore pair. write parses bytes into this object with mergeFrom and then
 * insists that all four fields were seen; read sizes the output, then writeTo checks the same four
 * fields before emitting them in field-number order. The key is a nested Span that is itself a
 * ByteStore, so parsing hands its bytes to Span.write and serializing takes them from Span.read.
 * Each has-flag records whether its field was set, independently of the stored value.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

//消息推送订阅类
public final class OrderRequest implements ByteStore
{
    // 消息Key
    private boolean                            hasOrderKey                    = false;
    private boolean hasOrderKey() { return hasOrderKey; }
    /**
     * Null until set; writeTo and both size computations call orderKey.read() only after checking
     * hasOrderKey, so the flag must stay in step with this reference.
     */
    private Span orderKey                    = null;
    public final Span getOrderKey() { return orderKey; }
    private OrderRequest setOrderKey(final Span orderKey)
    {
        if (orderKey == null)
        {
            throw new NullPointerException();
        }
        hasOrderKey = true;
        this.orderKey = orderKey;
        return this;
    }

    private OrderRequest clearOrderKey()
    {
        hasOrderKey = false;
        orderKey = null;
        return this;
    }

    // 包名称
    private boolean                            hasPackageName                 = false;
    private boolean hasPackageName() { return hasPackageName; }
    private String packageName                 = "";
    /**
     * Returns the packageName field, or the empty string if it was never set or was cleared.
     */
    public final String getPackageManage() { return packageName; }
    private OrderRequest setPackageName(final String packageName)
    {
        if (packageName == null)
        {
            throw new NullPointerException();
        }
        hasPackageName = true;
        this.packageName = packageName;
        return this;
    }

    private OrderRequest clearPackageName()
    {
        hasPackageName = false;
        packageName = "";
        return this;
    }

    // 订阅类型
    private boolean                            hasOrderType               = false;
    private boolean hasOrderType() { return hasOrderType; }
    private LbsType orderType                 = null;
    public final LbsType getOrderType() { return orderType; }
    private OrderRequest setOrderType(final LbsType orderType)
    {
        if (orderType == null)
        {
            throw new NullPointerException();
        }
        hasOrderType = true;
        this.orderType = orderType;
        return this;
    }

    private OrderRequest clearOrderType()
    {
        hasOrderType = false;
        orderType = null;
        return this;
    }

    // 消息内容
    private boolean                            hasPayload                   = false;
    private boolean hasPayload() { return hasPayload; }
    private ByteString                         payload                      = null;
    public final ByteString getPayload() { return payload; }
    private OrderRequest setPayload(final ByteString payload)
    {
        if (payload == null)
        {
            throw new NullPointerException();
        }
        hasPayload = true;
        this.payload = payload;
        return this;
    }

    private OrderRequest clearPayload()
    {
        hasPayload = false;
        payload = null;
        return this;
    }

    /**
     * Reads fields until end of input, skipping tags this message does not know. A repeated tag
     * overwrites the earlier value, last one wins. Fields absent from the input keep whatever this
     * object already held, because nothing is reset first.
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
                // Tag 10 is field 1 with wire type 2, a length-prefixed block; its bytes are
                // parsed by a fresh Span, so a malformed key fails here before setOrderKey runs.
                case 10:
                    final Span key = new Span();
                    key.write(input.readBytes().toByteArray());
                    setOrderKey(key);
                    break;
                case 18:
                    // Tag 18 is field 2, length-prefixed; readString decodes the bytes as UTF-8.
                    setPackageName(input.readString());
                    break;
                case 24:
                    // setOrderType rejects null, so a number that forNumber does not know is
                    // reported as a parse error.
                    final LbsType type = LbsType.forNumber(input.readEnum());
                    if (type == null)
                    {
                        throw new InvalidProtocolBufferException("unknown value for field: orderType");
                    }
                    setOrderType(type);
                    break;
                case 34:
                    // Tag 34 is field 4, length-prefixed; the bytes are kept as a ByteString
                    // without further parsing.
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
        // Fields are checked in field-number order, so when several are missing the message names
        // only the first, for example orderKey.
        if (!hasOrderKey)
        {
            throw new InvalidProtocolBufferException("missing field: orderKey");
        }
        if (!hasPackageName)
        {
            throw new InvalidProtocolBufferException("missing field: packageName");
        }
        if (!hasOrderType)
        {
            throw new InvalidProtocolBufferException("missing field: orderType");
        }
        if (!hasPayload)
        {
            throw new InvalidProtocolBufferException("missing field: payload");
        }
    }

    /**
     * Gives the same answer as checkRequiredFields, returning false instead of throwing.
     */
    private boolean isInitialized()
    {
        if (!hasOrderKey)
        {
            return false;
        }
        if (!hasPackageName)
        {
            return false;
        }
        if (!hasOrderType)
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
        // Running the check first means nothing is written for an incomplete message; on a fresh
        // object read therefore throws "missing field: orderKey" after sizing the array at 0.
        checkRequiredFields();
        if (hasOrderKey)
        {
            output.writeByteArray(1, orderKey.read());
        }
        if (hasPackageName)
        {
            output.writeString(2, packageName);
        }
        if (hasOrderType)
        {
            // The enum goes out as its number, for example number 1 encodes as tag 24 followed by
            // one byte, 2 bytes in all.
            output.writeEnum(3, orderType.getNumber());
        }
        if (hasPayload)
        {
            output.writeBytes(4, payload);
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
        if (hasOrderKey)
        {
            // The key is serialized here for sizing and again in writeTo; both calls must produce
            // the same length or checkNoSpaceLeft in read fails.
            size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(orderKey.read()));
        }
        if (hasPackageName)
        {
            // For example a packageName of "abc" costs 1 tag byte, 1 length byte and 3 data bytes,
            // 5 in all.
            size += CodedOutputStream.computeStringSize(2, packageName);
        }
        if (hasOrderType)
        {
            size += CodedOutputStream.computeEnumSize(3, orderType.getNumber());
        }
        if (hasPayload)
        {
            size += CodedOutputStream.computeBytesSize(4, payload);
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException
    {
        try
        {
            int size = memoizedSize;
            if (size == -1)
            {
                // Repeats the getSerializedSize computation inline, so the array is exactly as
                // long as the four encoded fields together.
                size = 0;
                if (hasOrderKey)
                {
                    size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(orderKey.read()));
                }
                if (hasPackageName)
                {
                    size += CodedOutputStream.computeStringSize(2, packageName);
                }
                if (hasOrderType)
                {
                    size += CodedOutputStream.computeEnumSize(3, orderType.getNumber());
                }
                if (hasPayload)
                {
                    size += CodedOutputStream.computeBytesSize(4, payload);
                }
            }
            final byte[] result = new byte[size];
            final CodedOutputStream output = CodedOutputStream.newInstance(result);
            writeTo(output);
            // Throws if writeTo wrote fewer bytes than the computed size, which keeps the returned
            // array free of trailing zero bytes.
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
            // A nonzero last tag means parsing stopped at an end-group tag instead of reaching end
            // of input.
            input.checkLastTagWas(0);
            // Fields parsed before the failure stay set on this object even when this check
            // throws, since mergeFrom already applied them.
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
