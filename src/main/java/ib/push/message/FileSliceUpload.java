/*
 * Holds one file slice as a protocol buffer message and converts it to and from bytes through the
 * ByteStore methods. read sizes the set fields, allocates an exact-size array and writes fileKey
 * (field 1), sliceNo (field 2) and data (field 3) in that order, and write parses bytes back into
 * the same fields. fileKey and data are nested messages carried as length-delimited bytes,
 * produced by their own read and consumed by their own write. fileKey and sliceNo must both be set
 * before read succeeds and before write returns.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class FileSliceUpload implements ByteStore {

    /**
     * Presence flag for fileKey; the serializers size and write field 1 only while this is true,
     * and checkInitialized requires it.
     */
    private boolean hasFileKey = false;

    private boolean isFileKeySet() {
        return hasFileKey;
    }

    private FileKey fileKey = null;

    private FileKey getFileKey() {
        return fileKey;
    }

    private FileSliceUpload setFileKey(FileKey fileKey) {
        if (fileKey == null) {
            throw new NullPointerException();
        }
        hasFileKey = true;
        this.fileKey = fileKey;
        return this;
    }

    /**
     * Drops the flag as well as the value, so the field is left out of the output and
     * checkInitialized fails again until it is set.
     */
    private FileSliceUpload clearFileKey() {
        hasFileKey = false;
        fileKey = null;
        return this;
    }

    private boolean hasSliceNo = false;

    private boolean isSliceNoSet() {
        return hasSliceNo;
    }

    /**
     * Defaults to 0 while unset; only hasSliceNo tells an unset field from an explicit 0.
     */
    private Integer sliceNo = 0;

    private Integer getSliceNo() {
        return sliceNo;
    }

    private FileSliceUpload setSliceNo(Integer value) {
        if (value == null) {
            throw new NullPointerException();
        }
        hasSliceNo = true;
        sliceNo = value;
        return this;
    }

    /**
     * Resets to 0 and clears the flag; sliceNo is required, so read fails until it is set again.
     */
    private FileSliceUpload clearSliceNo() {
        hasSliceNo = false;
        sliceNo = 0;
        return this;
    }

    private boolean hasData = false;

    private boolean isDataSet() {
        return hasData;
    }

    private ImageOptions data = null;

    private ImageOptions getData() {
        return data;
    }

    private FileSliceUpload setData(ImageOptions imageOptions) {
        if (imageOptions == null) {
            throw new NullPointerException();
        }
        hasData = true;
        data = imageOptions;
        return this;
    }

    private FileSliceUpload clearData() {
        hasData = false;
        data = null;
        return this;
    }

    /**
     * Stops at tag 0, skips any unhandled tag and checks no required field, so the object keeps
     * whatever was read so far.
     */
    private void mergeFrom(final CodedInputStream input) throws java.io.IOException {
        while (true) {
            int tag;

            switch (tag = input.readTag()) {
                case 0:
                    return;
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2): a length-prefixed byte string
                // that the nested FileKey parses itself.
                case 10:
                    FileKey fileKey = new FileKey();
                    fileKey.write(input.readBytes().toByteArray());
                    if (fileKey == null) {
                        throw new NullPointerException();
                    }
                    hasFileKey = true;
                    this.fileKey = fileKey;
                    break;
                // Tag 16 is field 2 as a varint (2 << 3 | 0); a later occurrence overwrites an
                // earlier one.
                case 16:
                    Integer sliceNo = input.readInt32();
                    if (sliceNo == null) {
                        throw new NullPointerException();
                    }
                    hasSliceNo = true;
                    this.sliceNo = sliceNo;
                    break;
                case 26:
                    ImageOptions data = new ImageOptions();
                    data.write(input.readBytes().toByteArray());
                    if (data == null) {
                        throw new NullPointerException();
                    }
                    hasData = true;
                    this.data = data;
                    break;
                default:
                    // skipField returns false for an end-group tag, which also ends parsing.
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
            }
        }
    }

    /**
     * Throws for the first missing required field, fileKey checked before sliceNo; data is not
     * checked.
     */
    private void checkInitialized() throws com.google.protobuf.InvalidProtocolBufferException {
        if (!hasFileKey) {
            throw new InvalidProtocolBufferException("missing field: fileKey");
        }
        if (!hasSliceNo) {
            throw new InvalidProtocolBufferException("missing field: sliceNo");
        }
    }

    private boolean isInitialized() {
        if (!hasFileKey) {
            return false;
        }
        if (!hasSliceNo) {
            return false;
        }

        return true;
    }

    /**
     * Runs the required-field check first, so nothing is written for an incomplete message; fields
     * go out in ascending number order.
     */
    private void writeFields(final CodedOutputStream output) throws java.io.IOException {
        checkInitialized();
        if (hasFileKey) {
            output.writeByteArray(1, fileKey.read());
        }
        if (hasSliceNo) {
            output.writeInt32(2, sliceNo);
        }
        if (hasData) {
            output.writeByteArray(3, data.read());
        }
    }

    /**
     * -1 means no cached size, and both size paths then sum the fields afresh.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Sums each set field's tag, length prefix and payload: sliceNo 5 adds computeInt32Size(2, 5)
     * = 2 bytes (one tag byte, one value byte), while a negative sliceNo adds 11 because negative
     * int32 values take a ten-byte varint. Nested messages are serialized just to measure them.
     */
    private  int computeSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
        int memoized = memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }

        int size = 0;
        if (hasFileKey) {
            size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(fileKey.read()));
        }
        if (hasSliceNo) {
            size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, sliceNo);
        }
        if (hasData) {
            size += com.google.protobuf.CodedOutputStream.computeBytesSize(3, com.google.protobuf.ByteString.copyFrom(data.read()));
        }
        return size;
    }

    @Override
    public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {

        try {

            // Repeats the computeSerializedSize sum inline; the array must match the written
            // length exactly, since checkNoSpaceLeft below fails on any leftover byte.
            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if (hasFileKey) {
                    size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(fileKey.read()));
                }
                if (hasSliceNo) {
                    size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, sliceNo);
                }
                if (hasData) {
                    size += com.google.protobuf.CodedOutputStream.computeBytesSize(3, com.google.protobuf.ByteString.copyFrom(data.read()));
                }
            }
            final byte[] result = new byte[size];
            final CodedOutputStream output = CodedOutputStream.newInstance(result);
            // Checked after sizing but before writing, so a message missing fileKey or sliceNo
            // throws InvalidProtocolBufferException instead of yielding bytes.
            checkInitialized();
            if (hasFileKey) {
                // fileKey.read() runs a second time here; its output has to be as long as the
                // bytes measured above or the buffer size will be off.
                output.writeByteArray(1, fileKey.read());
            }
            if (hasSliceNo) {
                output.writeInt32(2, sliceNo);
            }
            if (hasData) {
                output.writeByteArray(3, data.read());
            }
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

            final CodedInputStream input =
                    CodedInputStream.newInstance(data, 0, data.length);
            while (true) {
                int tag;
                switch (tag = input.readTag()) {
                    // Fields are assigned onto the current object without resetting it first, so
                    // values from an earlier write or setter survive unless the input carries that
                    // field again.
                    case 10:
                        FileKey fk = new FileKey();
                        fk.write(input.readBytes().toByteArray());
                        if (fk == null) {
                            throw new NullPointerException();
                        }
                        this.fileKey = fk;
                        this.hasFileKey = true;
                        break;
                    case 16:
                        Integer sn = input.readInt32();
                        if (sn == null) {
                            throw new NullPointerException();
                        }
                        this.sliceNo = sn;
                        this.hasSliceNo = true;
                        break;
                    case 26:
                        ImageOptions io = new ImageOptions();
                        io.write(input.readBytes().toByteArray());
                        if (io == null) {
                            throw new NullPointerException();
                        }
                        this.data = io;
                        this.hasData = true;
                        break;
                    default:
                        // skip unknown tags; at end of input verify the last tag and required fields
                        if (tag != 0 && input.skipField(tag)) {
                            break;
                        }
                        // checkLastTagWas(0) throws when the loop stopped on an end-group tag
                        // rather than at end of input.
                        input.checkLastTagWas(0);
                        checkInitialized();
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
