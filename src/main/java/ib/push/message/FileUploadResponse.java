/*
 * Holds a file upload response: a required status plus optional slice, offset, length and embedded
 * upload request fields, serialized with protobuf through ByteStore read and write. Three fields
 * are nested messages that are carried as length-delimited bytes and parsed or produced by their
 * own read and write methods. write merges tags with mergeFrom, checks that input ended on tag 0
 * and that responseCode is present. read computes an exact size and fills a buffer with writeTo,
 * which refuses to write without responseCode.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class FileUploadResponse implements ByteStore {
    private boolean responseCodeSet = false;
    private boolean hasResponseCode() { return responseCodeSet; }
    /**
     * Null until set; it is read in writeTo and getSerializedSize only under responseCodeSet,
     * which setResponseCode raises only for a non-null value.
     */
    private StatusResponse responseCode = null;
    private StatusResponse getResponseCode() { return responseCode; }

    private FileUploadResponse setResponseCode(StatusResponse value) {
        if (value == null) { throw new NullPointerException(); }
        responseCodeSet = true;
        responseCode = value;
        return this;
    }

    private FileUploadResponse clearResponseCode() {
        responseCodeSet = false;
        responseCode = null;
        return this;
    }

    private boolean sliceSet = false;
    private boolean hasSlice() { return sliceSet; }
    private FileSliceRequest slice = null;
    private FileSliceRequest getSlice() { return slice; }

    private FileUploadResponse setSlice(FileSliceRequest value) {
        if (value == null) { throw new NullPointerException(); }
        sliceSet = true;
        slice = value;
        return this;
    }

    private FileUploadResponse clearSlice() {
        sliceSet = false;
        slice = null;
        return this;
    }

    private boolean offsetSet = false;
    private boolean hasOffset() { return offsetSet; }
    /**
     * Boxed, but the setter rejects null, so unboxing when writing cannot fail.
     */
    private Integer offset = 0;
    private Integer getOffset() { return offset; }

    private FileUploadResponse setOffset(Integer value) {
        if (value == null) { throw new NullPointerException(); }
        offsetSet = true;
        offset = value;
        return this;
    }

    private FileUploadResponse clearOffset() {
        offsetSet = false;
        offset = 0;
        return this;
    }

    private boolean lengthSet = false;
    private boolean hasLength() { return lengthSet; }
    private Integer length = 0;
    private Integer getLength() { return length; }

    private FileUploadResponse setLength(Integer value) {
        if (value == null) { throw new NullPointerException(); }
        lengthSet = true;
        length = value;
        return this;
    }

    private FileUploadResponse clearLength() {
        lengthSet = false;
        length = 0;
        return this;
    }

    private boolean fileUploadSet = false;
    private boolean hasFileUpload() { return fileUploadSet; }
    private FileUploadRequest fileUpload = null;
    private FileUploadRequest getFileUpload() { return fileUpload; }

    private FileUploadResponse setFileUpload(FileUploadRequest value) {
        if (value == null) { throw new NullPointerException(); }
        fileUploadSet = true;
        fileUpload = value;
        return this;
    }

    private FileUploadResponse clearFileUpload() {
        fileUploadSet = false;
        fileUpload = null;
        return this;
    }

    /**
     * Reads tags until the end of input. A repeated field number replaces the earlier value, and
     * nested messages are replaced whole, not merged field by field.
     */
    private void mergeFrom(CodedInputStream input) throws IOException {
        // Tag 0 marks the end of input; an unknown tag is skipped.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: {
                  return;
                }
                
                // Any other field is skipped.
                default: {
                  // skipField returns false on an end-group tag; the resulting non-zero last tag
                  // makes checkLastTagWas(0) in write fail.
                  if (!input.skipField(tag)) {
                    return;
                  }
                  break;
                }
                // 10 = (1 << 3) | 2: length-delimited bytes for field 1, parsed by a fresh
                // StatusResponse, whose write can throw on bad data.
                case 10: {
                    StatusResponse value = new StatusResponse();
                    value.write(input.readBytes().toByteArray());
                    if (value == null) { throw new NullPointerException(); }
                    responseCodeSet = true;
                    responseCode = value;
                    break;
                }
    
                case 18: {
                    FileSliceRequest value = new FileSliceRequest();
                    value.write(input.readBytes().toByteArray());
                    if (value == null) { throw new NullPointerException(); }
                    sliceSet = true;
                    slice = value;
                    break;
                }
    
                // 24 = (3 << 3) | 0, a varint int32 for field 3; 32 below is field 4 in the same
                // form.
                case 24: {
                    Integer value = input.readInt32();
                    if (value == null) { throw new NullPointerException(); }
                    offsetSet = true;
                    offset = value;
                    break;
                }

                case 32: {
                    Integer value = input.readInt32();
                    if (value == null) { throw new NullPointerException(); }
                    lengthSet = true;
                    length = value;
                    break;
                }


                // 42 = (5 << 3) | 2: the embedded upload request, parsed by FileUploadRequest's
                // own write with its own checks.
                case 42: {
                    FileUploadRequest value = new FileUploadRequest();
                    value.write(input.readBytes().toByteArray());
                    if (value == null) { throw new NullPointerException(); }
                    fileUploadSet = true;
                    fileUpload = value;
                    break;
                }
            }
        }
    }

    /**
     * responseCode is the only required field; the other four may be absent.
     */
    private void checkRequiredFields() throws InvalidProtocolBufferException {
        if (!responseCodeSet) { throw new InvalidProtocolBufferException("missing field: responseCode"); }
    }

    private boolean isInitialized() {
        if (!responseCodeSet) { return false; }
        return true;
    }

    /**
     * Each nested message is serialized by its own read and written as a length-delimited field in
     * field-number order.
     */
    private void writeTo(CodedOutputStream output) throws IOException {
        checkRequiredFields();
        if (responseCodeSet) {
            output.writeByteArray(1, responseCode.read());
        }
        if (sliceSet) {
            output.writeByteArray(2, slice.read());
        }
        if (offsetSet) {
            output.writeInt32(3, offset);
        }
        if (lengthSet) {
            output.writeInt32(4, length);
        }
        if (fileUploadSet) {
            output.writeByteArray(5, fileUpload.read());
        }
    }

    /**
     * A value of -1 means no cached size, in which case the size is computed from the current
     * fields.
     */
    private int memoizedSize = -1;
    private int getSerializedSize() throws InvalidProtocolBufferException {
        int size = memoizedSize;
        if (size != -1) { return size; }

        size = 0;
        if (responseCodeSet) {
           // Each nested message is serialized here and again in writeTo; both must give the same
           // length, or the exact-sized buffer in read is filled wrongly.
           size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(responseCode.read()));
        }
        if (sliceSet) {
           size += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(slice.read()));
        }
        if (offsetSet) {
           // Example: an offset of 300 needs a 2-byte varint plus 1 tag byte, so 3 bytes; a
           // negative offset costs 11.
           size += CodedOutputStream.computeInt32Size(3, offset);
        }
        if (lengthSet) {
           size += CodedOutputStream.computeInt32Size(4, length);
        }
        if (fileUploadSet) {
           size += CodedOutputStream.computeBytesSize(5, ByteString.copyFrom(fileUpload.read()));
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            final byte[] result = new byte[getSerializedSize()];
            CodedOutputStream output = CodedOutputStream.newInstance(result);
            writeTo(output);
            // Confirms the bytes written match the size computed earlier.
            output.checkNoSpaceLeft();
            return result;
        } catch (InvalidProtocolBufferException e) {
            // Passed on unwrapped, so a missing responseCode, here or in a nested message, reaches
            // the caller as InvalidProtocolBufferException.
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }

    @Override
    public final void write(byte[] input) throws InvalidProtocolBufferException {
        try {
            // A null input fails here with NullPointerException before parsing starts.
            CodedInputStream reader = CodedInputStream.newInstance(input, 0, input.length);
            mergeFrom(reader);
            // Ensures parsing ended at the end of the data rather than on an end-group tag.
            reader.checkLastTagWas(0);
            // Checked after merging, so a responseCode left by an earlier write on this instance
            // satisfies it.
            checkRequiredFields();
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
