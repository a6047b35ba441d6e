/*
 * Holds one push message in which only the PushProvider enum field is required, alongside up to
 * five nested messages of types RegisterDevice, RegistrationIdRequest2, RegistrationIdResponse,
 * PushIdentity and PhoneNumber. Each field pairs a value with a has-flag. The setters raise the
 * flag, the clear methods drop it, and both serialization and parsing act on the flags rather than
 * on null checks. read() encodes the protobuf wire format in four steps: it sums each present
 * field's encoded size, allocates an array of exactly that length, checks that type is present and
 * writes fields 1 to 6 in order. write(byte[]) parses tags back into this instance and gives each
 * nested field's bytes to a fresh instance's own write.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PushMessage2 implements ByteStore {
    private boolean hasType = false;

    private boolean hasType() {
        return hasType;
    }

    /**
     * Stays null while hasType is false. setType refuses null, so whenever the flag is true this
     * holds a value, which read() relies on when it calls getCode without a null check.
     */
    private PushProvider type = null;

    private PushProvider getType() {
        return type;
    }

    /**
     * Throws before touching either field, so a rejected null leaves the previous flag and value
     * intact. A second call replaces the value outright.
     */
    private PushMessage2 setType(PushProvider messageType) {
        if (messageType == null) {
            throw new NullPointerException();
        }
        hasType = true;
        type = messageType;
        return this;
    }

    /**
     * Resets flag and value together, so a cleared field is neither sized nor written by read().
     */
    private PushMessage2 clearType() {
        hasType = false;
        type = null;
        return this;
    }

    private boolean hasHeader = false;

    private boolean hasHeader() {
        return hasHeader;
    }

    private RegisterDevice header = null;

    private RegisterDevice getHeader() {
        return header;
    }

    /**
     * Keeps the reference passed in, not a copy. read() serializes the header through its own
     * read() at that time, so its state when read() runs is what gets encoded.
     */
    private PushMessage2 setHeader(RegisterDevice header) {
        if (header == null) {
            throw new NullPointerException();
        }
        hasHeader = true;
        this.header = header;
        return this;
    }

    private PushMessage2 clearHeader() {
        hasHeader = false;
        header = null;
        return this;
    }

    private boolean hasBody = false;

    private boolean hasBody() {
        return hasBody;
    }

    private RegistrationIdRequest2 body = null;

    private RegistrationIdRequest2 getBody() {
        return body;
    }

    private PushMessage2 setBody(RegistrationIdRequest2 body) {
        if (body == null) {
            throw new NullPointerException();
        }
        hasBody = true;
        this.body = body;
        return this;
    }

    private PushMessage2 clearBody() {
        hasBody = false;
        body = null;
        return this;
    }

    private boolean hasExtra = false;

    private boolean hasExtra() {
        return hasExtra;
    }

    private RegistrationIdResponse extra = null;

    private RegistrationIdResponse getExtra() {
        return extra;
    }

    private PushMessage2 setExtra(RegistrationIdResponse extra) {
        if (extra == null) {
            throw new NullPointerException();
        }
        hasExtra = true;
        this.extra = extra;
        return this;
    }

    private PushMessage2 clearExtra() {
        hasExtra = false;
        extra = null;
        return this;
    }

    private boolean hasMeta = false;

    private boolean hasMeta() {
        return hasMeta;
    }

    private PushIdentity meta = null;

    private PushIdentity getMeta() {
        return meta;
    }

    private PushMessage2 setMeta(PushIdentity meta) {
        if (meta == null) {
            throw new NullPointerException();
        }
        hasMeta = true;
        this.meta = meta;
        return this;
    }

    private PushMessage2 clearMeta() {
        hasMeta = false;
        meta = null;
        return this;
    }

    private boolean hasInfo = false;

    private boolean hasInfo() {
        return hasInfo;
    }

    private PhoneNumber info = null;

    private PhoneNumber getInfo() {
        return info;
    }

    private PushMessage2 setInfo(PhoneNumber info) {
        if (info == null) {
            throw new NullPointerException();
        }
        hasInfo = true;
        this.info = info;
        return this;
    }

    private PushMessage2 clearInfo() {
        hasInfo = false;
        info = null;
        return this;
    }

    /**
     * Reads tagged fields until the end of input or an end-group tag. Each nested field arrives as
     * length-delimited bytes and is parsed by a new instance's write, so a nested message that
     * breaks its own rules throws here. A field seen twice keeps only its last value; nested
     * messages are replaced, not merged.
     */
    private void mergeFromStream(final CodedInputStream codedInputStream) throws IOException {
        while (true) {
            final int tag = codedInputStream.readTag();
            switch (tag) {
            case 0:
                return;
            // Tag 8 is field 1 with wire type 0 (varint), carrying the enum code. fromCode yields
            // null for a code PushProvider does not know, which is a parse error.
            case 8:
                final PushProvider code;
                if ((code = PushProvider.fromCode(codedInputStream.readEnum())) == null) {
                    throw new InvalidProtocolBufferException("unknown value for field: type");
                }
                setType(code);
                continue;
            // Tags 18 to 50 step by 8 and stand for fields 2 to 6 with wire type 2
            // (length-delimited). For example, 42 = 5 << 3 | 2.
            case 18:
                final RegisterDevice header;
                (header = new RegisterDevice()).write(codedInputStream.readBytes().toByteArray());
                setHeader(header);
                continue;
            case 26:
                final RegistrationIdRequest2 body;
                (body = new RegistrationIdRequest2()).write(codedInputStream.readBytes().toByteArray());
                setBody(body);
                continue;
            case 34:
                final RegistrationIdResponse extra;
                (extra = new RegistrationIdResponse()).write(codedInputStream.readBytes().toByteArray());
                setExtra(extra);
                continue;
            case 42:
                final PushIdentity meta;
                (meta = new PushIdentity()).write(codedInputStream.readBytes().toByteArray());
                setMeta(meta);
                continue;
            case 50:
                final PhoneNumber info;
                (info = new PhoneNumber()).write(codedInputStream.readBytes().toByteArray());
                setInfo(info);
                continue;
            // Any other field is skipped. Tag 0 ends parsing without the check that type is
            // present.
            default:
                // skipField returns false for an end-group tag, which ends the parse without error
                // here.
                if (!codedInputStream.skipField(tag)) {
                    return;
                }
                break;
            }
        }
    }

    /**
     * The enum is the only required field. Both read() and write(byte[]) call this, so a message
     * without type can be neither produced nor accepted.
     */
    private void checkInitialized() throws InvalidProtocolBufferException {
        if (!this.hasType) {
            throw new InvalidProtocolBufferException("missing field: type");
        }
    }

    /**
     * Same rule as checkInitialized, reported as a boolean instead of an exception.
     */
    private boolean isInitialized() {
        if (!this.hasType) {
            return false;
        }
        return true;
    }

    /**
     * Writes present fields in ascending field number. Each nested message is encoded by its own
     * read(), which may throw InvalidProtocolBufferException if that message lacks its own
     * required fields.
     */
    private void writeTo(final CodedOutputStream codedOutputStream) throws IOException {
        this.checkInitialized();
        if (this.hasType) {
            codedOutputStream.writeEnum(1, this.type.getCode());
        }
        if (this.hasHeader) {
            codedOutputStream.writeByteArray(2, this.header.read());
        }
        if (this.hasBody) {
            codedOutputStream.writeByteArray(3, this.body.read());
        }
        if (this.hasExtra) {
            codedOutputStream.writeByteArray(4, this.extra.read());
        }
        if (this.hasMeta) {
            codedOutputStream.writeByteArray(5, this.meta.read());
        }
        if (this.hasInfo) {
            codedOutputStream.writeByteArray(6, this.info.read());
        }
    }

    // Cached serialized size; -1 means not yet computed.
    private int cachedSize = -1;

    /**
     * Builds a running total field by field, where each step adds tag, length prefix and payload
     * bytes. Example: type code 3 costs computeEnumSize(1, 3) = 2 (one tag byte and one varint
     * byte), and a 10-byte header adds 1 + 1 + 10 = 12, for 14 in all. Measuring a nested message
     * runs its read() and copies the result into a ByteString.
     */
    private int computeSerializedSize() throws InvalidProtocolBufferException {
        int serializedSize;
        if ((serializedSize = this.cachedSize) != -1) {
            return serializedSize;
        }
        int i = 0;
        if (this.hasType) {
            i = 0 + CodedOutputStream.computeEnumSize(1, this.type.getCode());
        }
        int n = i;
        if (this.hasHeader) {
            n = i + CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(this.header.read()));
        }
        int n2 = n;
        if (this.hasBody) {
            n2 = n + CodedOutputStream.computeBytesSize(3, ByteString.copyFrom(this.body.read()));
        }
        int n3 = n2;
        if (this.hasExtra) {
            n3 = n2 + CodedOutputStream.computeBytesSize(4, ByteString.copyFrom(this.extra.read()));
        }
        int n4 = n3;
        if (this.hasMeta) {
            n4 = n3 + CodedOutputStream.computeBytesSize(5, ByteString.copyFrom(this.meta.read()));
        }
        int n5 = n4;
        if (this.hasInfo) {
            n5 = n4 + CodedOutputStream.computeBytesSize(6, ByteString.copyFrom(this.info.read()));
        }
        return n5;
    }

    /**
     * Produces the encoded bytes in three passes: it sizes every present field, allocates an array
     * of that size, then writes the same fields in the same order. Every nested read() therefore
     * runs twice, once to measure and once to write.
     */
    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            int n;
            // The size is summed inline by the same per-field rules as computeSerializedSize
            // whenever cachedSize still holds -1.
            if ((n = this.cachedSize) == -1) {
                n = 0;
                if (this.hasType) {
                    n = 0 + CodedOutputStream.computeEnumSize(1, this.type.getCode());
                }
                if (this.hasHeader) {
                    n += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(this.header.read()));
                }
                if (this.hasBody) {
                    n += CodedOutputStream.computeBytesSize(3, ByteString.copyFrom(this.body.read()));
                }
                if (this.hasExtra) {
                    n += CodedOutputStream.computeBytesSize(4, ByteString.copyFrom(this.extra.read()));
                }
                if (this.hasMeta) {
                    n += CodedOutputStream.computeBytesSize(5, ByteString.copyFrom(this.meta.read()));
                }
                if (this.hasInfo) {
                    n += CodedOutputStream.computeBytesSize(6, ByteString.copyFrom(this.info.read()));
                }
            }
            // The CodedOutputStream writes into this fixed array. Writing more bytes than were
            // measured throws an out-of-space error instead of growing the array.
            final byte[] array = new byte[n];
            final CodedOutputStream output = CodedOutputStream.newInstance(array);
            // Runs after sizing, so the nested read() calls for measurement have already happened.
            // A missing type still throws before any byte is written.
            this.checkInitialized();
            if (this.hasType) {
                output.writeEnum(1, this.type.getCode());
            }
            if (this.hasHeader) {
                // This second header.read() must yield exactly as many bytes as the one measured
                // above. Otherwise the write overflows or checkNoSpaceLeft fails.
                output.writeByteArray(2, this.header.read());
            }
            if (this.hasBody) {
                output.writeByteArray(3, this.body.read());
            }
            if (this.hasExtra) {
                output.writeByteArray(4, this.extra.read());
            }
            if (this.hasMeta) {
                output.writeByteArray(5, this.meta.read());
            }
            if (this.hasInfo) {
                output.writeByteArray(6, this.info.read());
            }
            // Throws if fewer bytes were written than allocated, so the returned array never has
            // unused trailing bytes.
            output.checkNoSpaceLeft();
            return array;
        }
        catch (InvalidProtocolBufferException ex) {
            throw ex;
        }
        catch (IOException ex) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", ex);
        }
    }

    /**
     * Parses into this instance without clearing it first, so fields set earlier and absent from
     * the input keep their values. A null array throws NullPointerException at array.length. An
     * empty array yields tag 0 at once and then fails with "missing field: type" unless type was
     * already set.
     */
    @Override
    public final void write(final byte[] array) throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input = CodedInputStream.newInstance(array, 0, array.length);
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                // Unknown fields are skipped. At tag 0 (or an end-group tag) checkLastTagWas(0)
                // runs, and only then is type checked.
                default:
                    if (tag != 0 && input.skipField(tag)) {
                        continue;
                    }
                    input.checkLastTagWas(0);
                    this.checkInitialized();
                    return;
                case 8:
                    final PushProvider code;
                    // The parse aborts on the first unrecognised enum code, and the fields already
                    // stored from earlier tags stay set.
                    if ((code = PushProvider.fromCode(input.readEnum())) == null) {
                        throw new InvalidProtocolBufferException("unknown value for field: type");
                    }
                    this.setType(code);
                    continue;
                case 18:
                    final RegisterDevice header;
                    (header = new RegisterDevice()).write(input.readBytes().toByteArray());
                    this.setHeader(header);
                    continue;
                case 26:
                    final RegistrationIdRequest2 body;
                    (body = new RegistrationIdRequest2()).write(input.readBytes().toByteArray());
                    this.setBody(body);
                    continue;
                case 34:
                    final RegistrationIdResponse extra;
                    (extra = new RegistrationIdResponse()).write(input.readBytes().toByteArray());
                    this.setExtra(extra);
                    continue;
                case 42:
                    final PushIdentity meta;
                    (meta = new PushIdentity()).write(input.readBytes().toByteArray());
                    this.setMeta(meta);
                    continue;
                case 50:
                    final PhoneNumber info;
                    (info = new PhoneNumber()).write(input.readBytes().toByteArray());
                    this.setInfo(info);
                    continue;
                }
            }
        }
        catch (InvalidProtocolBufferException ex) {
            throw ex;
        }
        catch (IOException ex) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", ex);
        }
    }
}
