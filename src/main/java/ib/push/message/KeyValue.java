/*
 * Stores a string pair as a protocol buffer message, with key as field 1 and value as field 2,
 * both required. setKey and setValue set a has-flag along with the value, and only flagged fields
 * are encoded. read serializes after checking both flags. write parses bytes into this instance
 * and then demands both flags. EntryList uses read and write to encode and decode each of its
 * entries.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class KeyValue implements ByteStore {
    private boolean isKeySet() {
        return this.hasKey;
    }

    /**
     * Presence is tracked apart from the value, so a key set to a value equal to the default still
     * counts as present and is encoded.
     */
    private boolean hasKey = false;

    private String key = "";

    public final String getKey() {
        return this.key;
    }

    /**
     * Rejecting null keeps the flag paired with a usable string. Both parse methods also route
     * through this setter.
     */
    public final KeyValue setKey(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.hasKey = true;
        this.key = value;
        return this;
    }

    /**
     * Clearing either field makes the next read or write fail the required check.
     */
    private KeyValue clearKey() {
        this.hasKey = false;
        this.key = "";
        return this;
    }

    private boolean isValueSet() {
        return this.hasValue;
    }

    private boolean hasValue = false;

    private String value = "";

    public final String getValue() {
        return this.value;
    }

    public final KeyValue setValue(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.hasValue = true;
        this.value = value;
        return this;
    }

    private KeyValue clearValue() {
        this.hasValue = false;
        this.value = "";
        return this;
    }

    /**
     * -1 means not computed. Nothing in this class assigns this field, so sizes are recomputed on
     * every read.
     */
    private int memoizedSize = -1;

    private void readFrom(final CodedInputStream input) throws IOException {
        final KeyValue message = this;
        while (true) {
            // End of input ends reading here, other unknown tags are skipped, and no
            // required-field check follows.
            switch (input.readTag()) {
                default: {
                    if (input.getLastTag() == 0 || !input.skipField(input.getLastTag())) {
                        return;
                    }
                    continue;
                }
                // Tag 10 is field 1, length-delimited (1 << 3 | 2), and tag 18 is field 2. A
                // repeated tag overwrites the earlier string.
                case 10: {
                    message.setKey(input.readString());
                    continue;
                }
                case 18: {
                    message.setValue(input.readString());
                    continue;
                }
            }
        }
    }

    /**
     * Checks key before value, so an instance with neither reports the key as missing.
     */
    private void checkRequired() throws InvalidProtocolBufferException {
        if (!this.hasKey) {
            throw new InvalidProtocolBufferException("missing field: key");
        }
        if (!this.hasValue) {
            throw new InvalidProtocolBufferException("missing field: value");
        }
    }

    private boolean hasRequiredFields() {
        if (!this.hasKey) {
            return false;
        }
        if (!this.hasValue) {
            return false;
        }
        return true;
    }

    private void writeTo(final CodedOutputStream output) throws IOException {
        final KeyValue message = this;
        checkRequired();
        if (message.hasKey) {
            output.writeString(1, message.key);
        }
        if (message.hasValue) {
            output.writeString(2, message.value);
        }
    }

    /**
     * For key "a" and value "bc", the size is 1 tag + 1 length + 1 byte = 3, plus 1 + 1 + 2 = 4,
     * giving 7. String sizes count UTF-8 bytes, so non-ASCII text takes more bytes than it has
     * chars.
     */
    private int computeSize() throws InvalidProtocolBufferException {
        final KeyValue message = this;
        int size;
        if ((size = message.memoizedSize) != -1) {
            return size;
        }
        size = 0;
        if (message.hasKey) {
            size += CodedOutputStream.computeStringSize(1, message.key);
        }
        if (message.hasValue) {
            size += CodedOutputStream.computeStringSize(2, message.value);
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            final KeyValue message = this;
            int memoizedSize;
            if ((memoizedSize = message.memoizedSize) == -1) {
                memoizedSize = 0;
                if (message.hasKey) {
                    memoizedSize += CodedOutputStream.computeStringSize(1, message.key);
                }
                if (message.hasValue) {
                    memoizedSize += CodedOutputStream.computeStringSize(2, message.value);
                }
            }
            // Sized exactly. checkNoSpaceLeft below throws IllegalStateException if the writes
            // fill less than this.
            final byte[] array = new byte[memoizedSize];
            final CodedOutputStream output = CodedOutputStream.newInstance(array);
            final KeyValue message2 = this;
            // Runs before any write. A missing field throws InvalidProtocolBufferException, which
            // the first catch passes on unchanged.
            checkRequired();
            if (message2.hasKey) {
                output.writeString(1, message2.key);
            }
            if (message2.hasValue) {
                output.writeString(2, message2.value);
            }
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
            final KeyValue instance = this;
            while (true) {
                switch (input2.readTag()) {
                    default: {
                        if (input2.getLastTag() != 0 && input2.skipField(input2.getLastTag())) {
                            continue;
                        }
                        // Throws if parsing stopped on an end-group tag rather than at the end of
                        // input.
                        input2.checkLastTagWas(0);
                        instance.checkRequired();
                        return;
                    }
                    case 10: {
                        instance.setKey(input2.readString());
                        continue;
                    }
                    case 18: {
                        instance.setValue(input2.readString());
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
