/*
 * Carries one push response, a required nested StatusResponse plus an optional message string,
 * converted to and from protobuf wire format through the ByteStore read and write methods. write
 * parses bytes with mergeFrom, checks that the stream ended at tag 0 and that responseCode was
 * present. read sizes a buffer, writes into it and checks it was filled exactly. The nested
 * StatusResponse is handled purely as bytes, through its own read and write.
 */
package ib.push.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class PushResponse7 extends Object implements ByteStore
{

    // required ResponseCode responseCode = 1;
    private        boolean      hasResponseCode = false;

    private boolean hasResponseCode()
    {
        return hasResponseCode;
    }

    // required ResponseCode responseCode = 1;
    private        StatusResponse responseCode    = null;

    private StatusResponse getResponseCode()
    {
        return responseCode;
    }

    private PushResponse7 setResponseCode(final StatusResponse value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        hasResponseCode = true;
        responseCode = value;
        return this;
    }

    private PushResponse7 clearResponseCode()
    {
        hasResponseCode = false;
        responseCode = null;
        return this;
    }

    // optional string message = 2;
    private boolean hasMessage = false;

    private boolean hasMessage()
    {
        return hasMessage;
    }

    // optional string message = 2;
    private String message    = "";

    private String getMessage()
    {
        return message;
    }

    private PushResponse7 setMessage(final String value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        hasMessage = true;
        message = value;
        return this;
    }

    private PushResponse7 clearMessage()
    {
        hasMessage = false;
        message = "";
        return this;
    }

    private void mergeFrom(final CodedInputStream input) throws IOException
    {
        while (true)
        {
            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2) and 18 is field 2 with wire type 2;
            // anything else, including field 1 sent as a varint, falls to default and is skipped.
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
                case 10:
                {
                    // responseCode
                    StatusResponse tmpValue = new StatusResponse();
                    // readBytes takes exactly the length-prefixed payload, which a new
                    // StatusResponse parses; its exceptions propagate, and a repeated field 1
                    // replaces the earlier response rather than merging into it.
                    tmpValue.write(input.readBytes().toByteArray());
                    if (tmpValue == null)
                    {
                        throw new NullPointerException();
                    }
                    hasResponseCode = true;
                    responseCode = tmpValue;
                    break;
                }
                case 18:
                {
                    // message
                    String tmpValue = input.readString();
                    if (tmpValue == null)
                    {
                        throw new NullPointerException();
                    }
                    hasMessage = true;
                    message = tmpValue;
                    break;
                }
            }
        }
    }

    private void checkInitialized() throws InvalidProtocolBufferException
    {
        // Only responseCode is required, so this single message covers every case where
        // isInitialized is false.
        if (!this.isInitialized())
        {
            throw new InvalidProtocolBufferException("missing field: responseCode");
        }
    }

    private boolean isInitialized()
    {
        if (!hasResponseCode)
        {
            return false;
        }

        return true;
    }

    private void writeTo(final CodedOutputStream output) throws IOException
    {
        // Validation precedes writing, so a missing responseCode throws before the buffer is
        // touched.
        this.checkInitialized();

        if (this.hasResponseCode())
        {
            // The nested message is serialized here and again in getSerializedSize; both must give
            // the same length or the exact-size buffer in read will not match.
            output.writeByteArray(1, this.getResponseCode().read());
        }

        if (this.hasMessage())
        {
            output.writeString(2, this.getMessage());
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

        size = 0;
        if (this.hasResponseCode())
        {
            // Size is one tag byte plus a varint length plus the nested bytes: a 4-byte response
            // gives 1 + 1 + 4 = 6.
            size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(this.getResponseCode().read()));
        }

        if (this.hasMessage())
        {
            size += CodedOutputStream.computeStringSize(2, this.getMessage());
        }

        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException
    {
        try
        {
            // The buffer is sized exactly, and checkNoSpaceLeft confirms writeTo used all of it.
            final byte[] data = new byte[this.getSerializedSize()];
            final CodedOutputStream output = CodedOutputStream.newInstance(data);
            this.writeTo(output);
            output.checkNoSpaceLeft();
            return data;
        }
        catch (InvalidProtocolBufferException e)
        {
            // Caught before IOException, its superclass, so validation errors reach the caller
            // unwrapped.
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
            // Fields are not reset first, so write into an already populated object merges; an
            // empty array parses no fields and then fails on responseCode.
            final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
            this.mergeFrom(input);
            // Fails if parsing stopped at an end-group tag instead of the end of the data.
            input.checkLastTagWas(0);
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
