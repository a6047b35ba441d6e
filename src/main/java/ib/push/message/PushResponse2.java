/*
 * Wraps one required StatusResponse and converts it to and from wire bytes through read() and
 * write(). write() parses with mergeFrom, then checks that the input ended at tag 0 and that the
 * status is present. read() sizes the output, writes field 1 as a length-delimited block, and
 * throws if the status was never set. Only the getter is public, so the status gets filled only by
 * parsing.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PushResponse2
    implements ByteStore
{

    public PushResponse2()
    {
    }

    private boolean hasResponseCode()
    {
        return hasResponseCode;
    }

    /**
     * Returns null until a tag-10 block has been parsed. After a successful write() the value is
     * non-null.
     */
    public final StatusResponse getResponseCode()
    {
        return responseCode;
    }

    private PushResponse2 setResponseCode(StatusResponse statusresponse)
    {
        if(statusresponse == null)
        {
            throw new NullPointerException();
        } else
        {
            hasResponseCode = true;
            responseCode = statusresponse;
            return this;
        }
    }

    private PushResponse2 clearResponseCode()
    {
        hasResponseCode = false;
        responseCode = null;
        return this;
    }

    private boolean hasResponseCode;
    private StatusResponse responseCode;
    /**
     * Tag 10 = (1 << 3) | 2, a length-delimited field 1. Any other non-zero tag is skipped, and
     * write() then checks the last tag read.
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
                StatusResponse statusresponse = new StatusResponse();
                // The block is decoded by a fresh StatusResponse through its own write, then
                // stored. A second tag 10 replaces the first.
                statusresponse.write(codedinputstream.readBytes().toByteArray());
                setResponseCode(statusresponse);
                break;

            default:
                if(!codedinputstream.skipField(i))
                    return;
                break;
            }
        while(true);
    }

    /**
     * Called both after parsing and before writing, so a message without its status can be neither
     * read in nor written out.
     */
    private void checkRequired()
        throws InvalidProtocolBufferException
    {
        if(!hasResponseCode)
            throw new InvalidProtocolBufferException("missing field: responseCode");
        else
            return;
    }

    private boolean isInitialized()
    {
        return hasResponseCode;
    }

    private void writeTo(CodedOutputStream codedoutputstream)
        throws IOException
    {
        // Fails before the stream is touched, leaving the output array unwritten.
        checkRequired();
        if(hasResponseCode())
            codedoutputstream.writeByteArray(1, getResponseCode().read());
    }

    private int memoizedSize = -1;
    /**
     * Example: a status whose read() yields 5 bytes costs 1 tag byte + 1 length byte + 5 = 7. The
     * status read() runs here and again in writeTo, and the lengths must match for
     * checkNoSpaceLeft.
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
            if(hasResponseCode())
                i = CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(getResponseCode().read())) + 0;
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
            // A null array throws NullPointerException here.
            CodedInputStream codedinputstream = CodedInputStream.newInstance(bytes, 0, bytes.length);
            mergeFrom(codedinputstream);
            codedinputstream.checkLastTagWas(0);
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
