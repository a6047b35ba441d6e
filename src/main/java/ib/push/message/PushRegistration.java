/*
 * Holds one registration record as optional fields, each with its own has-flag, and converts it to
 * and from protocol buffer wire bytes through the ByteStore read and write methods. Callers build
 * it with the public chained setters and call read(). read() sizes the output with
 * getSerializedSize, fills an array of exactly that size through writeTo, and refuses to serialize
 * unless accessToken and deviceId are set. write() goes the other way: mergeFrom sends each tag to
 * a setter or to addEntry, then the end tag and the two required fields are checked. Nested values
 * travel as length-delimited byte blocks made and read by their own read and write.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Each field pairs a value with a has-flag, and the flag, not the value, decides whether the field
 * is written. A field set to its default (0, false or an empty string) is still emitted, while a
 * cleared field is not.
 */
public final class PushRegistration
    implements ByteStore
{

    public PushRegistration()
    {
    }

    private boolean hasAccessToken()
    {
        return hasAccessToken;
    }

    private AppSessionInfo getAccessToken()
    {
        return accessToken;
    }

    /**
     * A null argument throws NullPointerException before any state changes, so the flag and the
     * old value stay as they were. Every setter returns this so calls can be chained.
     */
    public final PushRegistration setAccessToken(AppSessionInfo appsessioninfo)
    {
        if(appsessioninfo == null)
        {
            throw new NullPointerException();
        } else
        {
            hasAccessToken = true;
            accessToken = appsessioninfo;
            return this;
        }
    }

    /**
     * Resets the value to the same default the field starts with and drops the flag, so writeTo
     * and getSerializedSize skip the field.
     */
    private PushRegistration clearAccessToken()
    {
        hasAccessToken = false;
        accessToken = null;
        return this;
    }

    /**
     * Required: checkRequired throws while this is false.
     */
    private boolean hasAccessToken;
    private AppSessionInfo accessToken;
    private boolean hasDeviceId()
    {
        return hasDeviceId;
    }

    private String getDeviceId()
    {
        return deviceId;
    }

    public final PushRegistration setDeviceId(String s)
    {
        if(s == null)
        {
            throw new NullPointerException();
        } else
        {
            hasDeviceId = true;
            deviceId = s;
            return this;
        }
    }

    private PushRegistration clearDeviceId()
    {
        hasDeviceId = false;
        deviceId = "";
        return this;
    }

    /**
     * Required as well: checkRequired throws while this is false.
     */
    private boolean hasDeviceId;
    private String deviceId = "";
    private boolean hasPayload()
    {
        return hasPayload;
    }

    private DeviceTokenMessage getPayload()
    {
        return payload;
    }

    private PushRegistration setPayload(DeviceTokenMessage devicetokenmessage)
    {
        if(devicetokenmessage == null)
        {
            throw new NullPointerException();
        } else
        {
            hasPayload = true;
            payload = devicetokenmessage;
            return this;
        }
    }

    private PushRegistration clearPayload()
    {
        hasPayload = false;
        payload = null;
        return this;
    }

    private boolean hasPayload;
    private DeviceTokenMessage payload;
    private boolean hasConfig()
    {
        return hasConfig;
    }

    private RegistrationIdRequest getConfig()
    {
        return config;
    }

    public final PushRegistration setConfig(RegistrationIdRequest registrationidrequest)
    {
        if(registrationidrequest == null)
        {
            throw new NullPointerException();
        } else
        {
            hasConfig = true;
            config = registrationidrequest;
            return this;
        }
    }

    private PushRegistration clearConfig()
    {
        hasConfig = false;
        config = null;
        return this;
    }

    private boolean hasConfig;
    private RegistrationIdRequest config;
    private boolean hasOptions()
    {
        return hasOptions;
    }

    private RegisterRequest getOptions()
    {
        return options;
    }

    public final PushRegistration setOptions(RegisterRequest registerrequest)
    {
        if(registerrequest == null)
        {
            throw new NullPointerException();
        } else
        {
            hasOptions = true;
            options = registerrequest;
            return this;
        }
    }

    private PushRegistration clearOptions()
    {
        hasOptions = false;
        options = null;
        return this;
    }

    private boolean hasOptions;
    private RegisterRequest options;
    private boolean hasCount()
    {
        return hasCount;
    }

    private Integer getCount()
    {
        return count;
    }

    /**
     * Example: setCount(0) still makes read() emit field 6 as two bytes, the tag 48 and a zero
     * varint, whereas after clearCount the field is left out.
     */
    public final PushRegistration setCount(Integer integer)
    {
        if(integer == null)
        {
            throw new NullPointerException();
        } else
        {
            hasCount = true;
            count = integer;
            return this;
        }
    }

    private PushRegistration clearCount()
    {
        hasCount = false;
        count = Integer.valueOf(0);
        return this;
    }

    private boolean hasCount;
    private Integer count = Integer.valueOf(0);
    private boolean hasLabel()
    {
        return hasLabel;
    }

    private String getLabel()
    {
        return label;
    }

    public final PushRegistration setLabel(String s)
    {
        if(s == null)
        {
            throw new NullPointerException();
        } else
        {
            hasLabel = true;
            label = s;
            return this;
        }
    }

    private PushRegistration clearLabel()
    {
        hasLabel = false;
        label = "";
        return this;
    }

    private boolean hasLabel;
    private String label = "";
    private boolean hasEnabled()
    {
        return hasEnabled;
    }

    private Boolean getEnabled()
    {
        return enabled;
    }

    public final PushRegistration setEnabled(Boolean value)
    {
        if(value == null)
        {
            throw new NullPointerException();
        } else
        {
            hasEnabled = true;
            enabled = value;
            return this;
        }
    }

    private PushRegistration clearEnabled()
    {
        hasEnabled = false;
        enabled = Boolean.valueOf(false);
        return this;
    }

    private boolean hasEnabled;
    private Boolean enabled = Boolean.valueOf(false);
    private boolean hasVerified()
    {
        return hasVerified;
    }

    private Boolean getVerified()
    {
        return verified;
    }

    public final PushRegistration setVerified(Boolean value)
    {
        if(value == null)
        {
            throw new NullPointerException();
        } else
        {
            hasVerified = true;
            verified = value;
            return this;
        }
    }

    private PushRegistration clearVerified()
    {
        hasVerified = false;
        verified = Boolean.valueOf(false);
        return this;
    }

    private boolean hasVerified;
    private Boolean verified = Boolean.valueOf(false);
    private boolean hasEntries()
    {
        return hasEntries;
    }

    private int getEntriesCount()
    {
        return entries.size();
    }

    private List<KeyValue> getEntries()
    {
        return entries;
    }

    /**
     * i must lie within 0..size-1.
     */
    private KeyValue getEntry(int i)
    {
        return entries.get(i);
    }

    /**
     * set replaces an existing element and never grows the list, so i must already index an entry.
     */
    private PushRegistration setEntry(int i, KeyValue keyvaluepair)
    {
        if(keyvaluepair == null)
        {
            throw new NullPointerException();
        } else
        {
            entries.set(i, keyvaluepair);
            hasEntries = true;
            return this;
        }
    }

    public final PushRegistration addEntry(KeyValue keyvaluepair)
    {
        if(keyvaluepair == null)
        {
            throw new NullPointerException();
        }
        // The list starts as Collections.emptyList(), and clearEntries resets it to that list,
        // which is immutable. Swapping in a fresh ArrayList before the first add avoids an
        // UnsupportedOperationException. An ArrayList that is merely empty is also replaced, which
        // loses nothing.
        if(entries.isEmpty())
            entries = new ArrayList<>();
        entries.add(keyvaluepair);
        hasEntries = true;
        return this;
    }

    private PushRegistration addAllEntries(Iterable<? extends KeyValue> iterable)
    {
        // Same immutable-list swap as in addEntry. A Collection is appended in one addAll call,
        // and any other Iterable is copied element by element.
        if(entries.isEmpty())
            entries = new ArrayList<>();
        if(iterable instanceof Collection)
        {
            entries.addAll((Collection<? extends KeyValue>)iterable);
        } else
        {
            for(KeyValue keyvaluepair : iterable)
                entries.add(keyvaluepair);

        }
        // The flag becomes true even when the iterable had no elements.
        hasEntries = true;
        return this;
    }

    private PushRegistration clearEntries()
    {
        // Restores the shared immutable empty list, so the next add must replace it first.
        entries = Collections.emptyList();
        hasEntries = false;
        return this;
    }

    private boolean hasEntries;
    private List<KeyValue> entries = Collections.emptyList();
    /**
     * Reads tag after tag until tag 0 (end of input), skipping unlisted tags. Each tag is the
     * field number shifted left three bits plus the wire type. For example, 90 = (11 << 3) | 2 is
     * a length-delimited entry and 48 = (6 << 3) | 0 is the varint count. A repeated single-valued
     * field overwrites the earlier value, while each tag-90 entry is appended.
     */
    private void mergeFrom(CodedInputStream codedinputstream)
        throws IOException
    {
        // Parsing merges into the current state and clears nothing first. Calling write() on a
        // populated object overwrites single-valued fields and appends further entries.
        int i;
        do
            switch(i = codedinputstream.readTag())
            {
            case 0: // '\0'
                // Tag 0 means the input is exhausted.
                return;

            // Tag 10 = (1 << 3) | 2. The block is read whole and decoded by a fresh AppSessionInfo
            // through its own write before being stored.
            case 10: // '\n'
                AppSessionInfo appsessioninfo = new AppSessionInfo();
                appsessioninfo.write(codedinputstream.readBytes().toByteArray());
                setAccessToken(appsessioninfo);
                break;

            // Tag 18 = (2 << 3) | 2, a length-delimited UTF-8 string.
            case 18: // '\022'
                String s = codedinputstream.readString();
                setDeviceId(s);
                break;

            // Tags 26, 34 and 42 are fields 3, 4 and 5, each a nested block decoded the same way
            // as field 1.
            case 26: // '\032'
                DeviceTokenMessage devicetokenmessage = new DeviceTokenMessage();
                devicetokenmessage.write(codedinputstream.readBytes().toByteArray());
                setPayload(devicetokenmessage);
                break;

            case 34: // '"'
                RegistrationIdRequest registrationidrequest = new RegistrationIdRequest();
                registrationidrequest.write(codedinputstream.readBytes().toByteArray());
                setConfig(registrationidrequest);
                break;

            case 42: // '*'
                RegisterRequest registerrequest = new RegisterRequest();
                registerrequest.write(codedinputstream.readBytes().toByteArray());
                setOptions(registerrequest);
                break;

            case 48: // '0'
                int j = codedinputstream.readInt32();
                setCount(Integer.valueOf(j));
                break;

            case 58: // ':'
                String labelValue = codedinputstream.readString();
                setLabel(labelValue);
                break;

            // Tags 64 and 72 are fields 8 and 9 with wire type 0, read as varint booleans.
            case 64: // '@'
                boolean enabledValue = codedinputstream.readBool();
                setEnabled(Boolean.valueOf(enabledValue));
                break;

            case 72: // 'H'
                boolean verifiedValue = codedinputstream.readBool();
                setVerified(Boolean.valueOf(verifiedValue));
                break;

            case 90: // 'Z'
                KeyValue keyvaluepair = new KeyValue();
                keyvaluepair.write(codedinputstream.readBytes().toByteArray());
                addEntry(keyvaluepair);
                break;

            default:
                // Unknown fields are skipped and not kept, so re-serializing drops them.
                if(!codedinputstream.skipField(i))
                    return;
                break;
            }
        while(true);
    }

    /**
     * Reports only the first missing field. accessToken is tested first, so when both are missing
     * the message names accessToken.
     */
    private void checkRequired()
        throws InvalidProtocolBufferException
    {
        if(!hasAccessToken)
            throw new InvalidProtocolBufferException("missing field: accessToken");
        if(!hasDeviceId)
            throw new InvalidProtocolBufferException("missing field: deviceId");
        else
            return;
    }

    /**
     * Same test as checkRequired, but it returns false instead of throwing.
     */
    private boolean isInitialized()
    {
        if(!hasAccessToken)
            return false;
        return hasDeviceId;
    }

	/**
	 * checkRequired runs first, so an incomplete record throws before any byte is written. Fields
	 * then go out in field-number order 1 to 9, then 11.
	 */
	private void writeTo(CodedOutputStream codedoutputstream)
        throws IOException
    {
        checkRequired();
        if(this.hasAccessToken)
            codedoutputstream.writeByteArray(1, this.accessToken.read());
        if(this.hasDeviceId)
            codedoutputstream.writeString(2, this.deviceId);
        if(this.hasPayload)
            codedoutputstream.writeByteArray(3, this.payload.read());
        if(this.hasConfig)
            codedoutputstream.writeByteArray(4, this.config.read());
        if(this.hasOptions)
            codedoutputstream.writeByteArray(5, this.options.read());
        if(this.hasCount)
            codedoutputstream.writeInt32(6, this.count.intValue());
        if(this.hasLabel)
            codedoutputstream.writeString(7, this.label);
        if(this.hasEnabled)
            codedoutputstream.writeBool(8, this.enabled.booleanValue());
        if(this.hasVerified)
            codedoutputstream.writeBool(9, this.verified.booleanValue());
        // Each entry is written as field 11 in list order, which is what tag 90 reads back. An
        // empty list writes nothing.
        for(Iterator iterator = this.entries.iterator(); iterator.hasNext(); codedoutputstream.writeByteArray(11, ((KeyValue)iterator.next()).read()));
    }
    
    private int memoizedSize = -1;
    /**
     * Returns memoizedSize when it is not -1 and otherwise sums each set field. The sum must equal
     * what writeTo writes, because read() allocates exactly this many bytes.
     */
    private int getSerializedSize()
        throws InvalidProtocolBufferException
    {
        int i;
        Iterator iterator;
        i = memoizedSize;
        if(i != -1)
            return i;
        i = 0;
        if(hasAccessToken())
            i = CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(getAccessToken().read())) + 0;
        if(hasDeviceId())
            i += CodedOutputStream.computeStringSize(2, getDeviceId());
        if(hasPayload())
            i += CodedOutputStream.computeBytesSize(3, ByteString.copyFrom(getPayload().read()));
        if(hasConfig())
            i += CodedOutputStream.computeBytesSize(4, ByteString.copyFrom(getConfig().read()));
        if(hasOptions())
            i += CodedOutputStream.computeBytesSize(5, ByteString.copyFrom(getOptions().read()));
        // int32 is a plain varint. 300 needs 2 bytes, so the field costs 3, while a negative value
        // is sign-extended to 10 bytes and costs 11.
        if(hasCount())
            i += CodedOutputStream.computeInt32Size(6, getCount().intValue());
        if(hasLabel())
            i += CodedOutputStream.computeStringSize(7, getLabel());
        // A bool always costs 2 bytes: tag plus a one-byte varint.
        if(hasEnabled())
            i += CodedOutputStream.computeBoolSize(8, getEnabled().booleanValue());
        if(hasVerified())
            i += CodedOutputStream.computeBoolSize(9, getVerified().booleanValue());
        // Each entry adds its own tag and length prefix, so 3 entries of 4 bytes cost 3 × (1 + 1 +
        // 4) = 18.
        iterator = getEntries().iterator();
        while(iterator.hasNext()) 
        {
            KeyValue keyvaluepair = (KeyValue)iterator.next();
            i += CodedOutputStream.computeBytesSize(11, ByteString.copyFrom(keyvaluepair.read()));
        }
        return i;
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
            // Throws if writeTo wrote fewer bytes than were computed, which catches a mismatch
            // between sizing and writing.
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
            // A null array throws NullPointerException at bytes.length before parsing starts.
            CodedInputStream codedinputstream = CodedInputStream.newInstance(bytes, 0, bytes.length);
            mergeFrom(codedinputstream);
            // Confirms parsing ended at end-of-input tag 0 rather than at an end-group tag that
            // stopped mergeFrom early.
            codedinputstream.checkLastTagWas(0);
            // Runs after parsing, so input with well-formed fields but no field 1 or 2 is still
            // rejected. Fields parsed before the throw stay set on this object.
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
