/*
 * Encodes and decodes a three-field protobuf message by hand: a required string key (field 1) and
 * two optional enums, PushService (field 2) and DeliveryChannel (field 3). Each field has a
 * presence flag that only its chainable setter turns on, and only flagged fields are written.
 * read() sizes a byte array with computeSerializedSize and fills it in field order. write(byte[])
 * runs mergeFrom through the same setters, then requires a clean end of input and the key.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * 消息回执
 *
 */
public final class MessageReceipt implements ByteStore {
    /**
     * Presence flag for serverMessageKey. Serialization and the required check go by this flag,
     * not by the value, so an empty string that was set still counts as present.
     */
    private boolean serverMessageKeySet;

    private boolean hasServerMessageKey() {
        return serverMessageKeySet;
    }

    private String serverMessageKey = "";

    private String getServerMessageKey() {
        return serverMessageKey;
    }

    public final MessageReceipt setServerMessageKey(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        serverMessageKeySet = true;
        serverMessageKey = value;
        return this;
    }

    private MessageReceipt clearServerMessageKey() {
        serverMessageKeySet = false;
        serverMessageKey = "";
        return this;
    }

    private boolean categorySet;

    private boolean hasCategory() {
        return categorySet;
    }

    private PushService category = null;

    private PushService getCategory() {
        return category;
    }

    public final MessageReceipt setCategory(PushService value) {
        if (value == null) {
            throw new NullPointerException();
        }
        categorySet = true;
        category = value;
        return this;
    }

    private MessageReceipt clearCategory() {
        categorySet = false;
        category = null;
        return this;
    }

    private boolean statusSet;

    private boolean hasStatus() {
        return statusSet;
    }

    private DeliveryChannel status = null;

    private DeliveryChannel getStatus() {
        return status;
    }

    public final MessageReceipt setStatus(DeliveryChannel value) {
        if (value == null) {
            throw new NullPointerException();
        }
        statusSet = true;
        status = value;
        return this;
    }

    private MessageReceipt clearStatus() {
        statusSet = false;
        status = null;
        return this;
    }

    /**
     * Reads tags until tag 0 and applies each known field through its setter. A field repeated in
     * the bytes keeps its last value, and fields absent from the bytes keep whatever this object
     * already held.
     */
    private void mergeFrom(CodedInputStream input) throws IOException {
        while (true) {
            // tag = (field number << 3) | wire type; 0 marks the end
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;
                // Any other tag is skipped.
                default:
                    // skipField returns false on an end-group tag. Stopping here leaves a nonzero
                    // last tag, which write then rejects.
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
                // Tag 10 is field 1, length-delimited: 1 << 3 | 2.
                case 10:
                    setServerMessageKey(input.readString());
                    break;
                // Tag 16 is field 2 as a varint (2 << 3 | 0).
                case 16:
                    PushService category;
                    // A null from fromValue is a parse error.
                    if ((category = PushService.fromValue(input.readEnum())) == null) {
                        throw new InvalidProtocolBufferException("unknown value for field: category");
                    }
                    setCategory(category);
                    break;
                // Tag 24 is field 3 as a varint (3 << 3 | 0). As the last case it needs no break
                // to loop again.
                case 24:
                    DeliveryChannel value;
                    if ((value = DeliveryChannel.fromValue(input
                            .readEnum())) == null) {
                        throw new InvalidProtocolBufferException("unknown value for field: status");
                    }
                    setStatus(value);
            }
        }
    }

    /**
     * Only serverMessageKey is required; category and status may be absent.
     */
    private void checkRequiredFields()
            throws InvalidProtocolBufferException {
        if (!serverMessageKeySet) {
            throw new InvalidProtocolBufferException(
                    "missing field: serverMessageKey");
        }
    }

    private boolean isInitialized() {
        if (!serverMessageKeySet) {
            return false;
        }
        return true;
    }

    private void writeTo(CodedOutputStream output) throws IOException {
        checkRequiredFields();
        if (serverMessageKeySet) {
            output.writeString(1, serverMessageKey);
        }
        if (categorySet) {
            output.writeEnum(2, category.getValue());
        }
        if (statusSet) {
            output.writeEnum(3, status.getValue());
        }
    }

    private int memoizedSize = -1;

    /**
     * Returns memoizedSize if it is not -1; otherwise it sums the encoded size of each flagged
     * field. Example: key "abc" alone gives 1 tag byte + 1 length byte + 3 bytes = 5. Adding a
     * category whose value fits in one varint byte adds 2, for 7.
     */
    private int computeSerializedSize()
            throws InvalidProtocolBufferException {
        int size;
        if ((size = memoizedSize) != -1) {
            return size;
        }
        size = 0;
        if (serverMessageKeySet) {
            size += CodedOutputStream.computeStringSize(1, serverMessageKey);
        }
        if (categorySet) {
            size += CodedOutputStream.computeEnumSize(2, category.getValue());
        }
        if (statusSet) {
            size += CodedOutputStream.computeEnumSize(3, status.getValue());
        }
        return size;
    }

    @Override
    public final byte[] read()
            throws InvalidProtocolBufferException {
        try {
            // The array has exactly the computed size, so the encoder must fill it with no byte to
            // spare.
            return read(new byte[computeSerializedSize()]);
        } catch (InvalidProtocolBufferException e) {
            // Parse and required-field errors pass through unchanged. Any other IOException from
            // an in-memory array becomes a RuntimeException.
            throw e;
        } catch (java.io.IOException e) {
            throw new RuntimeException(
                    "Serializing to a byte array threw an IOException "
                            + "(should never happen).",
                    e);
        }
    }

    private byte[] read(byte[] data) throws java.io.IOException {
        CodedOutputStream output = CodedOutputStream.newInstance(data);
        checkRequiredFields();
        if (serverMessageKeySet) {
            output.writeString(1, serverMessageKey);
        }
        if (categorySet) {
            output.writeEnum(2, category.getValue());
        }
        if (statusSet) {
            output.writeEnum(3, status.getValue());
        }
        // Throws if fewer bytes were written than the array holds, which means the size
        // computation and the writes disagree.
        output.checkNoSpaceLeft();
        return data;
    }

    @Override
    public final void write(byte[] data)
            throws InvalidProtocolBufferException {
        try {
            // A null data throws NullPointerException here. Parsing merges into this instance
            // rather than a fresh one.
            CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
            mergeFrom(input);
            input.checkLastTagWas(0);
            // Runs after the merge, so a key set earlier on this object satisfies it even when the
            // bytes lack field 1.
            checkRequiredFields();
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw new RuntimeException(
                    "Reading from a byte array threw an IOException "
                            + "(should never happen).",
                    e);
        }
    }
}
