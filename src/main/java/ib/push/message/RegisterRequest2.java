/*
 * Carries a registration request with five required fields: a nested DeviceInfo as field 1 and
 * four strings as fields 2 to 5. Outside code fills it through the public chaining setters and
 * gets bytes from read(), because the getters and has-methods are private. read() refuses to
 * encode unless all five fields are set, then writes them in field order as length-delimited
 * records. write(byte[]) parses such bytes back, replacing each field it meets, and applies the
 * same all-five check once input ends cleanly.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class RegisterRequest2 implements ByteStore {
    private boolean hasPcToken = false;

    private boolean hasPcToken() {
        return hasPcToken;
    }

    private DeviceInfo pcToken = null;

    private DeviceInfo getPcToken() {
        return pcToken;
    }

    /**
     * Public and chainable, for example new RegisterRequest2().setPcToken(d).setAppId(a). It keeps
     * the reference given, and a null argument throws before the flag changes.
     */
    public final RegisterRequest2 setPcToken(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            throw new NullPointerException();
        }
        hasPcToken = true;
        this.pcToken = deviceInfo;
        return this;
    }

    private RegisterRequest2 clearPcToken() {
        hasPcToken = false;
        pcToken = null;
        return this;
    }

    private boolean hasAppId = false;

    private boolean hasAppId() {
        return hasAppId;
    }

    /**
     * Meaningful only while hasAppId is true. clearAppId restores this initial value and drops the
     * flag together.
     */
    private String appId = "";

    private String getAppId() {
        return appId;
    }

    /**
     * A null argument throws NullPointerException before hasAppId or appId changes. Repeat calls
     * overwrite the stored string.
     */
    public final RegisterRequest2 setAppId(String str) {
        if (str == null) {
            throw new NullPointerException();
        }
        hasAppId = true;
        this.appId = str;
        return this;
    }

    private RegisterRequest2 clearAppId() {
        hasAppId = false;
        appId = "";
        return this;
    }

    private boolean hasAppSecret = false;

    private boolean hasAppSecret() {
        return hasAppSecret;
    }

    private String appSecret = "";

    private String getAppSecret() {
        return appSecret;
    }

    public final RegisterRequest2 setAppSecret(String str) {
        if (str == null) {
            throw new NullPointerException();
        }
        hasAppSecret = true;
        this.appSecret = str;
        return this;
    }

    private RegisterRequest2 clearAppSecret() {
        hasAppSecret = false;
        appSecret = "";
        return this;
    }

    private boolean hasLibVer = false;

    private boolean hasLibVer() {
        return hasLibVer;
    }

    private String libVer = "";

    private String getLibVer() {
        return libVer;
    }

    public final RegisterRequest2 setLibVer(String str) {
        if (str == null) {
            throw new NullPointerException();
        }
        hasLibVer = true;
        this.libVer = str;
        return this;
    }

    private RegisterRequest2 clearLibVer() {
        hasLibVer = false;
        libVer = "";
        return this;
    }

    private boolean hasPackageName = false;

    private boolean hasPackageName() {
        return hasPackageName;
    }

    private String packageName = "";

    private String getPackageName() {
        return packageName;
    }

    public final RegisterRequest2 setPackageName(String str) {
        if (str == null) {
            throw new NullPointerException();
        }
        hasPackageName = true;
        this.packageName = str;
        return this;
    }

    private RegisterRequest2 clearPackageName() {
        hasPackageName = false;
        packageName = "";
        return this;
    }

    /**
     * A tag is the field number shifted left three bits plus wire type 2 (length-delimited). So 10
     * is field 1, 18 field 2, and so on up to 42 for field 5. Parsing skips unlisted tags and stops
     * quietly at tag 0, without checking required fields. A repeated field overwrites the
     * earlier value.
     */
    private void mergeFromStream(final CodedInputStream codedInputStream) throws IOException {
        while (true) {
            int tag = codedInputStream.readTag();
            switch (tag) {
            case 0:
                return;
            case 10:
                // The nested bytes are decoded by DeviceInfo's own write, so a malformed or
                // incomplete DeviceInfo throws from inside this loop.
                final DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.write(codedInputStream.readBytes().toByteArray());
                setPcToken(deviceInfo);
                continue;
            case 18:
                setAppId(codedInputStream.readString());
                continue;
            case 26:
                setAppSecret(codedInputStream.readString());
                continue;
            case 34:
                setLibVer(codedInputStream.readString());
                continue;
            case 42:
                setPackageName(codedInputStream.readString());
                continue;
            default:
                // skipField returns false for an end-group tag, and that return ends the parse
                // without an error.
                if (!codedInputStream.skipField(tag)) {
                    return;
                }
                break;
            }
        }
    }

    /**
     * Checks fields in number order and names only the first one missing. For example, with appId
     * and libVer both unset, the message is "missing field: appId".
     */
    private void checkInitialized() throws InvalidProtocolBufferException {
        if (!this.hasPcToken) {
            throw new InvalidProtocolBufferException("missing field: pcToken");
        }
        if (!this.hasAppId) {
            throw new InvalidProtocolBufferException("missing field: appId");
        }
        if (!this.hasAppSecret) {
            throw new InvalidProtocolBufferException("missing field: appSecret");
        }
        if (!this.hasLibVer) {
            throw new InvalidProtocolBufferException("missing field: libVer");
        }
        if (!this.hasPackageName) {
            throw new InvalidProtocolBufferException("missing field: packageName");
        }
    }

    /**
     * Same five-field rule as checkInitialized, returned as a boolean instead of an exception.
     */
    private boolean isInitialized() {
        if (!this.hasPcToken) {
            return false;
        }
        if (!this.hasAppId) {
            return false;
        }
        if (!this.hasAppSecret) {
            return false;
        }
        if (!this.hasLibVer) {
            return false;
        }
        if (!this.hasPackageName) {
            return false;
        }
        return true;
    }

    /**
     * Once checkInitialized passes, all five flags are true, so each of the five fields is written
     * in ascending field number.
     */
    private void writeTo(final CodedOutputStream codedOutputStream) throws IOException {
        checkInitialized();
        if (hasPcToken()) {
            codedOutputStream.writeByteArray(1, getPcToken().read());
        }
        if (hasAppId()) {
            codedOutputStream.writeString(2, getAppId());
        }
        if (hasAppSecret()) {
            codedOutputStream.writeString(3, getAppSecret());
        }
        if (hasLibVer()) {
            codedOutputStream.writeString(4, getLibVer());
        }
        if (hasPackageName()) {
            codedOutputStream.writeString(5, getPackageName());
        }
    }

    // Cached serialized size; -1 means not yet computed.
    private int cachedSize = -1;

    /**
     * Each string costs one tag byte, a varint length and its UTF-8 bytes. For example, appId
     * "abc" adds 1 + 1 + 3 = 5, and a 20-byte DeviceInfo adds 1 + 1 + 20 = 22. Characters outside
     * ASCII count more than one byte each.
     */
    private int computeSerializedSize() throws InvalidProtocolBufferException {
        int serializedSize;
        if ((serializedSize = this.cachedSize) != -1) {
            return serializedSize;
        }
        int n;
        if (hasPcToken()) {
            n = 0 + CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(getPcToken().read()));
        }
        else {
            n = 0;
        }
        int n2 = n;
        if (hasAppId()) {
            n2 = n + CodedOutputStream.computeStringSize(2, getAppId());
        }
        int n3 = n2;
        if (hasAppSecret()) {
            n3 = n2 + CodedOutputStream.computeStringSize(3, getAppSecret());
        }
        int n4 = n3;
        if (hasLibVer()) {
            n4 = n3 + CodedOutputStream.computeStringSize(4, getLibVer());
        }
        int n5 = n4;
        if (hasPackageName()) {
            n5 = n4 + CodedOutputStream.computeStringSize(5, getPackageName());
        }
        return n5;
    }

    /**
     * Sizes the present fields, allocates an exact array, checks all five required fields, writes
     * and verifies the array is full. pcToken.read() runs twice, once for its size and once for
     * its bytes.
     */
    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            int n;
            if ((n = this.cachedSize) == -1) {
                n = 0;
                if (this.hasPcToken) {
                    n = 0 + CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(this.pcToken.read()));
                }
                if (this.hasAppId) {
                    n += CodedOutputStream.computeStringSize(2, this.appId);
                }
                if (this.hasAppSecret) {
                    n += CodedOutputStream.computeStringSize(3, this.appSecret);
                }
                if (this.hasLibVer) {
                    n += CodedOutputStream.computeStringSize(4, this.libVer);
                }
                if (this.hasPackageName) {
                    n += CodedOutputStream.computeStringSize(5, this.packageName);
                }
            }
            final byte[] array = new byte[n];
            final CodedOutputStream output = CodedOutputStream.newInstance(array);
            // Runs after sizing, so a missing field is reported only after any pcToken measurement
            // has run, but before anything is written.
            this.checkInitialized();
            if (this.hasPcToken) {
                output.writeByteArray(1, this.pcToken.read());
            }
            if (this.hasAppId) {
                output.writeString(2, this.appId);
            }
            if (this.hasAppSecret) {
                output.writeString(3, this.appSecret);
            }
            if (this.hasLibVer) {
                output.writeString(4, this.libVer);
            }
            if (this.hasPackageName) {
                output.writeString(5, this.packageName);
            }
            // Throws if the measured total exceeds what was written, so the returned array is
            // exactly filled.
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
     * Merges into this instance without resetting it. A null array throws NullPointerException,
     * and an empty one fails with "missing field: pcToken" unless that field was set before.
     */
    @Override
    public final void write(final byte[] array) throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input = CodedInputStream.newInstance(array, 0, array.length);
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                // Unknown fields are skipped. At tag 0 (or an end-group tag) checkLastTagWas(0)
                // runs, and then all five required fields are checked.
                default:
                    if (tag != 0 && input.skipField(tag)) {
                        continue;
                    }
                    input.checkLastTagWas(0);
                    this.checkInitialized();
                    return;
                case 10:
                    final DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.write(input.readBytes().toByteArray());
                    this.setPcToken(deviceInfo);
                    continue;
                case 18:
                    // readString decodes the length-delimited bytes as UTF-8. The result replaces
                    // any appId set earlier.
                    this.setAppId(input.readString());
                    continue;
                case 26:
                    this.setAppSecret(input.readString());
                    continue;
                case 34:
                    this.setLibVer(input.readString());
                    continue;
                case 42:
                    this.setPackageName(input.readString());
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
