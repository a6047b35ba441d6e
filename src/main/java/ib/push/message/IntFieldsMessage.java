/*
 * Carries four optional int32 values as protocol buffer fields 1 to 4 and converts them to and
 * from bytes through the ByteStore methods. Each value pairs with a has-flag: read sizes and
 * writes only flagged fields, in field order, into an exact-size array, and write parses tags 8,
 * 16, 24 and 32 back into them. No field is required, so an object with nothing set serializes to
 * an empty array, and an empty array parses without error. The public getters return 0 for an
 * unset field, which callers cannot tell apart from a sent 0.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class IntFieldsMessage implements ByteStore {

    /**
     * Presence flag for firstValue; it decides whether field 1 is sized and written, independent
     * of the value, so an explicitly set 0 is still sent.
     */
    private boolean hasFirstValue = false;
    private boolean isFirstValueSet() {
        return hasFirstValue;
    }

    /**
     * Default returned by getFirstValue while the field is unset.
     */
    private Integer firstValue = 0;

    public final Integer getFirstValue() {
        return firstValue;
    }

    /**
     * Rejects null before changing state and returns this for chaining; the other three setters
     * follow the same pattern.
     */
    private IntFieldsMessage setFirstValue(Integer value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasFirstValue = true;
        firstValue = value;
        return this;
    }

    /**
     * Clearing resets both value and flag, so field 1 drops out of the output rather than being
     * sent as 0.
     */
    private IntFieldsMessage clearFirstValue() {
        hasFirstValue = false;
        firstValue = 0;
        return this;
    }

    private boolean hasSecondValue = false;
    private boolean isSecondValueSet() {
        return hasSecondValue;
    }

    private Integer secondValue = 0;

    /**
     * Like the other public getters, returns 0 both when field 2 was absent and when it arrived as
     * 0.
     */
    public final Integer getSecondValue() {
        return secondValue;
    }

    private IntFieldsMessage setSecondValue(Integer value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasSecondValue = true;
        secondValue = value;
        return this;
    }

    private IntFieldsMessage clearSecondValue() {
        hasSecondValue = false;
        secondValue = 0;
        return this;
    }

    private boolean hasThirdValue = false;
    private boolean isThirdValueSet() {
        return hasThirdValue;
    }

    private Integer thirdValue = 0;

    public final Integer getThirdValue() {
        return thirdValue;
    }

    private IntFieldsMessage setThirdValue(Integer value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasThirdValue = true;
        thirdValue = value;
        return this;
    }

    private IntFieldsMessage clearThirdValue() {
        hasThirdValue = false;
        thirdValue = 0;
        return this;
    }

    private boolean hasFourthValue = false;
    private boolean isFourthValueSet() {
        return hasFourthValue;
    }

    private Integer fourthValue = 0;

    public final Integer getFourthValue() {
        return fourthValue;
    }

    private IntFieldsMessage setFourthValue(Integer value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasFourthValue = true;
        fourthValue = value;
        return this;
    }

    private IntFieldsMessage clearFourthValue() {
        hasFourthValue = false;
        fourthValue = 0;
        return this;
    }

    /**
     * Returns at tag 0 and skips any unhandled tag.
     */
    private void mergeFrom(final CodedInputStream input) throws java.io.IOException {
        while (true) {
            int tag;

            switch (tag = input.readTag()) {
                case 0:
                    return;
                // Each tag is the field number shifted left by three plus wire type 0 (varint): 8
                // is field 1, 16 is field 2, 24 is field 3 and 32 is field 4.
                case 8:
                    Integer firstValue = input.readInt32();
                    if (firstValue == null) {
                        throw new NullPointerException();
                    }
                    hasFirstValue = true;
                    this.firstValue = firstValue;
                    break;
                // A repeated occurrence of the same tag overwrites the earlier value, so the last
                // one wins.
                case 16:
                    Integer secondValue = input.readInt32();
                    if (secondValue == null) {
                        throw new NullPointerException();
                    }
                    hasSecondValue = true;
                    this.secondValue = secondValue;
                    break;
                case 24:
                    Integer thirdValue = input.readInt32();
                    if (thirdValue == null) {
                        throw new NullPointerException();
                    }
                    hasThirdValue = true;
                    this.thirdValue = thirdValue;
                    break;
                case 32:
                    Integer fourthValue = input.readInt32();
                    if (fourthValue == null) {
                        throw new NullPointerException();
                    }
                    hasFourthValue = true;
                    this.fourthValue = fourthValue;
                    break;
                default:
                    // skipField returns false on an end-group tag, which ends the merge without
                    // error.
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
            }
        }
    }

    /**
     * Empty because no field is required; nothing in read or write rejects a message for missing
     * fields.
     */
    private static void checkInitialized() throws InvalidProtocolBufferException {

    }

    private static boolean isInitialized() {
        return true;
    }

    /**
     * Writes each flagged field under its field number; for example, firstValue 150 becomes tag
     * byte 0x08 followed by the varint bytes 0x96 0x01.
     */
    private void writeFields(final CodedOutputStream output) throws java.io.IOException {
        if (hasFirstValue) {
            output.writeInt32(1, firstValue);
        }
        if (hasSecondValue) {
            output.writeInt32(2, secondValue);
        }
        if (hasThirdValue) {
            output.writeInt32(3, thirdValue);
        }
        if (hasFourthValue) {
            output.writeInt32(4, fourthValue);
        }
    }

    /**
     * -1 means no cached size; while it holds -1, the size is summed afresh on every call.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Each flagged field costs one tag byte plus its varint: 1 byte for 0 to 127, 2 for 128 to
     * 16383, up to 5 for large positives and 10 for any negative value. Example: firstValue 150
     * and thirdValue -1 give 3 + 11 = 14 bytes.
     */
    private int computeSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
        int memoized = memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }

        int size = 0;
        if (hasFirstValue) {
            size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, firstValue);
        }
        if (hasSecondValue) {
            size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, secondValue);
        }
        if (hasThirdValue) {
            size += com.google.protobuf.CodedOutputStream.computeInt32Size(3, thirdValue);
        }
        if (hasFourthValue) {
            size += com.google.protobuf.CodedOutputStream.computeInt32Size(4, fourthValue);
        }
        return size;
    }

    @Override
    public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {

        try {

            // Same sum as computeSerializedSize, done inline so the buffer is allocated at exactly
            // the encoded length.
            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if (hasFirstValue) {
                    size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, firstValue);
                }
                if (hasSecondValue) {
                    size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, secondValue);
                }
                if (hasThirdValue) {
                    size += com.google.protobuf.CodedOutputStream.computeInt32Size(3, thirdValue);
                }
                if (hasFourthValue) {
                    size += com.google.protobuf.CodedOutputStream.computeInt32Size(4, fourthValue);
                }
            }
            final byte[] result = new byte[size];
            final CodedOutputStream output = CodedOutputStream.newInstance(result);
            if (hasFirstValue) {
                output.writeInt32(1, firstValue);
            }
            if (hasSecondValue) {
                output.writeInt32(2, secondValue);
            }
            if (hasThirdValue) {
                output.writeInt32(3, thirdValue);
            }
            if (hasFourthValue) {
                output.writeInt32(4, fourthValue);
            }
            // Fails if the writes left part of the array unused, which would mean the size sum and
            // the write steps disagree.
            output.checkNoSpaceLeft();
            return result;
        } catch (InvalidProtocolBufferException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new RuntimeException(
                    "Serializing to a byte array threw an IOException "
                    + "(should never happen).",
                    ex);
        }
    }

    @Override
    public final void write(final byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {

        try {

            // A null array fails here with a NullPointerException on data.length.
            final CodedInputStream input =
                    CodedInputStream.newInstance(data, 0, data.length);
            while (true) {
                int tag;
                switch (tag = input.readTag()) {
                    // Parsed values are assigned over the current ones without a reset, so fields
                    // absent from the input keep whatever this object already held.
                    case 8:
                        Integer firstValue = input.readInt32();
                        if (firstValue == null) {
                            throw new NullPointerException();
                        }
                        this.firstValue = firstValue;
                        this.hasFirstValue = true;
                        break;
                    case 16:
                        Integer secondValue = input.readInt32();
                        if (secondValue == null) {
                            throw new NullPointerException();
                        }
                        this.secondValue = secondValue;
                        this.hasSecondValue = true;
                        break;
                    case 24:
                        Integer thirdValue = input.readInt32();
                        if (thirdValue == null) {
                            throw new NullPointerException();
                        }
                        this.thirdValue = thirdValue;
                        this.hasThirdValue = true;
                        break;
                    case 32:
                        Integer fourthValue = input.readInt32();
                        if (fourthValue == null) {
                            throw new NullPointerException();
                        }
                        this.fourthValue = fourthValue;
                        this.hasFourthValue = true;
                        break;

                    default:
                        // skip unknown tags; at end of input verify the last tag
                        if (tag != 0 && input.skipField(tag)) {
                            break;
                        }
                        // End of input gives tag 0 and passes this check; stopping on an end-group
                        // tag makes it throw InvalidProtocolBufferException.
                        input.checkLastTagWas(0);
                        // Returns without a required-field check, since this message has none.
                        return;
                }
            }
        } catch (InvalidProtocolBufferException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new RuntimeException(
                    "Reading from a byte array threw an IOException "
                    + "(should never happen).",
                    ex);
        }
    }
}
