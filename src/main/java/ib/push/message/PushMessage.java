/*
 * Carries a push message as a protobuf-encoded message with three required fields: sMsgKey (1), a
 * nested Span carried as length-delimited bytes; packageName (2, string); and payload (3, raw
 * bytes). write(byte[]) parses through mergeFrom, which decodes the key by handing its bytes to a
 * new Span's write, and then requires all three fields. read() encodes through getSerializedSize
 * and writeTo, and both serialize the key again with Span's read. checkRequiredFields runs on both
 * paths, so a message lacking any field can be neither decoded nor encoded.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PushMessage implements ByteStore {
    private boolean hasSMsgKey;
    /**
     * Null until a key is decoded; the has flag guards every dereference in writeTo and
     * getSerializedSize.
     */
    private Span sMsgKey;
    private boolean hasPackageName;
    private String packageName;
    private boolean hasPayload;
    /**
     * Stays null rather than an empty ByteString until field 3 is decoded.
     */
    private ByteString payload;

    public PushMessage() {
    	this.hasSMsgKey = false;
    	this.sMsgKey = null;
    	this.hasPackageName = false;
    	this.packageName = "";
    	this.hasPayload = false;
    	this.payload = null;
    }

    @SuppressWarnings("unused")
	private boolean        hasSMsgKey() { return this.hasSMsgKey; }
    @SuppressWarnings("unused")
	private Span           getSMsgKey() { return this.sMsgKey; }
    
    private PushMessage setSMsgKey(Span value) {
    		if (value == null) throw new NullPointerException();

    		this.hasSMsgKey = true;
    		this.sMsgKey = value;

    		return this;
    }

    @SuppressWarnings("unused")
	private PushMessage clearSMsgKey() {
    		this.hasSMsgKey = false;
    		this.sMsgKey = null;
    		return this;
  	}

    @SuppressWarnings("unused")
	private boolean        hasPackageName() { return this.hasPackageName; }
    @SuppressWarnings("unused")
	private String         getPackageName() { return this.packageName; }
  	
    private PushMessage setPackageName(String value) {
    		if (value == null) throw new NullPointerException();

    		this.hasPackageName = true;
    		this.packageName = value;

    		return this;
    }

    @SuppressWarnings("unused")
	private PushMessage clearPackageName() {
    		this.hasPackageName = false;
    		this.packageName = "";
    		return this;
    }

    @SuppressWarnings("unused")
	private boolean        hasPayload() { return this.hasPayload; }
    @SuppressWarnings("unused")
	private ByteString     getPayload() { return this.payload; }
  	
    private PushMessage setPayload(ByteString value) {
    		if (value == null) throw new NullPointerException();

    		this.hasPayload = true;
    		this.payload = value;

    		return this;
      }

    @SuppressWarnings("unused")
	private PushMessage clearPayload() {
    		this.hasPayload = false;
    		this.payload = null;
    		return this;
    }

    // Reads fields until the end of input, skipping unknown ones.
    private void mergeFrom(CodedInputStream in) throws IOException {
        for (;;) {
            int i = in.readTag();

            switch (i) {
                case 0:
                    return;
                // 10 is field 1 with wire type 2 (1 << 3 | 2); 18 and 26 are fields 2 and 3 with
                // the same length-delimited type.
                case 10:
                    if (true) {
                        Span value;

                        // Each occurrence of field 1 builds a fresh Span, so a repeated key
                        // replaces the earlier one instead of merging into it.
                        value = new Span();
                        value.write(in.readBytes().toByteArray());
                        this.setSMsgKey(value);
                        continue;
                    }
                case 18:
                    if (true) {
                        String value;

                        value = in.readString();
                        this.setPackageName(value);
                        continue;
                    }
                case 26:
                    if (true) {
                        ByteString value;

                        // The payload is stored as read, without interpretation.
                        value = in.readBytes();
                        this.setPayload(value);
                        continue;
                    }
                default:
                    if (!in.skipField(i)) {
                        return;
                    }
                    // break leaves only the switch, so the loop goes on to the next tag just as
                    // continue does in the other cases.
                    break;
            }
        }
    }

    /**
     * Checks sMsgKey, packageName and payload in that order and names the first one missing.
     */
    @SuppressWarnings("unused")
	private void checkRequiredFields() throws InvalidProtocolBufferException {
        if (!this.hasSMsgKey) {
            throw new InvalidProtocolBufferException(
                    "missing field: sMsgKey");
        }

        if (!this.hasPackageName) {
            throw new InvalidProtocolBufferException(
                    "missing field: packageName");
        }

        if (!this.hasPayload) {
            throw new InvalidProtocolBufferException(
                    "missing field: payload");
        }
    }

    @SuppressWarnings("unused")
	private boolean isInitialized() {
        if (!this.hasSMsgKey) return false;
 
        if (!this.hasPackageName) return false;
 
        if (!this.hasPayload) return false;
  
        return true;
    }
  
    @SuppressWarnings("unused")
	private void writeTo(CodedOutputStream out) throws IOException {
        // Fails before anything is written, so read() on a new instance throws for the missing
        // sMsgKey.
        this.checkRequiredFields();

        if (this.hasSMsgKey) {
            // The key is serialized by Span's read and written as a length-prefixed byte field.
            // This must produce the same bytes as the call in getSerializedSize, or the sized
            // array will not match.
            out.writeByteArray(1, this.getSMsgKey().read());
        }

        if (this.hasPackageName) {
            out.writeString(2, this.getPackageName());
        }

        if (this.hasPayload) {
            out.writeBytes(3, this.getPayload());
        }
    }

    private int v_getSerializedSize = -1;

    @SuppressWarnings("unused")
	private int getSerializedSize() throws InvalidProtocolBufferException {
        if (this.v_getSerializedSize != -1) return this.v_getSerializedSize;

        int size = 0;

        if (this.hasSMsgKey) {
            // Example: a key serializing to 5 bytes costs 1 tag byte, 1 length byte and 5 data
            // bytes, 7 in total.
            size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(this.getSMsgKey().read()));
        }

        if (this.hasPackageName) {
            size += CodedOutputStream.computeStringSize(2, this.getPackageName());
        }

        if (this.hasPayload) {
            size += CodedOutputStream.computeBytesSize(3, this.getPayload());
        }

        return size;
    }

    // Serializes this message into a new byte array.
    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            int size = this.getSerializedSize();
            // The array is sized exactly: checkNoSpaceLeft fails if writeTo wrote fewer bytes, and
            // writing more ends in the RuntimeException below.
            byte[] result = new byte[size];
            CodedOutputStream output = CodedOutputStream.newInstance(result);

            this.writeTo(output);

            output.checkNoSpaceLeft();

            return result;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }

    // Merges the fields encoded in the given bytes into this message.
    @Override
    public final void write(byte[] data) throws InvalidProtocolBufferException {
        try {
            CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);

            this.mergeFrom(input);
 
            // Rejects input that stopped on an end-group tag rather than at the true end of the
            // data.
            input.checkLastTagWas(0);
 
            // Fields decoded before a missing-field failure stay set on this instance.
            this.checkRequiredFields();
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }

}
