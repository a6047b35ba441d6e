/*
 * Carries a required string key and an optional PushService enum, converted to and from wire bytes
 * by read() and write(). Callers fill both through the public setters and call read(), which
 * refuses to serialize without the key. write() parses tags 10 and 16, rejects enum numbers that
 * PushService.fromValue does not map, and requires the key afterwards. The enum travels as its
 * getValue() number and is mapped back with fromValue.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class ServerKeyMessage
    implements ByteStore
{

    public ServerKeyMessage()
    {
    }

    private boolean hasServerMessageKey()
    {
        return hasServerMessageKey;
    }

    private String getServerMessageKey()
    {
        return serverMessageKey;
    }

    /**
     * An empty string counts as set: it clears no flag and is written as a 2-byte field.
     */
    public final ServerKeyMessage setServerMessageKey(String s)
    {
        if(s == null)
        {
            throw new NullPointerException();
        } else
        {
            hasServerMessageKey = true;
            serverMessageKey = s;
            return this;
        }
    }

    private ServerKeyMessage clearServerMessageKey()
    {
        hasServerMessageKey = false;
        serverMessageKey = "";
        return this;
    }

    private boolean hasServerMessageKey;
    private String serverMessageKey = "";
    private boolean hasKeyType()
    {
        return hasKeyType;
    }

    private PushService getKeyType()
    {
        return keyType;
    }

    /**
     * Null is refused with NullPointerException, so keyType is either unset or a real PushService.
     */
    public final ServerKeyMessage setKeyType(PushService pushservice)
    {
        if(pushservice == null)
        {
            throw new NullPointerException();
        } else
        {
            hasKeyType = true;
            keyType = pushservice;
            return this;
        }
    }

    /**
     * keyType is optional, so clearing it only drops field 2 from the output.
     */
    private ServerKeyMessage clearKeyType()
    {
        hasKeyType = false;
        keyType = null;
        return this;
    }

    private boolean hasKeyType;
    private PushService keyType;

    /**
     * Tag 10 = (1 << 3) | 2 is the key string, and tag 16 = (2 << 3) | 0 is the enum varint. A
     * later occurrence of either overwrites the earlier one, and other tags are skipped.
     */
    private void mergeFrom(CodedInputStream codedinputstream)
        throws IOException
    {
        int i;
        do
            switch(i = codedinputstream.readTag())
            {
            case 0: // '\0'
                return;

            case 10: // '\n'
                String s = codedinputstream.readString();
                setServerMessageKey(s);
                break;

            case 16: // '\020'
                // readEnum returns the raw number, which fromValue then maps to a constant.
                int j = codedinputstream.readEnum();
                PushService pushservice = PushService.fromValue(j);
                // If fromValue yields null, parsing fails with a parse error instead of leaving
                // keyType unset.
                if(pushservice == null)
                    throw new InvalidProtocolBufferException("unknown value for field: keyType");
                setKeyType(pushservice);
                break;

            default:
                if(!codedinputstream.skipField(i))
                    return;
                break;
            }
        while(true);
    }

    /**
     * Only the key is required, so a message with no keyType passes.
     */
    private void checkRequired()
        throws InvalidProtocolBufferException
    {
        if(!hasServerMessageKey)
            throw new InvalidProtocolBufferException("missing field: serverMessageKey");
        else
            return;
    }

    private boolean isInitialized()
    {
        return hasServerMessageKey;
    }

    /**
     * The enum goes out as its getValue() number, the same number fromValue maps back on parse.
     */
    private void writeTo(CodedOutputStream codedoutputstream)
        throws IOException
    {
        checkRequired();
        if(hasServerMessageKey())
            codedoutputstream.writeString(1, getServerMessageKey());
        if(hasKeyType())
            codedoutputstream.writeEnum(2, getKeyType().getValue());
    }

    private int memoizedSize = -1;
    /**
     * Example: key "abc" costs 1 tag byte + 1 length byte + 3 = 5, and an enum whose getValue() is
     * 1 adds 2, giving 7 bytes for read() to allocate.
     */
    private int getSerializedSize()
        throws InvalidProtocolBufferException
    {
        int i = memoizedSize;
        if(i != -1)
        {
            return i;
        } else
        {
            i = 0;
            if(hasServerMessageKey())
                i = CodedOutputStream.computeStringSize(1, getServerMessageKey()) + 0;
            if(hasKeyType())
                i += CodedOutputStream.computeEnumSize(2, getKeyType().getValue());
            return i;
        }
    }

    @Override
    public final byte[] read()
        throws InvalidProtocolBufferException
    {
        try
        {
            byte bytes[] = new byte[getSerializedSize()];
            CodedOutputStream codedoutputstream = CodedOutputStream.newInstance(bytes);
            writeTo(codedoutputstream);
            // Throws if fewer bytes were written than getSerializedSize computed.
            codedoutputstream.checkNoSpaceLeft();
            return bytes;
        }
        catch (InvalidProtocolBufferException ioexception)
        {
            throw ioexception;
        }
        catch(IOException ioexception)
        {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", ioexception);
        }
    }

    @Override
    public final void write(byte bytes[])
        throws InvalidProtocolBufferException
    {
        try
        {
            CodedInputStream codedinputstream = CodedInputStream.newInstance(bytes, 0, bytes.length);
            mergeFrom(codedinputstream);
            // Fails when mergeFrom stopped on an end-group tag instead of reaching tag 0.
            codedinputstream.checkLastTagWas(0);
            // An unknown enum number has already thrown inside mergeFrom, so this check only
            // concerns the key.
            checkRequired();
        }
        catch (InvalidProtocolBufferException ioexception)
        {
            throw ioexception;
        }
        catch(IOException ioexception)
        {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", ioexception);
        }
    }
}
