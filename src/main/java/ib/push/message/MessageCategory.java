/*
 * Carries one message category as a protobuf-encoded message with six fields: categoryId (1,
 * int32), categoryName (2, string), summary (3, string), detail (4, string), rank (5, int32) and
 * count (6, int32). Values enter only through write(byte[]), which runs mergeFrom and then insists
 * that categoryId and categoryName were present; the public getters then expose them. read()
 * re-encodes the set fields via getSerializedSize and writeTo. writeTo applies the same
 * required-field check, so a category missing either required field can be neither decoded nor
 * encoded. Each field pairs a value with a has flag that decides whether it is encoded.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class MessageCategory implements ByteStore {
    /**
     * Each has flag becomes true only when the matching setter runs; the clear methods reset it
     * together with the default value.
     */
    private boolean hasCategoryId;
    private Integer categoryId;
    private boolean hasCategoryName;
    private String categoryName;
    private boolean hasSummary;
    private String summary;
    private boolean hasDetail;
    private String detail;
    private boolean hasRank;
    private Integer rank;
    private boolean hasCount;
    private Integer count;

    public MessageCategory() {
    		this.hasCategoryId = false;
    		this.categoryId = 0;
    		this.hasCategoryName = false;
    		// String fields start as the empty string rather than null, and setters reject null,
    		// so the public getters never return null.
    		this.categoryName = "";
    		this.hasSummary = false;
    		this.summary = "";
    		this.hasDetail = false;
    		this.detail = "";
    		this.hasRank = false;
    		this.rank = 0;
    		this.hasCount = false;
    		this.count = 0;
    }

    @SuppressWarnings("unused")
	private boolean        hasCategoryId() { return this.hasCategoryId; }
    
    /**
     * Returns 0 when the field was never set, which callers cannot tell apart from an encoded 0
     * because hasCategoryId is private.
     */
    public final Integer        getCategoryId() { return this.categoryId; }
  	
  	private MessageCategory setCategoryId(Integer value) {
    		if (value == null) throw new NullPointerException();

    		this.hasCategoryId = true;
    		this.categoryId = value;

    		return this;
      }

  	private MessageCategory clearCategoryId() {
    		this.hasCategoryId = false;
    		this.categoryId = 0;
    		return this;
  	}

    @SuppressWarnings("unused")
	private boolean        hasCategoryName() { return this.hasCategoryName; }
    
    /**
     * Returns the empty string when the field is absent; the same holds for getSummary and
     * getDetail.
     */
    public final String         getCategoryName() { return this.categoryName; }
  	
  	private MessageCategory setCategoryName(String value) {
    		if (value == null) throw new NullPointerException();

    		this.hasCategoryName = true;
    		this.categoryName = value;

    		return this;
      }

  	private MessageCategory clearCategoryName() {
    		this.hasCategoryName = false;
    		this.categoryName = "";
    		return this;
  	}

    @SuppressWarnings("unused")
	private boolean        hasSummary() { return this.hasSummary; }
    
    public final String         getSummary() { return this.summary; }
  	
  	private MessageCategory setSummary(String value) {
    		if (value == null) throw new NullPointerException();

    		this.hasSummary = true;
    		this.summary = value;

    		return this;
      }

  	private MessageCategory clearSummary() {
    		this.hasSummary = false;
    		this.summary = "";
    		return this;
  	}

    @SuppressWarnings("unused")
	private boolean        hasDetail() { return this.hasDetail; }
    
    public final String         getDetail() { return this.detail; }
  	
  	private MessageCategory setDetail(String value) {
    		if (value == null) throw new NullPointerException();

    		this.hasDetail = true;
    		this.detail = value;

    		return this;
      }

    @SuppressWarnings("unused")
	private MessageCategory clearDetail() {
    		this.hasDetail = false;
    		this.detail = "";
    		return this;
  	}

    @SuppressWarnings("unused")
	private boolean        hasRank() { return this.hasRank; }
    
    public final Integer        getRank() { return this.rank; }
  	
  	private MessageCategory setRank(Integer value) {
    		if (value == null) throw new NullPointerException();

    		this.hasRank = true;
    		this.rank = value;

    		return this;
      }

  	private MessageCategory clearRank() {
    		this.hasRank = false;
    		this.rank = 0;
    		return this;
  	}

    @SuppressWarnings("unused")
	private boolean        hasCount() { return this.hasCount; }
    
    public final Integer        getCount() { return this.count; }
  	
  	private MessageCategory setCount(Integer value) {
    		if (value == null) throw new NullPointerException();

    		this.hasCount = true;
    		this.count = value;

    		return this;
      }

  	private MessageCategory clearCount() {
    		this.hasCount = false;
    		this.count = 0;
    		return this;
  	}

    // Reads fields until the end of input, skipping unknown tags.
    private void mergeFrom(CodedInputStream in) throws IOException {
        for (;;) {
            int i = in.readTag();

            // Tags combine field number and wire type. 8, 40 and 48 are fields 1, 5 and 6 as
            // varints, while 18, 26 and 34 are fields 2, 3 and 4 as length-delimited data (2 << 3
            // | 2 = 18).
            switch (i) {
                case 0:
                    return;
                case 8:
                    if (true) {
                        Integer value;

                        value = in.readInt32();
                        this.setCategoryId(value);
                        continue;
                    }
                case 18:
                    if (true) {
                        String value;

                        // readString decodes the length-prefixed bytes as UTF-8.
                        value = in.readString();
                        this.setCategoryName(value);
                        continue;
                    }
                case 26:
                    if (true) {
                        String value;

                        value = in.readString();
                        this.setSummary(value);
                        continue;
                    }
                case 34:
                    if (true) {
                        String value;

                        value = in.readString();
                        this.setDetail(value);
                        continue;
                    }
                case 40:
                    if (true) {
                        Integer value;

                        value = in.readInt32();
                        this.setRank(value);
                        continue;
                    }
                case 48:
                    if (true) {
                        Integer value;

                        value = in.readInt32();
                        this.setCount(value);
                        continue;
                    }
                default:
                    // Unknown fields are skipped and dropped, so read() does not reproduce them;
                    // false from skipField marks an end-group tag and stops the loop.
                    if (!in.skipField(i)) {
                        return;
                    }
                    continue;
            }
        }
    }

    /**
     * Reports the first missing required field, checking categoryId before categoryName; summary,
     * detail, rank and count are optional.
     */
    private void checkRequiredFields() throws InvalidProtocolBufferException {
        if (!this.hasCategoryId) {
            throw new InvalidProtocolBufferException(
                    "missing field: categoryId");
        }
 
        if (!this.hasCategoryName) {

            throw new InvalidProtocolBufferException(
                    "missing field: categoryName");
        }
    }

    @SuppressWarnings("unused")
	private boolean isInitialized() {
        if (!this.hasCategoryId) {
            return false;
        }
 
        if (!this.hasCategoryName) {
 
            return false;
        }
 
        return true;
    }
 
    private void writeTo(CodedOutputStream out) throws IOException {
        // Runs before anything is written, so read() on an instance lacking either required field,
        // including a freshly constructed one, throws InvalidProtocolBufferException.
        this.checkRequiredFields();
 
        if (this.hasCategoryId) {
            out.writeInt32(1, this.getCategoryId());
        }
 
        if (this.hasCategoryName) {
            out.writeString(2, this.getCategoryName());
        }
 
        if (this.hasSummary) {
            out.writeString(3, this.getSummary());
        }
 
        if (this.hasDetail) {
            out.writeString(4, this.getDetail());
        }
 
        if (this.hasRank) {
            out.writeInt32(5, this.getRank());
        }
 
        if (this.hasCount) {
            out.writeInt32(6, this.getCount());
        }
    }
 
    private int v_getSerializedSize = -1;

    @SuppressWarnings("unused")
	private int getSerializedSize() throws InvalidProtocolBufferException {
        if (this.v_getSerializedSize != -1) {
            return this.v_getSerializedSize;
        }
 
        int size = 0;
 
        // Each field is counted only when its has flag is set, mirroring the conditions in writeTo
        // so the two agree on length.
        if (this.hasCategoryId) {
            size += CodedOutputStream.computeInt32Size(1, this.getCategoryId());
        }
 
        // Example: categoryName "ab" costs one tag byte, one length byte and two UTF-8 bytes, 4 in
        // total; string sizes count encoded bytes, not characters.
        if (this.hasCategoryName) {
            size += CodedOutputStream.computeStringSize(2, this.getCategoryName());
        }
 
        if (this.hasSummary) {
            size += CodedOutputStream.computeStringSize(3, this.getSummary());
        }
 
        if (this.hasDetail) {
            size += CodedOutputStream.computeStringSize(4, this.getDetail());
        }
 
        if (this.hasRank) {
            size += CodedOutputStream.computeInt32Size(5, this.getRank());
        }
 
        if (this.hasCount) {
            size += CodedOutputStream.computeInt32Size(6, this.getCount());
        }
 
        return size;
    }
 
    // Serializes this message into a new byte array.
    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            // getSerializedSize does not check required fields, so the check inside writeTo is
            // what rejects an incomplete category.
            int size = this.getSerializedSize();
 
            byte[] result = new byte[size];
            CodedOutputStream output = CodedOutputStream.newInstance(result);
            this.writeTo(output);

            output.checkNoSpaceLeft();

            return result;

        } catch (InvalidProtocolBufferException e) {
            // Rethrown as is, so the missing-field message reaches the caller rather than being
            // wrapped.
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(

                    "Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }
 
    // Merges the fields encoded in the given bytes into this message.
    @Override
    public final void write(byte[] data) throws InvalidProtocolBufferException {
        try {
            // A null data array fails here with a NullPointerException.
            CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
            // Merges into the current values: fields absent from data keep what an earlier write
            // set, and a repeated field keeps its last occurrence.
            this.mergeFrom(input);
            input.checkLastTagWas(0);
            // Runs after merging, so on failure the fields already decoded remain set on this
            // instance even though write throws.
            this.checkRequiredFields();
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(
                    "Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
