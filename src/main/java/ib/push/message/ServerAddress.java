/*
 * Represents a server endpoint made of a DataType, an ip string and an int32 port, serialized in
 * protobuf wire format through ByteStore. The setters are private, so outside this class an
 * instance gets its values from write. write parses with mergeFrom, requires the stream to end at
 * tag 0 and requires all three fields; the public getters then expose the values. read rebuilds
 * the bytes after checking all three fields, writing each one whose has-flag is set.
 */
package ib.push.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class ServerAddress extends Object implements ByteStore
{

    /**
     * <code>required DataType type = 1;</code>
     */
    private        boolean  hasType = false;

    private boolean hasType()
    {
        return hasType;
    }

    /**
     * <code>required DataType type = 1;</code>
     */
    private        DataType type    = null;

    /**
     * Returns the stored value without consulting hasType; before a successful write it is null.
     */
    public final DataType getType()
    {
        return (type);
    }

    private ServerAddress setType(final DataType value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        hasType = true;
        type = value;
        return this;
    }

    private ServerAddress clearType()
    {
        hasType = false;
        type = null;
        return this;
    }

    /**
     * <code>required string ip = 2;</code>
     */
    private boolean hasIp = false;

    private boolean hasIp()
    {
        return hasIp;
    }

    /**
     * <code>required string ip = 2;</code>
     */
    private String ip    = "";

    /**
     * Before a value is parsed this returns the initial value rather than any sign that ip is
     * absent; only the private hasIp records that.
     */
    public final String getIp()
    {
        return (ip);
    }

    private ServerAddress setIp(final String value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        hasIp = true;
        ip = value;
        return this;
    }

    private ServerAddress clearIp()
    {
        hasIp = false;
        ip = "";
        return this;
    }

    /**
     * <code>required int32 port = 3;</code>
     */
    private boolean hasPort = false;

    private boolean hasPort()
    {
        return hasPort;
    }

    /**
     * <code>required int32 port = 3;</code>
     */
    private Integer port    = 0;

    public final Integer getPort()
    {
        return (port);
    }

    private ServerAddress setPort(final Integer value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        hasPort = true;
        port = value;
        return this;
    }

    private ServerAddress clearPort()
    {
        hasPort = false;
        port = 0;
        return this;
    }

    private void mergeFrom(final CodedInputStream input) throws IOException
    {
        while (true)
        {
            // Case 8 is field 1 as a varint, 18 is field 2 length-delimited and 24 is field 3 as a
            // varint (3 << 3 | 0); a field seen with another wire type falls to default and is
            // skipped.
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
                case 8:
                {
                    // type
                    int      tmpRawValue = input.readEnum();
                    // A number with no DataType constant gives null here. It is then reported
                    // as a protocol error.
                    DataType tmpValue    = DataType.forNumber(tmpRawValue);
                    if (tmpValue == null)
                    {
                        throw new InvalidProtocolBufferException("unknown value for field: type");
                    }
                    hasType = true;
                    type = tmpValue;
                    break;
                }
                case 18:
                {
                    // ip
                    String tmpValue = input.readString();
                    if (tmpValue == null)
                    {
                        throw new NullPointerException();
                    }
                    hasIp = true;
                    ip = tmpValue;
                    break;
                }
                case 24:
                {
                    // port
                    Integer tmpValue = input.readInt32();
                    if (tmpValue == null)
                    {
                        throw new NullPointerException();
                    }
                    hasPort = true;
                    port = tmpValue;
                    break;
                }
            }
        }
    }

    private void checkInitialized() throws InvalidProtocolBufferException
    {
        // Required fields are checked in the order type, ip, port, and only the first missing one
        // is reported.
        if (!hasType)
        {
            throw new InvalidProtocolBufferException("missing field: type");
        }

        if (!hasIp)
        {
            throw new InvalidProtocolBufferException("missing field: ip");
        }

        if (!hasPort)
        {
            throw new InvalidProtocolBufferException("missing field: port");
        }
    }

    /**
     * Boolean twin of checkInitialized over the same three flags.
     */
    private boolean isInitialized()
    {
        if (!hasType)
        {
            return false;
        }

        if (!hasIp)
        {
            return false;
        }

        if (!hasPort)
        {
            return false;
        }

        return true;
    }

    private void writeTo(final CodedOutputStream output) throws IOException
    {
        // Throws before writing when any required field is unset, so read returns no bytes for an
        // incomplete object.
        this.checkInitialized();

        if (this.hasType())
        {
            // The enum is written by its number; DataType.forNumber in mergeFrom maps it back, and
            // an unmapped number fails the parse.
            output.writeEnum(1, this.getType().getNumber());
        }

        if (this.hasIp())
        {
            output.writeString(2, this.getIp());
        }

        if (this.hasPort())
        {
            output.writeInt32(3, this.getPort().intValue());
        }
    }

    // never updated, so the size is computed on every call
    private          int memoizedSize = -1;

    private int getSerializedSize() throws InvalidProtocolBufferException
    {
        int size = (memoizedSize);
        if (size != -1)
        {
            return (size);
        }

        // Must match writeTo field for field, since read allocates exactly this many bytes; a
        // 9-character ASCII ip adds 1 + 1 + 9 = 11.
        size = 0;
        if (this.hasType())
        {
            size += CodedOutputStream.computeEnumSize(1, this.getType().getNumber());
        }

        if (this.hasIp())
        {
            size += CodedOutputStream.computeStringSize(2, this.getIp());
        }

        if (this.hasPort())
        {
            // A port below 16384 takes one tag byte plus at most two varint bytes, so 8080 gives
            // 3; a negative int32 is sign-extended to ten varint bytes, giving 11.
            size += CodedOutputStream.computeInt32Size(3, this.getPort().intValue());
        }

        return (size);
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException
    {
        try
        {
            // The buffer is sized exactly; checkNoSpaceLeft confirms writeTo filled it completely.
            final byte[] data = new byte[this.getSerializedSize()];
            final CodedOutputStream output = CodedOutputStream.newInstance(data);
            this.writeTo(output);
            output.checkNoSpaceLeft();
            return (data);
        }
        catch (InvalidProtocolBufferException e)
        {
            // Kept ahead of the IOException catch, since it is a subclass, so missing-field errors
            // reach the caller unwrapped.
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
            // A null array throws NullPointerException at data.length; an empty one yields no
            // fields and then fails with missing field: type.
            final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
            this.mergeFrom(input);
            // Rejects input where mergeFrom stopped on an end-group tag rather than at the end of
            // the data.
            input.checkLastTagWas(0);
            // Validation after the full parse lets fields arrive in any order, with a later repeat
            // of a field replacing the earlier value.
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
