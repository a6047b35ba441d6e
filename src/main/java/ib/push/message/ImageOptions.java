/*
 * Holds an image width, height and option as a protobuf-encoded message with three optional varint
 * fields: width is field 1, height is field 2 and option is field 3. write(byte[]) feeds the bytes
 * through mergeFrom, which sets each field it meets. read() sizes the output with
 * getSerializedSize, then fills an array of exactly that length with writeTo. Each field has a
 * flag recording whether it was set, and only flagged fields are encoded. No field is required, so
 * an empty byte array decodes to an instance with nothing set.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class ImageOptions implements ByteStore {

    /**
     * A width of 0 with the flag false is absent, while an explicit 0 with the flag true is still
     * encoded.
     */
    private boolean hasWidth;
    private Integer width;

    private boolean hasHeight;
    private Integer height;

    private boolean hasOption;
    private ImageOption option;

    public ImageOptions() {
    	this.hasWidth = false;
    	this.width = 0;
    	this.hasHeight = false;
    	this.height = 0;
    	this.hasOption = false;
    	this.option = null;
    }

    @SuppressWarnings("unused")
	private boolean        hasWidth() { return this.hasWidth; }
    @SuppressWarnings("unused")
	private Integer        getWidth() { return this.width; }
  	
    private ImageOptions setWidth(Integer value) {
    		if (value == null) throw new NullPointerException();

    		this.hasWidth = true;
    		this.width = value;

    		return this;
      }

    @SuppressWarnings("unused")
	private ImageOptions clearWidth() {
    		this.hasWidth = false;
    		this.width = 0;
    		return this;
    }

    @SuppressWarnings("unused")
	private boolean        hasHeight() { return this.hasHeight; }
    @SuppressWarnings("unused")
	private Integer        getHeight() { return this.height; }
  	
    private ImageOptions setHeight(Integer value) {
    		if (value == null) throw new NullPointerException();

    		this.hasHeight = true;
    		this.height = value;

    		return this;
    }

    @SuppressWarnings("unused")
	private ImageOptions clearHeight() {
    		this.hasHeight = false;
    		this.height = 0;
    		return this;
    }

    @SuppressWarnings("unused")
	private boolean        hasOption() { return this.hasOption; }
    @SuppressWarnings("unused")
	private ImageOption    getOption() { return this.option; }
  	
    private ImageOptions setOption(ImageOption value) {
    		if (value == null) throw new NullPointerException();

    		this.hasOption = true;
    		this.option = value;

    		return this;
	}

    @SuppressWarnings("unused")
	private ImageOptions clearOption() {
    		this.hasOption = false;
    		this.option = null;
    		return this;
	}

    // Reads fields until the end of input, skipping unknown tags.
    private void mergeFrom(CodedInputStream in) throws IOException {
        for (;;) {

            // A tag is the field number shifted left by three, ORed with the wire type; readTag
            // returns 0 once the input is exhausted.
            int i = in.readTag();

            switch (i) {
                case 0:
                    return;
                // 8 is field 1 with wire type 0 (varint), so it carries the width; 16 and 24
                // follow the same rule for fields 2 and 3.
                case 8:
                    if (true) {
                        Integer value;

                        value = in.readInt32();
                        this.setWidth(value);
                        continue;
                    }
                case 16:
                    if (true) {
                        Integer value;

                        value = in.readInt32();
                        this.setHeight(value);
                        continue;
                    }
                case 24:
                    if (true) {
                        int optionValue = in.readEnum();
                        // An enum number without a matching ImageOption aborts parsing instead of
                        // being kept or skipped; fields read before it stay set on this instance.
                        ImageOption value = ImageOption.fromValue(optionValue);
                        if (value == null) {
                            throw new InvalidProtocolBufferException("unknown value for field: option");
                        }
                        this.setOption(value);
                        continue;
                    }
                default:
                    // skipField returns false on an end-group tag, which ends the loop; write then
                    // rejects that input through checkLastTagWas.
                    if (!in.skipField(i)) {
                        return;
                    }
                    continue;
            }
        }
    }

    @SuppressWarnings("unused")
	private static void checkRequiredFields() throws InvalidProtocolBufferException { }

    @SuppressWarnings("unused")
	private static boolean isInitialized() { return true; }

    @SuppressWarnings("unused")
	private void writeTo(CodedOutputStream out) throws IOException {
        if (this.hasWidth) {
            out.writeInt32(1, this.getWidth());
        }

        if (this.hasHeight) {
            out.writeInt32(2, this.getHeight());
        }

        if (this.hasOption) {
            // The enum is written by its wire number from getValue, not by its ordinal.
            out.writeEnum(3, this.getOption().getValue());
        }
    }

    private int v_getSerializedSize = -1;

    @SuppressWarnings("unused")
	private int getSerializedSize() throws InvalidProtocolBufferException {
        if (this.v_getSerializedSize != -1) return this.v_getSerializedSize;

        // Example: width 100 and height 50 each take one tag byte and one varint byte, giving 4
        // bytes (08 64 10 32); a negative int32 takes 11 bytes.
        int size = 0;

        if (this.hasWidth) {
            size += CodedOutputStream.computeInt32Size(1, this.getWidth());
        }

        if (this.hasHeight) {
            size += CodedOutputStream.computeInt32Size(2, this.getHeight());
        }

        if (this.hasOption) {
            size += CodedOutputStream.computeEnumSize(3, this.getOption().getValue());
        }

        return size;
    }

    // Serializes this message into a new byte array.
    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            // The array is sized exactly, so writeTo must emit precisely this many bytes. Writing
            // more raises an IOException that surfaces as the RuntimeException below, and writing
            // fewer makes checkNoSpaceLeft fail.
            int size = this.getSerializedSize();

            byte[] result = new byte[size];

            CodedOutputStream output = CodedOutputStream.newInstance(result);

            this.writeTo(output);

            output.checkNoSpaceLeft();

            return result;
        } catch (InvalidProtocolBufferException e) {
throw e;
        } catch (IOException e) {

            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);

        }
    }

    // Merges the fields encoded in the given bytes into this message.
    @Override
    public final void write(byte[] data) throws InvalidProtocolBufferException {
        try {
            // A null array fails here on data.length before any parsing.
            CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);

            // Merging means fields absent from data keep their earlier values, and a field
            // repeated in data ends with its last occurrence.
            this.mergeFrom(input);
 
            // Rejects input whose loop ended on an end-group tag rather than at the end of the
            // data.
            input.checkLastTagWas(0);
 
            ImageOptions.checkRequiredFields();
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
