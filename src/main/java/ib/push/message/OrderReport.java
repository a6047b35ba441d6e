/*
 * Hand-written protocol buffer codec for a five-field message: a nested ClientInfo (field 1) and a
 * nested Span (field 2), which are required, followed by two doubles (fields 3 and 4) and an
 * unsigned 64-bit number (field 5), which are optional. read sizes an array with
 * getSerializedSize, fills it through writeTo and verifies that it is exactly full. write decodes
 * bytes through mergeFrom into this object, then requires the two nested fields. A boolean flag
 * beside each value records presence, and writing and sizing consult only those flags.
 */
package ib.push.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

public final class OrderReport implements ByteStore {
    private boolean appAccessTokenSet = false;
    private boolean hasAppAccessToken() {return appAccessTokenSet;}
    private ClientInfo appAccessToken = null;
    private ClientInfo getAppAccessToken() {
        return appAccessToken;
    }
    private OrderReport setAppAccessToken(ClientInfo appAccessToken) {
        if (appAccessToken == null) {
            throw new java.lang.NullPointerException();
        }
        this.appAccessTokenSet = true;
        this.appAccessToken = appAccessToken;
        return this;
    }
    private OrderReport clearAppAccessToken() {
        appAccessTokenSet = false;
        appAccessToken = null;
        return this;
    }

    private boolean orderKeySet = false;
    private boolean hasOrderKey() {return orderKeySet;}
    private Span orderKey = null;
    private Span getOrderKey() {
        return orderKey;
    }
    private OrderReport setOrderKey(Span orderKey) {
        if (orderKey == null) {
            throw new java.lang.NullPointerException();
        }
        this.orderKeySet = true;
        this.orderKey = orderKey;
        return this;
    }
    private OrderReport clearOrderKey() {
        orderKeySet = false;
        orderKey = null;
        return this;
    }

    private boolean firstValueSet = false;
    private boolean hasFirstValue() {return firstValueSet;}
    /**
     * The default 0.0 is not written unless firstValueSet is true, so absent and explicitly zero
     * stay distinct on the wire.
     */
    private Double firstValue = 0.0;
    private Double getFirstValue() {
        return firstValue;
    }
    private OrderReport setFirstValue(Double firstValue) {
        if (firstValue == null) {
            throw new java.lang.NullPointerException();
        }
        this.firstValueSet = true;
        this.firstValue = firstValue;
        return this;
    }
    private OrderReport clearFirstValue() {
        firstValueSet = false;
        firstValue = 0.0;
        return this;
    }

    private boolean secondValueSet = false;
    private boolean hasSecondValue() {return secondValueSet;}
    private Double secondValue = 0.0;
    private Double getSecondValue() {
        return secondValue;
    }
    private OrderReport setSecondValue(Double secondValue) {
        if (secondValue == null) {
            throw new java.lang.NullPointerException();
        }
        this.secondValueSet = true;
        this.secondValue = secondValue;
        return this;
    }
    private OrderReport clearSecondValue() {
        secondValueSet = false;
        secondValue = 0.0;
        return this;
    }

    private boolean thirdValueSet = false;
    private boolean hasThirdValue() {return thirdValueSet;}
    /**
     * Holds 0 while absent. Only thirdValueSet makes it part of the encoded output.
     */
    private Long thirdValue = 0L;
    private Long getThirdValue() {
        return thirdValue;
    }
    private OrderReport setThirdValue(Long thirdValue) {
        if (thirdValue == null) {
            throw new java.lang.NullPointerException();
        }
        this.thirdValueSet = true;
        this.thirdValue = thirdValue;
        return this;
    }
    private OrderReport clearThirdValue() {
        thirdValueSet = false;
        thirdValue = 0L;
        return this;
    }

    private void mergeFrom(final CodedInputStream input)
            throws java.io.IOException {
        // Each tag is (field number << 3) | wire type.
        while (true) {
            // readTag yields 0 when no input is left, which case 0 uses to end the loop.
            final int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return;
                }
                // Any tag not listed is skipped.
                default: {
                    // skipField returns false on an end-group tag. Parsing then stops, and
                    // checkLastTagWas(0) in write rejects the input.
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
                }
                // Tag 10 is field 1, length-delimited, decoded by a fresh ClientInfo. A second
                // field 1 replaces the first rather than merging with it.
                case 10: {
                    final ClientInfo value = new ClientInfo();
                    value.write(input.readBytes().toByteArray());
                    setAppAccessToken(value);
                    break;
                }
                // Tag 18 is field 2, length-delimited, decoded by a fresh Span, with the same
                // replace-on-repeat behaviour.
                case 18: {
                    final Span value = new Span();
                    value.write(input.readBytes().toByteArray());
                    setOrderKey(value);
                    break;
                }
                // Tag 25 is field 3 with wire type 1, an 8-byte fixed value read as a double.
                case 25: {
                    final Double value = input.readDouble();
                    setFirstValue(value);
                    break;
                }
                // Tag 33 is field 4, also wire type 1, the second 8-byte double.
                case 33: {
                    final Double value = input.readDouble();
                    setSecondValue(value);
                    break;
                }
                // Tag 40 is field 5 with wire type 0. A varint above Long.MAX_VALUE arrives as a
                // negative long and is written back unchanged by writeUInt64.
                case 40: {
                    final Long value = input.readUInt64();
                    setThirdValue(value);
                    break;
                }
            }
        }
    }

    /**
     * Only the two nested fields are required. A message without the doubles or the number still
     * parses and serializes.
     */
    private void assertRequiredFieldsPresent()
            throws InvalidProtocolBufferException {
        if (!hasAppAccessToken()) {
            throw new InvalidProtocolBufferException(
                    "missing field: appAccessToken");
        }
        if (!hasOrderKey()) {
            throw new InvalidProtocolBufferException(
                    "missing field: orderKey");
        }
    }

    private boolean isInitialized() {
        if (!hasAppAccessToken()) {
            return false;
        }
        if (!hasOrderKey()) {
            return false;
        }
        return true;
    }

    private void writeTo(final CodedOutputStream output)
            throws java.io.IOException {
        // Runs the required check first, so a missing nested field throws before anything reaches
        // the output.
        assertRequiredFieldsPresent();
        if (hasAppAccessToken()) {
            output.writeByteArray(
                    1, this.getAppAccessToken().read());
        }
        if (hasOrderKey()) {
            output.writeByteArray(
                    2, this.getOrderKey().read());
        }
        // Written whenever the flag is set, even for 0.0. An unset value is left out entirely.
        if (hasFirstValue()) {
            output.writeDouble(
                    3, this.getFirstValue());
        }
        if (hasSecondValue()) {
            output.writeDouble(
                    4, this.getSecondValue());
        }
        if (hasThirdValue()) {
            output.writeUInt64(
                    5, this.getThirdValue());
        }
    }

    private int memoizedSize = -1;
    /**
     * Counts tag, length prefix and payload for each set field. Example: a 5-byte ClientInfo (7),
     * a 16-byte Span (18), both doubles (9 each) and thirdValue 300 (1 tag + 2 varint bytes = 3)
     * total 46. With only the two required fields the size is 25.
     */
    private int getSerializedSize()
            throws InvalidProtocolBufferException {
        int memoizedSize = this.memoizedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }

        memoizedSize = 0;
        if (hasAppAccessToken()) {
            memoizedSize += CodedOutputStream.computeBytesSize(
                    1, ByteString.copyFrom(this.getAppAccessToken().read()));
        }
        if (hasOrderKey()) {
            memoizedSize += CodedOutputStream.computeBytesSize(
                    2, ByteString.copyFrom(this.getOrderKey().read()));
        }
        if (hasFirstValue()) {
            memoizedSize += CodedOutputStream.computeDoubleSize(
                    3, this.getFirstValue());
        }
        if (hasSecondValue()) {
            memoizedSize += CodedOutputStream.computeDoubleSize(
                    4, this.getSecondValue());
        }
        if (hasThirdValue()) {
            memoizedSize += CodedOutputStream.computeUInt64Size(
                    5, this.getThirdValue());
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
            // Throws if fewer bytes were written than counted. Writing more throws an IOException
            // subclass, which the catch below wraps in a RuntimeException.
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
     * Merges into the current state. The required check runs after parsing.
     */
    @Override
    public final void write(final byte[] data)
            throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input =
                CodedInputStream.newInstance(
                    data, 0, data.length);
            // Nested ClientInfo or Span decoding errors surface from here as
            // InvalidProtocolBufferException.
            mergeFrom(input);
            // Rejects input whose parsing stopped at an end-group tag instead of at the end of the
            // data.
            input.checkLastTagWas(0);
            // Fields set before this call count toward the check, since parsing only overwrites
            // the fields present in the data.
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
