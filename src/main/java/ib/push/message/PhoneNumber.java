/*
 * Wraps one required string, phoneNumber, as field 1 of a protocol buffer message. The setter and
 * the parse paths set the string together with its has-flag. read computes the encoded size,
 * checks the flag and writes the field into an exactly sized array. write parses an array into
 * this instance and then checks the flag.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PhoneNumber implements ByteStore {
    private boolean isPhoneNumberSet() {
        return this.hasPhoneNumber;
    }

    /**
     * Encoding and checks look only at this flag, not at the string, so a set value equal to the
     * default still counts as present.
     */
    private boolean hasPhoneNumber = false;

    private String phoneNumber = "";

    private String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Null is rejected so that a set flag always comes with a string writeString can encode.
     */
    private PhoneNumber setPhoneNumber(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.hasPhoneNumber = true;
        this.phoneNumber = value;
        return this;
    }

    /**
     * After this, read fails with "missing field: phoneNumber" until the field is set again.
     */
    private PhoneNumber clearPhoneNumber() {
        this.hasPhoneNumber = false;
        this.phoneNumber = "";
        return this;
    }

    /**
     * Reads from a stream already positioned at this message's fields. Unlike write, it checks
     * neither the final tag nor the required field.
     */
    private void readFrom(final CodedInputStream input) throws IOException {
        final PhoneNumber message = this;
        while (true) {
            switch (input.readTag()) {
                default: {
                    if (input.getLastTag() == 0 || !input.skipField(input.getLastTag())) {
                        return;
                    }
                    continue;
                }
                // Tag 10 is field 1, length-delimited. If the field appears twice, the later
                // string replaces the earlier one.
                case 10: {
                    final String phoneNumber = input.readString();
                    if (phoneNumber == null) {
                        throw new NullPointerException();
                    }
                    message.hasPhoneNumber = true;
                    message.phoneNumber = phoneNumber;
                    continue;
                }
            }
        }
    }

    private void checkRequired() throws InvalidProtocolBufferException {
        if (!this.hasPhoneNumber) {
            throw new InvalidProtocolBufferException("missing field: phoneNumber");
        }
    }

    private boolean hasRequiredFields() {
        if (!this.hasPhoneNumber) {
            return false;
        }
        return true;
    }

    private void writeTo(final CodedOutputStream output) throws IOException {
        final PhoneNumber message = this;
        checkRequired();
        if (message.hasPhoneNumber) {
            output.writeString(1, message.phoneNumber);
        }
    }

    /**
     * Left at -1 because nothing here assigns it, so the size is recomputed on each call.
     */
    private int memoizedSize = -1;

    /**
     * For phoneNumber "12345" the size is 1 tag byte + 1 length byte + 5 bytes = 7. With the field
     * unset it is 0.
     */
    private int computeSize() throws InvalidProtocolBufferException {
        final PhoneNumber message = this;
        int size;
        if ((size = message.memoizedSize) != -1) {
            return size;
        }
        size = 0;
        if (message.hasPhoneNumber) {
            size += CodedOutputStream.computeStringSize(1, message.phoneNumber);
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            final PhoneNumber message = this;
            int memoizedSize;
            if ((memoizedSize = message.memoizedSize) == -1) {
                memoizedSize = 0;
                if (message.hasPhoneNumber) {
                    memoizedSize += CodedOutputStream.computeStringSize(1, message.phoneNumber);
                }
            }
            final byte[] array = new byte[memoizedSize];
            final CodedOutputStream output = CodedOutputStream.newInstance(array);
            final PhoneNumber message2 = this;
            // The check runs after the array is sized but before any byte is written, and its
            // InvalidProtocolBufferException reaches the caller unchanged.
            checkRequired();
            if (message2.hasPhoneNumber) {
                output.writeString(1, message2.phoneNumber);
            }
            // Confirms the write filled the array exactly, and throws IllegalStateException
            // otherwise.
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
            final PhoneNumber instance = this;
            while (true) {
                switch (input2.readTag()) {
                    case 10: {
                        final String phoneNumber = input2.readString();
                        if (phoneNumber == null) {
                            throw new NullPointerException();
                        }
                        instance.hasPhoneNumber = true;
                        instance.phoneNumber = phoneNumber;
                        continue;
                    }
                    default: {
                        // Unknown tags are skipped. Input that ended without field 1 then fails
                        // the required check.
                        if (input2.getLastTag() != 0 && input2.skipField(input2.getLastTag())) {
                            continue;
                        }
                        input2.checkLastTagWas(0);
                        instance.checkRequired();
                        return;
                    }
                }
            }
        } catch (InvalidProtocolBufferException ex) {
            // Caught before IOException because it is a subclass of it. Other IOExceptions are
            // wrapped in RuntimeException, so the method declares only
            // InvalidProtocolBufferException.
            throw ex;
        } catch (IOException ex) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", ex);
        }
    }
}
