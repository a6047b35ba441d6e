/*
 * Holds a device description as a protocol buffer message of six fields and converts it to and
 * from the wire format. Each field pairs a value with a has-flag. Setters set the flag, clear
 * methods reset it and restore the default, and only flagged fields are encoded. read sums the
 * per-field sizes, fills an exactly sized array in field-number order, and fails if deviceType,
 * deviceId, pcUuid or libVer is unset. write parses bytes into this same instance, overwriting the
 * fields it meets and leaving the others as they were, and then requires those four fields.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Fields 1 to 4 are required in both directions. Priority (field 5) and payload (field 6) are
 * optional and are left out of the output when unset.
 */
public final class DeviceInfo implements ByteStore {
    private boolean isDeviceTypeSet() {
        return this.hasDeviceType;
    }

    /**
     * Has-flag for field 1. deviceType is null whenever this is false, so every encode path tests
     * the flag before calling getNumber.
     */
    private boolean hasDeviceType = false;

    private ClientType deviceType = null;

    private ClientType getDeviceType() {
        return this.deviceType;
    }

    /**
     * Rejecting null keeps a set flag paired with a non-null value, which writeTo and computeSize
     * rely on when they call getNumber.
     */
    private DeviceInfo setDeviceType(final ClientType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.hasDeviceType = true;
        this.deviceType = value;
        return this;
    }

    /**
     * Resets both the flag and the value. After this, read and writeTo fail the required check
     * until the field is set again.
     */
    private DeviceInfo clearDeviceType() {
        this.hasDeviceType = false;
        this.deviceType = null;
        return this;
    }

    private boolean isDeviceIdSet() {
        return this.hasDeviceId;
    }

    /**
     * Presence is tracked apart from the value. A deviceId set to a value equal to the default
     * still counts as present and is encoded, because encoding looks only at the flag.
     */
    private boolean hasDeviceId = false;

    private String deviceId = "";

    private String getDeviceId() {
        return this.deviceId;
    }

    private DeviceInfo setDeviceId(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.hasDeviceId = true;
        this.deviceId = value;
        return this;
    }

    private DeviceInfo clearDeviceId() {
        this.hasDeviceId = false;
        this.deviceId = "";
        return this;
    }

    private boolean isPcUuidSet() {
        return this.hasPcUuid;
    }

    private boolean hasPcUuid = false;

    private String pcUuid = "";

    private String getPcUuid() {
        return this.pcUuid;
    }

    private DeviceInfo setPcUuid(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.hasPcUuid = true;
        this.pcUuid = value;
        return this;
    }

    private DeviceInfo clearPcUuid() {
        this.hasPcUuid = false;
        this.pcUuid = "";
        return this;
    }

    private boolean isLibVerSet() {
        return this.hasLibVer;
    }

    private boolean hasLibVer = false;

    private String libVer = "";

    private String getLibVer() {
        return this.libVer;
    }

    private DeviceInfo setLibVer(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.hasLibVer = true;
        this.libVer = value;
        return this;
    }

    private DeviceInfo clearLibVer() {
        this.hasLibVer = false;
        this.libVer = "";
        return this;
    }

    private boolean isPrioritySet() {
        return this.hasPriority;
    }

    /**
     * Optional field 5, held boxed. setPriority rejects null, so the unboxing in writeTo,
     * computeSize and read never meets null.
     */
    private boolean hasPriority = false;

    private Integer priority = 0;

    private Integer getPriority() {
        return this.priority;
    }

    private DeviceInfo setPriority(final Integer value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.hasPriority = true;
        this.priority = value;
        return this;
    }

    private DeviceInfo clearPriority() {
        this.hasPriority = false;
        this.priority = 0;
        return this;
    }

    private boolean isPayloadSet() {
        return this.hasPayload;
    }

    /**
     * Optional field 6. The payload is null until set, and only this flag guards its use.
     */
    private boolean hasPayload = false;

    private ByteString payload = null;

    private ByteString getPayload() {
        return this.payload;
    }

    private DeviceInfo setPayload(final ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.hasPayload = true;
        this.payload = value;
        return this;
    }

    private DeviceInfo clearPayload() {
        this.hasPayload = false;
        this.payload = null;
        return this;
    }

    /**
     * Parses fields from a stream already positioned at this message into this instance. Each
     * known tag sets a value together with its flag, a repeated tag overwrites the earlier value,
     * and fields absent from the input keep whatever they held before.
     */
    private void readFrom(final CodedInputStream input) throws IOException {
        final DeviceInfo message = this;
        while (true) {
            // End of input stops reading with no validation or required-field check. Any
            // unrecognized tag is skipped.
            switch (input.readTag()) {
                default: {
                    if (input.getLastTag() == 0 || !input.skipField(input.getLastTag())) {
                        return;
                    }
                    continue;
                }
                // Tag 8 is field 1 with varint wire type: 1 << 3 | 0.
                case 8: {
                    final ClientType deviceType;
                    // forNumber yields null for a number with no ClientType constant, so an
                    // unknown device type is a parse error.
                    if ((deviceType = ClientType.forNumber(input.readEnum())) == null) {
                        throw new InvalidProtocolBufferException("unknown value for field: deviceType");
                    }
                    message.hasDeviceType = true;
                    message.deviceType = deviceType;
                    continue;
                }
                // Tags 18, 26 and 34 are fields 2, 3 and 4 with length-delimited wire type, for
                // example 2 << 3 | 2 = 18.
                case 18: {
                    final String deviceId = input.readString();
                    if (deviceId == null) {
                        throw new NullPointerException();
                    }
                    message.hasDeviceId = true;
                    message.deviceId = deviceId;
                    continue;
                }
                case 26: {
                    final String pcUuid = input.readString();
                    if (pcUuid == null) {
                        throw new NullPointerException();
                    }
                    message.hasPcUuid = true;
                    message.pcUuid = pcUuid;
                    continue;
                }
                case 34: {
                    final String libVer = input.readString();
                    if (libVer == null) {
                        throw new NullPointerException();
                    }
                    message.hasLibVer = true;
                    message.libVer = libVer;
                    continue;
                }
                // Tag 40 is field 5 as a varint: 5 << 3 | 0.
                case 40: {
                    final Integer priority = input.readInt32();
                    if (priority == null) {
                        throw new NullPointerException();
                    }
                    message.hasPriority = true;
                    message.priority = priority;
                    continue;
                }
                // Tag 50 is field 6, length-delimited (6 << 3 | 2), and the bytes are kept as a
                // ByteString.
                case 50: {
                    final ByteString payload = input.readBytes();
                    if (payload == null) {
                        throw new NullPointerException();
                    }
                    message.hasPayload = true;
                    message.payload = payload;
                    continue;
                }
            }
        }
    }

    /**
     * Throws on the first missing required field in field order, so with both deviceId and libVer
     * unset the message names deviceId. Priority and payload are never checked.
     */
    private void checkRequired() throws InvalidProtocolBufferException {
        if (!this.hasDeviceType) {
            throw new InvalidProtocolBufferException("missing field: deviceType");
        }
        if (!this.hasDeviceId) {
            throw new InvalidProtocolBufferException("missing field: deviceId");
        }
        if (!this.hasPcUuid) {
            throw new InvalidProtocolBufferException("missing field: pcUuid");
        }
        if (!this.hasLibVer) {
            throw new InvalidProtocolBufferException("missing field: libVer");
        }
    }

    /**
     * Runs the same four tests as checkRequired but returns false instead of throwing.
     */
    private boolean hasRequiredFields() {
        if (!this.hasDeviceType) {
            return false;
        }
        if (!this.hasDeviceId) {
            return false;
        }
        if (!this.hasPcUuid) {
            return false;
        }
        if (!this.hasLibVer) {
            return false;
        }
        return true;
    }

    /**
     * Validation comes before any write, so a missing required field leaves the stream untouched.
     * Fields then go out in ascending field number.
     */
    private void writeTo(final CodedOutputStream output) throws IOException {
        final DeviceInfo message = this;
        checkRequired();
        if (message.hasDeviceType) {
            output.writeEnum(1, message.deviceType.getNumber());
        }
        if (message.hasDeviceId) {
            output.writeString(2, message.deviceId);
        }
        if (message.hasPcUuid) {
            output.writeString(3, message.pcUuid);
        }
        if (message.hasLibVer) {
            output.writeString(4, message.libVer);
        }
        if (message.hasPriority) {
            output.writeInt32(5, message.priority);
        }
        if (message.hasPayload) {
            output.writeBytes(6, message.payload);
        }
    }

    /**
     * -1 means not computed. Nothing in this class assigns this field, so every size request
     * recomputes the sum.
     */
    private int memoizedSize = -1;

    /**
     * Adds each set field's encoded size: tag bytes, plus a length prefix for strings and bytes,
     * plus the data. With a deviceType whose number is below 128, deviceId "ab", pcUuid "c" and
     * libVer "d", the total is 2 + 4 + 3 + 3 = 12 bytes. With nothing set it is 0.
     */
    private int computeSize() throws InvalidProtocolBufferException {
        final DeviceInfo message = this;
        int i;
        if ((i = message.memoizedSize) != -1) {
            return i;
        }
        i = 0;
        if (message.hasDeviceType) {
            i += CodedOutputStream.computeEnumSize(1, message.deviceType.getNumber());
        }
        if (message.hasDeviceId) {
            i += CodedOutputStream.computeStringSize(2, message.deviceId);
        }
        if (message.hasPcUuid) {
            i += CodedOutputStream.computeStringSize(3, message.pcUuid);
        }
        if (message.hasLibVer) {
            i += CodedOutputStream.computeStringSize(4, message.libVer);
        }
        // A negative priority is sign-extended to ten varint bytes, so priority -1 costs 11 bytes
        // where priority 1 costs 2.
        if (message.hasPriority) {
            i += CodedOutputStream.computeInt32Size(5, message.priority);
        }
        if (message.hasPayload) {
            i += CodedOutputStream.computeBytesSize(6, message.payload);
        }
        return i;
    }

    /**
     * Serializes this message into a new byte array. It sizes the array with the same rules as
     * computeSize, then writes the fields into it.
     */
    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            final DeviceInfo message = this;
            int memoizedSize;
            // The size is computed inline with the same rules as computeSize. Both must stay in
            // step with the writes below, or the array ends up too small or partly unfilled.
            if ((memoizedSize = message.memoizedSize) == -1) {
                memoizedSize = 0;
                if (message.hasDeviceType) {
                    memoizedSize += CodedOutputStream.computeEnumSize(1, message.deviceType.getNumber());
                }
                if (message.hasDeviceId) {
                    memoizedSize += CodedOutputStream.computeStringSize(2, message.deviceId);
                }
                if (message.hasPcUuid) {
                    memoizedSize += CodedOutputStream.computeStringSize(3, message.pcUuid);
                }
                if (message.hasLibVer) {
                    memoizedSize += CodedOutputStream.computeStringSize(4, message.libVer);
                }
                if (message.hasPriority) {
                    memoizedSize += CodedOutputStream.computeInt32Size(5, message.priority);
                }
                if (message.hasPayload) {
                    memoizedSize += CodedOutputStream.computeBytesSize(6, message.payload);
                }
            }
            // The array is sized exactly so CodedOutputStream writes straight into it. Writing
            // past its end raises an IOException, which the last catch wraps in a
            // RuntimeException.
            final byte[] array = new byte[memoizedSize];
            final CodedOutputStream output = CodedOutputStream.newInstance(array);
            final DeviceInfo message2 = this;
            // Runs after allocation but before any write. Its InvalidProtocolBufferException
            // passes through the first catch unchanged.
            checkRequired();
            if (message2.hasDeviceType) {
                output.writeEnum(1, message2.deviceType.getNumber());
            }
            if (message2.hasDeviceId) {
                output.writeString(2, message2.deviceId);
            }
            if (message2.hasPcUuid) {
                output.writeString(3, message2.pcUuid);
            }
            if (message2.hasLibVer) {
                output.writeString(4, message2.libVer);
            }
            if (message2.hasPriority) {
                output.writeInt32(5, message2.priority);
            }
            if (message2.hasPayload) {
                output.writeBytes(6, message2.payload);
            }
            // Throws IllegalStateException if part of the array was left unwritten, meaning the
            // sizing counted more than was written.
            output.checkNoSpaceLeft();
            return array;
        } catch (InvalidProtocolBufferException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", ex);
        }
    }

    @Override
    public final void write(final byte[] input) throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input2 = CodedInputStream.newInstance(input, 0, input.length);
            final DeviceInfo instance = this;
            // If parsing throws partway, the fields already read stay set on this instance.
            while (true) {
                switch (input2.readTag()) {
                    default: {
                        // Tag 0 means end of input. skipField returns false on an end-group tag,
                        // and checkLastTagWas(0) then throws, which rejects input that closes a
                        // group it never opened.
                        if (input2.getLastTag() != 0 && input2.skipField(input2.getLastTag())) {
                            continue;
                        }
                        input2.checkLastTagWas(0);
                        // Required fields are checked only after all input is consumed, so they
                        // may arrive in any order.
                        instance.checkRequired();
                        return;
                    }
                    case 8: {
                        final ClientType deviceType;
                        // An unknown ClientType number is a parse error.
                        if ((deviceType = ClientType.forNumber(input2.readEnum())) == null) {
                            throw new InvalidProtocolBufferException("unknown value for field: deviceType");
                        }
                        instance.hasDeviceType = true;
                        instance.deviceType = deviceType;
                        continue;
                    }
                    case 18: {
                        final String deviceId = input2.readString();
                        if (deviceId == null) {
                            throw new NullPointerException();
                        }
                        instance.hasDeviceId = true;
                        instance.deviceId = deviceId;
                        continue;
                    }
                    case 26: {
                        final String pcUuid = input2.readString();
                        if (pcUuid == null) {
                            throw new NullPointerException();
                        }
                        instance.hasPcUuid = true;
                        instance.pcUuid = pcUuid;
                        continue;
                    }
                    case 34: {
                        final String libVer = input2.readString();
                        if (libVer == null) {
                            throw new NullPointerException();
                        }
                        instance.hasLibVer = true;
                        instance.libVer = libVer;
                        continue;
                    }
                    case 40: {
                        final Integer priority = input2.readInt32();
                        if (priority == null) {
                            throw new NullPointerException();
                        }
                        instance.hasPriority = true;
                        instance.priority = priority;
                        continue;
                    }
                    case 50: {
                        final ByteString payload = input2.readBytes();
                        if (payload == null) {
                            throw new NullPointerException();
                        }
                        instance.hasPayload = true;
                        instance.payload = payload;
                        continue;
                    }
                }
            }
        } catch (InvalidProtocolBufferException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", ex);
        }
    }
}
