/*
 * Holds the fields of a file upload request and converts them to and from the protobuf wire format
 * through the ByteStore read and write pair. Each field keeps a value plus a flag that records
 * whether it was set, and mergeFrom, writeTo and getSerializedSize consult only the flag, so a
 * default value is never mistaken for a present one. write parses bytes with mergeFrom, then
 * insists the stream ended on tag 0 and that the four required fields arrived. read sizes an exact
 * buffer with getSerializedSize, then fills it with writeTo, which first checks the required
 * fields.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class FileUploadRequest2 implements ByteStore {
    /**
     * Presence is decided by this flag, not by the value: after clearAppUuid the string is empty
     * again and the field is left out of the output.
     */
    private boolean appUuidSet = false;
    private boolean hasAppUuid() { return appUuidSet; }
    private String appUuid = "";
    private String getAppUuid() { return appUuid; }

    /**
     * Null is rejected before the flag is raised, so a set flag never goes with a null value; each
     * setter below follows the same rule.
     */
    private FileUploadRequest2 setAppUuid(String value) {
        if (value == null) { throw new NullPointerException(); }
        appUuidSet = true;
        appUuid = value;
        return this;
    }

    private FileUploadRequest2 clearAppUuid() {
        appUuidSet = false;
        appUuid = "";
        return this;
    }

    private boolean clientIdSet = false;
    private boolean hasClientId() { return clientIdSet; }
    private String clientId = "";
    private String getClientId() { return clientId; }

    private FileUploadRequest2 setClientId(String value) {
        if (value == null) { throw new NullPointerException(); }
        clientIdSet = true;
        clientId = value;
        return this;
    }

    private FileUploadRequest2 clearClientId() {
        clientIdSet = false;
        clientId = "";
        return this;
    }

    private boolean fileTypeSet = false;
    private boolean hasFileType() { return fileTypeSet; }
    /**
     * Stays null until set; writeTo and getSerializedSize dereference it only when fileTypeSet is
     * true, which setFileType raises only for a non-null value.
     */
    private FileType2 fileType = null;
    private FileType2 getFileType() { return fileType; }

    private FileUploadRequest2 setFileType(FileType2 value) {
        if (value == null) { throw new NullPointerException(); }
        fileTypeSet = true;
        fileType = value;
        return this;
    }

    private FileUploadRequest2 clearFileType() {
        fileTypeSet = false;
        fileType = null;
        return this;
    }

    private boolean categorySet = false;
    private boolean hasCategory() { return categorySet; }
    /**
     * Uses a different enum type from fileType and is mapped through getCode and fromCode instead
     * of getValue and fromValue.
     */
    private FileType category = null;
    private FileType getCategory() { return category; }

    private FileUploadRequest2 setCategory(FileType value) {
        if (value == null) { throw new NullPointerException(); }
        categorySet = true;
        category = value;
        return this;
    }

    private FileUploadRequest2 clearCategory() {
        categorySet = false;
        category = null;
        return this;
    }

    private boolean fileSizeSet = false;
    private boolean hasFileSize() { return fileSizeSet; }
    /**
     * Boxed, but setFileSize rejects null, so the auto-unboxing in writeInt32 and computeInt32Size
     * cannot fail.
     */
    private Integer fileSize = 0;
    private Integer getFileSize() { return fileSize; }

    private FileUploadRequest2 setFileSize(Integer value) {
        if (value == null) { throw new NullPointerException(); }
        fileSizeSet = true;
        fileSize = value;
        return this;
    }

    private FileUploadRequest2 clearFileSize() {
        fileSizeSet = false;
        fileSize = 0;
        return this;
    }

    private boolean optionsSet = false;
    private boolean hasOptions() { return optionsSet; }
    private ImageOptions options = null;
    private ImageOptions getOptions() { return options; }

    private FileUploadRequest2 setOptions(ImageOptions value) {
        if (value == null) { throw new NullPointerException(); }
        optionsSet = true;
        options = value;
        return this;
    }

    private FileUploadRequest2 clearOptions() {
        optionsSet = false;
        options = null;
        return this;
    }

    /**
     * Reads tags until the end of input and overwrites any field it meets. A field number that
     * occurs twice keeps its last value, and fields absent from the input keep whatever this
     * instance already held.
     */
    private void mergeFrom(CodedInputStream input) throws IOException {
        // Tag 0 marks the end of input; an unknown tag is skipped.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: {
                  return;
                }
                
                // Field numbers not listed below are skipped.
                default: {
                  // skipField returns false on an end-group tag; returning here leaves a non-zero
                  // last tag, so checkLastTagWas(0) in write then rejects the input.
                  if (!input.skipField(tag)) {
                    return;
                  }
                  break;
                }
                // Each label is the protobuf tag (field number << 3) | wire type: 10 = (1 << 3) |
                // 2, a length-delimited string for field 1.
                case 10: {
                    String value = input.readString();
                    if (value == null) { throw new NullPointerException(); }
                    appUuidSet = true;
                    appUuid = value;
                    break;
                }
    
                case 18: {
                    String value = input.readString();
                    if (value == null) { throw new NullPointerException(); }
                    clientIdSet = true;
                    clientId = value;
                    break;
                }
    
                // 24 = (3 << 3) | 0, a varint enum for field 3. A number with no matching
                // FileType2 fails the whole parse instead of being kept as an unknown value.
                case 24: {
                    int value = input.readEnum();
                      // If fromValue returns null, that is a parse error.
                      FileType2 ignored = FileType2.fromValue(value);
                    if (ignored == null) { throw new InvalidProtocolBufferException("unknown value for field: fileType"); }
                    fileTypeSet = true;
                    fileType = ignored;
                    break;
                }

                case 32: {
                    int value = input.readEnum();
                      FileType ignored = FileType.fromCode(value);
                    if (ignored == null) { throw new InvalidProtocolBufferException("unknown value for field: category"); }
                    categorySet = true;
                    category = ignored;
                    break;
                }

                // 40 = (5 << 3) | 0, a varint int32 for field 5.
                case 40: {
                    Integer value = input.readInt32();
                    if (value == null) { throw new NullPointerException(); }
                    fileSizeSet = true;
                    fileSize = value;
                    break;
                }


                // 50 = (6 << 3) | 2. The payload bytes go to a fresh ImageOptions, whose own write
                // parses them and can throw for bad or incomplete data.
                case 50: {
                    ImageOptions value = new ImageOptions();
                    value.write(input.readBytes().toByteArray());
                    if (value == null) { throw new NullPointerException(); }
                    optionsSet = true;
                    options = value;
                    break;
                }
            }
        }
    }

    /**
     * Only appUuid, clientId, fileType and fileSize are required; category and options may be
     * absent.
     */
    private void checkRequiredFields() throws InvalidProtocolBufferException {
        if (!appUuidSet) { throw new InvalidProtocolBufferException("missing field: appUuid"); }
        if (!clientIdSet) { throw new InvalidProtocolBufferException("missing field: clientId"); }
        if (!fileTypeSet) { throw new InvalidProtocolBufferException("missing field: fileType"); }
        if (!fileSizeSet) { throw new InvalidProtocolBufferException("missing field: fileSize"); }
    }

    private boolean isInitialized() {
        if (!appUuidSet) { return false; }
        if (!clientIdSet) { return false; }
        if (!fileTypeSet) { return false; }
        if (!fileSizeSet) { return false; }
        return true;
    }

    /**
     * Fields go out in field-number order, each only if its flag is set. The required check runs
     * first, so a missing field aborts the write before any byte is written.
     */
    private void writeTo(CodedOutputStream output) throws IOException {
        checkRequiredFields();
        if (appUuidSet) {
            output.writeString(1, appUuid);
        }
        if (clientIdSet) {
            output.writeString(2, clientId);
        }
        if (fileTypeSet) {
            output.writeEnum(3, fileType.getValue());
        }
        if (categorySet) {
            output.writeEnum(4, category.getCode());
        }
        if (fileSizeSet) {
            output.writeInt32(5, fileSize);
        }
        if (optionsSet) {
            output.writeByteArray(6, options.read());
        }
    }

    /**
     * A value of -1 means no cached size, and getSerializedSize then computes the size again from
     * the current fields.
     */
    private int memoizedSize = -1;
    private int getSerializedSize() throws InvalidProtocolBufferException {
        int size = memoizedSize;
        if (size != -1) { return size; }

        size = 0;
        // Example: an appUuid of "abc" costs 1 tag byte + 1 length byte + 3 data bytes = 5.
        if (appUuidSet) {
           size += CodedOutputStream.computeStringSize(1, appUuid);
        }
        if (clientIdSet) {
           size += CodedOutputStream.computeStringSize(2, clientId);
        }
        if (fileTypeSet) {
           size += CodedOutputStream.computeEnumSize(3, fileType.getValue());
        }
        if (categorySet) {
           size += CodedOutputStream.computeEnumSize(4, category.getCode());
        }
        if (fileSizeSet) {
           // A negative fileSize is sign-extended to a 10-byte varint, so with its tag it costs 11
           // bytes; a value of 100 costs 2.
           size += CodedOutputStream.computeInt32Size(5, fileSize);
        }
        if (optionsSet) {
           // The nested bytes are produced here and again by writeTo, so both calls must give the
           // same length for the buffer to be filled exactly.
           size += CodedOutputStream.computeBytesSize(6, ByteString.copyFrom(options.read()));
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            final byte[] result = new byte[getSerializedSize()];
            CodedOutputStream output = CodedOutputStream.newInstance(result);
            writeTo(output);
            // Confirms that writeTo filled exactly the number of bytes that getSerializedSize
            // predicted.
            output.checkNoSpaceLeft();
            return result;
        } catch (InvalidProtocolBufferException e) {
            // Passed on unwrapped, so a missing required field reaches the caller as
            // InvalidProtocolBufferException.
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }

    @Override
    public final void write(byte[] input) throws InvalidProtocolBufferException {
        try {
            // A null input fails here with NullPointerException, because input.length is evaluated
            // before any parsing.
            CodedInputStream reader = CodedInputStream.newInstance(input, 0, input.length);
            mergeFrom(reader);
            // Fails unless parsing stopped at the true end of data; an end-group stop leaves a
            // different last tag.
            reader.checkLastTagWas(0);
            // Runs after the merge, so required fields set by an earlier write on this instance
            // also count.
            checkRequiredFields();
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
