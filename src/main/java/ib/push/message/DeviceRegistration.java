/*
 * Hand-written protocol buffer codec for a four-field message: an enum ClientType under field 1, a
 * nested ClientInfo under field 2, a nested Span under field 3, and an unsigned 64-bit number
 * under field 4. read computes the exact size with getSerializedSize, fills an array of that size
 * through writeTo, and checks it is full. write decodes bytes through mergeFrom into this object
 * and then requires all four fields. Presence is kept in a boolean flag beside each value, and
 * only the flags decide what is written, counted or required.
 */
package ib.push.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class DeviceRegistration implements ByteStore {
    private boolean deviceTypeSet = false;
    private boolean hasDeviceType() {return deviceTypeSet;}
    /**
     * Presence of deviceType is tracked by deviceTypeSet, not by this reference being non-null.
     */
    private ClientType deviceType = null;
    private ClientType getDeviceType() {
        return deviceType;
    }
    private DeviceRegistration setDeviceType(ClientType deviceType) {
        if (deviceType == null) {
            throw new java.lang.NullPointerException();
        }
        this.deviceTypeSet = true;
        this.deviceType = deviceType;
        return this;
    }
    private DeviceRegistration clearDeviceType() {
        deviceTypeSet = false;
        deviceType = null;
        return this;
    }

    private boolean appAccessTokenSet = false;
    private boolean hasAppAccessToken() {return appAccessTokenSet;}
    private ClientInfo appAccessToken = null;
    private ClientInfo getAppAccessToken() {
        return appAccessToken;
    }
    private DeviceRegistration setAppAccessToken(ClientInfo appAccessToken) {
        if (appAccessToken == null) {
            throw new java.lang.NullPointerException();
        }
        this.appAccessTokenSet = true;
        this.appAccessToken = appAccessToken;
        return this;
    }
    private DeviceRegistration clearAppAccessToken() {
        appAccessTokenSet = false;
        appAccessToken = null;
        return this;
    }

    private boolean sMsgKeySet = false;
    private boolean hasSMsgKey() {return sMsgKeySet;}
    private Span sMsgKey = null;
    private Span getSMsgKey() {
        return sMsgKey;
    }
    private DeviceRegistration setSMsgKey(Span sMsgKey) {
        if (sMsgKey == null) {
            throw new java.lang.NullPointerException();
        }
        this.sMsgKeySet = true;
        this.sMsgKey = sMsgKey;
        return this;
    }
    private DeviceRegistration clearSMsgKey() {
        sMsgKeySet = false;
        sMsgKey = null;
        return this;
    }

    private boolean appStartTimeSet = false;

    private boolean hasAppStartTime() {
        return appStartTimeSet;
    }

    /**
     * Holds 0 until set, but that 0 counts as absent while appStartTimeSet is false, and
     * assertRequiredFieldsPresent rejects it.
     */
    private Long appStartTime = 0L;

    private Long getAppStartTime() {
        return appStartTime;
    }

    private DeviceRegistration setAppStartTime(Long appStartTime) {
        if (appStartTime == null) {
            throw new java.lang.NullPointerException();
        }
        this.appStartTimeSet = true;
        this.appStartTime = appStartTime;
        return this;
    }

    private DeviceRegistration clearAppStartTime() {
        appStartTimeSet = false;
        appStartTime = 0L;
        return this;
    }


    private void mergeFrom(final CodedInputStream input)
            throws java.io.IOException {
        // Each tag is (field number << 3) | wire type.
        while (true) {
            // readTag returns 0 at the end of the input, and case 0 then ends the loop.
            final int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return;
                }
                // Any tag not listed is skipped.
                default: {
                    // A false result means an end-group tag was met. Parsing stops, and the
                    // checkLastTagWas(0) call in write then throws because the last tag was not 0.
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
                }
                // Tag 8 is field 1 with wire type 0, a varint holding the enum's wire number.
                case 8: {
                    final int rawValue = input.readEnum();
                    // An unlisted number is a parse error.
                    final ClientType value = ClientType.forNumber(rawValue);
                    // A null here is turned into a parse error rather than being passed to
                    // setDeviceType, which would throw NullPointerException instead.
                    if (value == null) {
                        throw new InvalidProtocolBufferException("unknown value for field: deviceType");
                    }
                    setDeviceType(value);
                    break;
                }
                // Tag 18 is field 2, length-delimited. A fresh ClientInfo decodes the payload, and
                // a repeated field 2 replaces the earlier object.
                case 18: {
                    final ClientInfo value = new ClientInfo();
                    value.write(input.readBytes().toByteArray());
                    setAppAccessToken(value);
                    break;
                }
                // Tag 26 is field 3, length-delimited, decoded by a fresh Span. As with the other
                // nested fields, a later occurrence replaces an earlier one.
                case 26: {
                    final Span value = new Span();
                    value.write(input.readBytes().toByteArray());
                    setSMsgKey(value);
                    break;
                }
                // Tag 32 is field 4, a varint. readUInt64 returns values above Long.MAX_VALUE as
                // negative longs, and writeUInt64 writes those same 64 bits back.
                case 32: {
                    final Long value = input.readUInt64();
                    setAppStartTime(value);
                    break;
                }
            }
        }
    }

    /**
     * Checks run in field order, so only the first missing field is named in the exception.
     */
    private void assertRequiredFieldsPresent()
            throws InvalidProtocolBufferException {
        if (!hasDeviceType()) {
            throw new InvalidProtocolBufferException(
                    "missing field: deviceType");
        }
        if (!hasAppAccessToken()) {
            throw new InvalidProtocolBufferException(
                    "missing field: appAccessToken");
        }
        if (!hasSMsgKey()) {
            throw new InvalidProtocolBufferException(
                    "missing field: sMsgKey");
        }

        if (!hasAppStartTime()) {
            throw new InvalidProtocolBufferException(
                    "missing field: appstarttime");
        }

    }

    private boolean isInitialized() {
        if (!hasDeviceType()) {
            return false;
        }
        if (!hasAppAccessToken()) {
            return false;
        }
        if (!hasSMsgKey()) {
            return false;
        }
        if (!hasAppStartTime()) {
            return false;
        }

        return true;
    }

    private void writeTo(final CodedOutputStream output)
            throws java.io.IOException {
        // Runs the required check before writing, so an incomplete object throws without emitting
        // partial output.
        assertRequiredFieldsPresent();
        if (hasDeviceType()) {
            // Writes the enum's wire number from getNumber, the same number forNumber maps back
            // during parsing.
            output.writeEnum(
                    1, this.getDeviceType().getNumber());
        }
        if (hasAppAccessToken()) {
            output.writeByteArray(
                    2, this.getAppAccessToken().read());
        }
        if (hasSMsgKey()) {
            output.writeByteArray(
                    3, this.getSMsgKey().read());
        }

        if (hasAppStartTime()) {
            output.writeUInt64(
                    4, this.getAppStartTime());
        }
    }

    private int memoizedSize = -1;
    /**
     * Adds each set field's tag, any length prefix, and payload. Example: deviceType number 1
     * gives 2 bytes, a 5-byte ClientInfo gives 7, a 16-byte Span gives 18, and appStartTime 0
     * gives 2, so the total is 29. A uint64 can take up to 10 varint bytes plus its tag.
     */
    private int getSerializedSize()
            throws InvalidProtocolBufferException {
        int memoizedSize = this.memoizedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }

        memoizedSize = 0;
        if (hasDeviceType()) {
            memoizedSize += CodedOutputStream.computeEnumSize(
                    1, this.getDeviceType().getNumber());
        }
        if (hasAppAccessToken()) {
            // Each nested read runs twice per outer read, once here for the size and once in
            // writeTo, and the two results must have the same length for checkNoSpaceLeft to pass.
            memoizedSize += CodedOutputStream.computeBytesSize(
                    2, ByteString.copyFrom(this.getAppAccessToken().read()));
        }
        if (hasSMsgKey()) {
            memoizedSize += CodedOutputStream.computeBytesSize(
                    3, ByteString.copyFrom(this.getSMsgKey().read()));
        }
        if (hasAppStartTime()) {
            memoizedSize += CodedOutputStream.computeUInt64Size(
                    4, this.getAppStartTime());
        }

        return memoizedSize;
    }

    @Override
    public final byte[] read()
            throws InvalidProtocolBufferException {
        try {
            final byte[] result =
                    new byte[this.getSerializedSize()];
            final CodedOutputStream output =
                    CodedOutputStream.newInstance(result);
            writeTo(output);
            // Throws when writeTo produced fewer bytes than were counted. Overrunning the array
            // instead raises an IOException subclass, which is wrapped in the RuntimeException
            // below.
            output.checkNoSpaceLeft();
            return result;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (final IOException e) {
            throw new RuntimeException(
                    "Serializing to a byte array threw an IOException "
                            + "(should never happen).", e);
        }
    }

    /**
     * Merges into the current state instead of replacing it. The required check runs after
     * parsing.
     */
    @Override
    public final void write(final byte[] data)
            throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input =
                    CodedInputStream.newInstance(
                            data, 0, data.length);
            // Errors from the nested ClientInfo or Span decoding propagate from here as
            // InvalidProtocolBufferException.
            mergeFrom(input);
            // Accepts only input that ended normally, not parsing that stopped early at an
            // end-group tag.
            input.checkLastTagWas(0);
            assertRequiredFieldsPresent();
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (final IOException e) {
            throw new RuntimeException(
                    "Reading from a byte array threw an IOException (should "
                            + "never happen).", e);
        }
    }
}
