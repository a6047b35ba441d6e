/*
 * Decodes a registration response made of a required StatusResponse (field 1) and an optional
 * message string (field 2). The setters are private, so a filled instance comes only from
 * write(byte[]), and callers then use the public getters. read() encodes it back and refuses when
 * the response code is absent.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class RegisterResponse implements ByteStore {
    private boolean hasResponseCode = false;

    private boolean hasResponseCode() {
        return hasResponseCode;
    }

    /**
     * Stays null until field 1 is parsed. A successful write(byte[]) guarantees it is set, because
     * checkInitialized requires it.
     */
    private StatusResponse responseCode = null;

    public final StatusResponse getResponseCode() {
        return responseCode;
    }

    private RegisterResponse setResponseCode(StatusResponse statusResponse) {
        if (statusResponse == null) {
            throw new NullPointerException();
        }
        hasResponseCode = true;
        this.responseCode = statusResponse;
        return this;
    }

    private RegisterResponse clearResponseCode() {
        hasResponseCode = false;
        responseCode = null;
        return this;
    }

    private boolean hasMessage = false;

    private boolean hasMessage() {
        return hasMessage;
    }

    private String message = "";

    /**
     * Returns the initial value when field 2 was absent. hasMessage is private, so callers cannot
     * tell an absent message from one that was sent.
     */
    public final String getMessage() {
        return message;
    }

    private RegisterResponse setMessage(String str) {
        if (str == null) {
            throw new NullPointerException();
        }
        hasMessage = true;
        this.message = str;
        return this;
    }

    private RegisterResponse clearMessage() {
        hasMessage = false;
        message = "";
        return this;
    }

    private void mergeFromStream(final CodedInputStream codedInputStream) throws IOException {
        while (true) {
            int tag;
            // Tag 0 ends the input. 10 is field 1 and 18 is field 2, both length-delimited. Any
            // other field is skipped. There is no required-field check.
            if ((tag = codedInputStream.readTag()) == 0) {
                break;
            }
            switch (tag) {
            case 10:
                // Field 1's bytes are parsed by StatusResponse's own write, so its errors
                // propagate out of this loop.
                final StatusResponse statusResponse = new StatusResponse();
                statusResponse.write(codedInputStream.readBytes().toByteArray());
                this.setResponseCode(statusResponse);
                continue;
            case 18:
                this.setMessage(codedInputStream.readString());
                continue;
            }
            // An end-group tag makes skipField return false, which ends the loop without error.
            if (!codedInputStream.skipField(tag)) {
                return;
            }
        }
    }

    /**
     * Only the response code is required. The message may be missing.
     */
    private void checkInitialized() throws InvalidProtocolBufferException {
        if (!this.hasResponseCode) {
            throw new InvalidProtocolBufferException("missing field: responseCode");
        }
    }

    private boolean isInitialized() {
        if (!this.hasResponseCode) {
            return false;
        }
        return true;
    }

    private void writeTo(final CodedOutputStream codedOutputStream) throws IOException {
        this.checkInitialized();
        if (this.hasResponseCode) {
            codedOutputStream.writeByteArray(1, this.responseCode.read());
        }
        if (this.hasMessage) {
            codedOutputStream.writeString(2, this.message);
        }
    }

    // Cached serialized size; -1 means not yet computed.
    private int cachedSize = -1;

    /**
     * Example total: a 4-byte StatusResponse costs 1 + 1 + 4 = 6, and message "ok" costs 1 + 1 + 2
     * = 4, giving 10.
     */
    private int computeSerializedSize() throws InvalidProtocolBufferException {
        int serializedSize;
        if ((serializedSize = this.cachedSize) != -1) {
            return serializedSize;
        }
        int n = 0;
        if (this.hasResponseCode) {
            n = 0 + CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(this.responseCode.read()));
        }
        int n2 = n;
        if (this.hasMessage) {
            n2 = n + CodedOutputStream.computeStringSize(2, this.message);
        }
        return n2;
    }

    /**
     * Sizes both fields, allocates that many bytes, checks that responseCode is set, then writes
     * field 1 before field 2. responseCode.read() runs once for sizing and once for writing.
     */
    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            int n;
            if ((n = this.cachedSize) == -1) {
                n = 0;
                if (this.hasResponseCode) {
                    n = 0 + CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(this.responseCode.read()));
                }
                if (this.hasMessage) {
                    n += CodedOutputStream.computeStringSize(2, this.message);
                }
            }
            final byte[] array = new byte[n];
            final CodedOutputStream output = CodedOutputStream.newInstance(array);
            // After sizing but before writing, a missing response code throws
            // InvalidProtocolBufferException.
            this.checkInitialized();
            if (this.hasResponseCode) {
                output.writeByteArray(1, this.responseCode.read());
            }
            if (this.hasMessage) {
                output.writeString(2, this.message);
            }
            // Throws if the bytes written fall short of the size measured above.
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
     * Parses into this instance without clearing it. An empty array fails with "missing field:
     * responseCode" unless that field was already set, and a null array throws
     * NullPointerException.
     */
    @Override
    public final void write(final byte[] array) throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input = CodedInputStream.newInstance(array, 0, array.length);
            while (true) {
                switch (input.readTag()) {
                // Unknown fields are skipped. At tag 0 (or an end-group tag) checkLastTagWas(0)
                // runs, so only a clean end of input passes on to the required-field check.
                default:
                    // getLastTag returns the tag that readTag just produced for this switch, so it
                    // holds the same value the switch tested.
                    if (input.getLastTag() != 0 && input.skipField(input.getLastTag())) {
                        continue;
                    }
                    input.checkLastTagWas(0);
                    this.checkInitialized();
                    return;
                case 10:
                    final StatusResponse statusResponse = new StatusResponse();
                    // Each field-1 record builds a new StatusResponse that replaces any earlier
                    // one.
                    statusResponse.write(input.readBytes().toByteArray());
                    this.setResponseCode(statusResponse);
                    continue;
                case 18:
                    this.setMessage(input.readString());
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
