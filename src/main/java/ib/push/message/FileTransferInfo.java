/*
 * Encodes and decodes a file-transfer record in the protobuf wire format: a nested file key, a
 * transfer state, three int32 values for file size, slice size and slice count, and a repeated
 * list of int32 slice entries. Each field has a paired boolean flag that records presence, and the
 * setters, clears and parser keep flag and value in step. Outside code reaches it only through the
 * ByteStore methods. write parses bytes through mergeFrom and then requires the five singular
 * fields. read sizes the output with getSerializedSize and encodes it with writeTo, which must
 * produce exactly that many bytes.
 */
package ib.push.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;
import java.util.List;

public final class FileTransferInfo implements ByteStore {

    /**
     * Presence flag for field 1. checkInitialized and writeTo consult it rather than testing
     * fileKey for null.
     */
    private boolean fileKeySet = false;
    // required FileKey fileKey = 1;
    private boolean hasFileKey() {
        return fileKeySet;
    }

    private FileKey fileKey = null;

    private FileKey getFileKey() {
        return fileKey;
    }

    /**
     * Rejects null, so whenever the flag is true the key is non-null.
     */
    private FileTransferInfo setFileKey(FileKey value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.fileKeySet = true;
        this.fileKey = value;
        return this;
    }

    private FileTransferInfo clearFileKey() {
        this.fileKeySet = false;
        this.fileKey = null;
        return this;
    }

    private boolean fileTransferStateSet = false;
    // required FileTransferState fileTransferState = 2;
    private boolean hasFileTransferState() {
        return fileTransferStateSet;
    }

    private FileTransferState fileTransferState = null;

    private FileTransferState getFileTransferState() {
        return fileTransferState;
    }

    /**
     * Same null rule as setFileKey. The parser assigns this field directly from
     * FileTransferState.fromValue instead of calling here.
     */
    private FileTransferInfo setFileTransferState(FileTransferState value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.fileTransferStateSet = true;
        this.fileTransferState = value;
        return this;
    }

    private FileTransferInfo clearFileTransferState() {
        this.fileTransferStateSet = false;
        this.fileTransferState = null;
        return this;
    }

    private boolean fileSizeSet = false;
    // required fileSize = 3;
    private boolean hasFileSize() {
        return fileSizeSet;
    }

    /**
     * Holds 0 while unset, but the flag, not the value, decides presence, so an explicit 0 still
     * counts as set and is written out.
     */
    private Integer fileSize = 0;

    private Integer getFileSize() {
        return fileSize;
    }

    private FileTransferInfo setFileSize(Integer value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.fileSizeSet = true;
        this.fileSize = value;
        return this;
    }

    private FileTransferInfo clearFileSize() {
        this.fileSizeSet = false;
        this.fileSize = 0;
        return this;
    }

    private boolean sliceSizeSet = false;
    // required sliceSize = 4;
    private boolean hasSliceSize() {
        return sliceSizeSet;
    }

    private Integer sliceSize = 0;


    private Integer getSliceSize() {
        return sliceSize;
    }


    private FileTransferInfo setSliceSize(Integer value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.sliceSizeSet = true;
        this.sliceSize = value;
        return this;
      }

    private FileTransferInfo clearSliceSize() {
        this.sliceSizeSet = false;
        this.sliceSize = 0;
        return this;
    }

    private boolean sliceCountSet = false;
    // required sliceCount = 5;
    private boolean hasSliceCount() {
        return sliceCountSet;
    }

    private Integer sliceCount = 0;


    private Integer getSliceCount() {
        return sliceCount;
    }


    private FileTransferInfo setSliceCount(Integer value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.sliceCountSet = true;
        this.sliceCount = value;
        return this;
    }


    private FileTransferInfo clearSliceCount() {
        this.sliceCountSet = false;
        this.sliceCount = 0;
        return this;
    }

    /**
     * Tracks whether any slice was added. Slices are not required, so checkInitialized and
     * isInitialized ignore this flag, and writeTo emits whatever the list holds.
     */
    private boolean slicesSet = false;
    // repeated slices = 6;
    private boolean hasSlices() {
        return slicesSet;
    }

    /**
     * Starts as the shared immutable empty list. Every adding path swaps in a fresh ArrayList
     * before its first add, and clearSlices puts the shared list back.
     */
    private List<Integer> slices = java.util.Collections.emptyList();

    private int getSlicesCount() {
        return slices.size();
    }

    private List<Integer> getSlicesList() {
        return slices;
    }


    private Integer getSlices(int index) {
        return slices.get(index);
    }

    /**
     * Replaces an existing element only, so index must be below getSlicesCount(). This never grows
     * the list.
     */
    private FileTransferInfo setSlices(int index, Integer value) {
        if (value == null) {
          throw new NullPointerException();
        }
        slices.set(index, value);
        this.slicesSet = true;
        return this;
    }

    private FileTransferInfo addSlices(Integer value) {
        if (value == null) {
          throw new NullPointerException();
        }
        if (slices.isEmpty()) {
            slices = new java.util.ArrayList<Integer>();
        }
        slices.add(value);
        this.slicesSet = true;
        return this;
    }

    /**
     * A Collection is appended in one addAll call, and any other Iterable element by element. Both
     * paths end with slicesSet true, even when values is empty.
     */
    private FileTransferInfo addAllSlices(Iterable<? extends Integer> values) {
        if (slices.isEmpty()) {
            slices = new java.util.ArrayList<Integer>();
        }
        if (values instanceof java.util.Collection) {
            slices.addAll((java.util.Collection<Integer>) values);
        } else {
            for (Integer val: values) {
                slices.add(val);
            }
        }
        this.slicesSet = true;
        return this;
    }

    private FileTransferInfo clearSlices() {
        slices = java.util.Collections.emptyList();
        this.slicesSet = false;
        return this;
    }

    /**
     * Merges rather than replaces: a repeated singular field keeps its last value, and each slice
     * entry is appended to what the list already holds, so parsing twice into one object
     * accumulates slices.
     */
    private void mergeFrom(CodedInputStream input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Each case is a protobuf tag: the field number shifted left by three, plus the wire
            // type. For example, 10 is field 1 with length-delimited type 2, and 16 is field 2 as
            // a varint. Tag 0 ends the loop, and any tag not listed is skipped.
            switch (tag) {
              case 0:
                return;
              default: {
                // skipField returns false for an end-group tag. Returning then leaves a non-zero
                // last tag, which write rejects through checkLastTagWas(0).
                if (!input.skipField(tag)) {
                  return;
                }
                break;
              }
              case 10: {
                  ib.push.message.FileKey value = new ib.push.message.FileKey();
                  // The length-delimited payload is decoded by the new FileKey's own write call,
                  // and any exception from it ends parsing.
                  value.write(input.readBytes().toByteArray());
                  FileKey val = value;
                  if (val == null) {
                    throw new NullPointerException();
                  }
                  this.fileKeySet = true;
                  this.fileKey = val;
                  break;
              }
              case 16: {
                  int rawValue = input.readEnum();

                  // fromValue returns null for a state number outside 1 to 3, so an unknown state
                  // is a parse error instead of being skipped.
                  FileTransferState val = ib.push.message.FileTransferState.fromValue(rawValue);
                  if (val == null) {
                    throw new InvalidProtocolBufferException("unknown value for field: fileTransferState");
                  }
                  this.fileTransferStateSet = true;
                  this.fileTransferState = val;

                  break;
              }
              // Tags 24, 32 and 40 are fields 3, 4 and 5 as varints, for example (3 << 3) | 0 =
              // 24. Each occurrence overwrites any earlier value.
              case 24: {
                  Integer val = input.readInt32();
                    if (val == null) {
                      throw new NullPointerException();
                    }
                    this.fileSizeSet = true;
                    this.fileSize = val;
                    break;
              }
              case 32: {
                    
                    Integer val = input.readInt32();
                    if (val == null) {
                      throw new NullPointerException();
                    }
                    this.sliceSizeSet = true;
                    this.sliceSize = val;
                    break;
                  }
              case 40: {

Integer val = input.readInt32();
if (val == null) {
  throw new NullPointerException();
}
this.sliceCountSet = true;
this.sliceCount = val;
                    break;
                  }

              case 48: {
                  
                  // Tag 48 is field 6 as a single varint, so each occurrence appends one element.
                  // A packed list would arrive as tag 50 and falls to the default branch.
                  Integer val = input.readInt32();
                    if (val == null) {
                      throw new NullPointerException();
                    }
                    if (slices.isEmpty()) {
                        slices = new java.util.ArrayList<Integer>();
                    }
                    slices.add(val);
                    this.slicesSet = true;
                    break;
                  }

            }
          }
    }

    /**
     * Checks the five singular fields in field order and reports only the first one missing.
     */
    private void checkInitialized() throws InvalidProtocolBufferException {
        if (!fileKeySet)
            throw new InvalidProtocolBufferException("missing field: fileKey");
        if (!fileTransferStateSet)
            throw new InvalidProtocolBufferException("missing field: fileTransferState");
        if (!fileSizeSet)
            throw new InvalidProtocolBufferException("missing field: fileSize");
        if (!sliceSizeSet)
            throw new InvalidProtocolBufferException("missing field: sliceSize");
        if (!sliceCountSet)
            throw new InvalidProtocolBufferException("missing field: sliceCount");
    }

    /**
     * Runs the same tests as checkInitialized but answers false instead of throwing.
     */
    private boolean isInitialized() {
        if (!fileKeySet)
            return false;
        if (!fileTransferStateSet)
            return false;
        if (!fileSizeSet)
            return false;
        if (!sliceSizeSet)
            return false;
        if (!sliceCountSet)
            return false;
        
        return true;
    }

    private void writeTo(CodedOutputStream output)
                        throws IOException {
          // Runs first, so a missing required field throws before any byte is written. After it,
          // the has checks for fields 1 to 5 are all true.
          checkInitialized();
          if (hasFileKey()) {
                // FileKey.read() is called here and again in getSerializedSize. Both calls must
                // yield the same length, or read cannot fill its buffer exactly.
                output.writeByteArray(1, getFileKey().read());
          }
          if (hasFileTransferState()) {
                output.writeEnum(2, getFileTransferState().getValue());
          }
          if (hasFileSize()) {
                output.writeInt32(3, getFileSize().intValue());
          }
          if (hasSliceSize()) {
                output.writeInt32(4, getSliceSize().intValue());
          }
          if (hasSliceCount()) {
                output.writeInt32(5, getSliceCount().intValue());
          }
        
          // Each slice gets its own tag-48 varint, matching the unpacked form that mergeFrom
          // reads.
          for (Integer element : getSlicesList()) {
              output.writeInt32(6, element.intValue());
          }
    }

    // never assigned, so the size is recomputed on every call
    private int memoizedSize = -1;
    /**
     * Must count exactly what writeTo emits, field for field. Example: fileSize 300 costs one tag
     * byte plus two varint bytes, 3 in all, while a negative int32 costs one tag byte plus ten.
     */
    private int getSerializedSize() throws InvalidProtocolBufferException {
          int size = memoizedSize;
          if (size != -1) return size;

          size = 0;
          // Unlike writeTo, this does not check the required fields, so an incomplete message
          // still gets a size and fails only once writeTo runs.
          if (hasFileKey()) {
            size += CodedOutputStream
              .computeBytesSize(1, ByteString.copyFrom(getFileKey().read()));
          }
          if (hasFileTransferState()) {
            size += CodedOutputStream
              .computeEnumSize(2, getFileTransferState().getValue());
          }
          if (hasFileSize()) {
            size += CodedOutputStream
              .computeInt32Size(3, getFileSize().intValue());
          }
          if (hasSliceSize()) {
            size += CodedOutputStream
              .computeInt32Size(4, getSliceSize().intValue());
          }
          if (hasSliceCount()) {
            size += CodedOutputStream
              .computeInt32Size(5, getSliceCount().intValue());
          }
        
          for (Integer element : getSlicesList()) {
            size += CodedOutputStream
              .computeInt32Size(6, element.intValue());
          }
        
          return size;
    }

      @Override
      public final byte[] read() throws InvalidProtocolBufferException {
          try {
              // The buffer is exactly the computed size, so any mismatch with writeTo shows up
              // either as an out-of-space error or as checkNoSpaceLeft failing.
              final byte[] result = new byte[getSerializedSize()];
              final CodedOutputStream output = CodedOutputStream.newInstance(result);
              writeTo(output);
              output.checkNoSpaceLeft();
              return result;
            } catch (InvalidProtocolBufferException e) {
              // InvalidProtocolBufferException extends IOException, so this clause has to come
              // before the general one to pass missing-field errors through unwrapped.
              throw e;
            } catch (IOException e) {
              throw new RuntimeException(
                  "Serializing to a byte array threw an IOException " +
                  "(should never happen).", e);
            }
      }

      @Override
      public final void write(byte[] data) throws InvalidProtocolBufferException {
          // Parses into the current fields without clearing them first, so earlier values survive
          // unless the data sets them again.
          try {
              final CodedInputStream input =
                CodedInputStream.newInstance(data, 0, data.length);
              mergeFrom(input);
              // Rejects input whose parsing stopped at an end-group tag rather than at the end of
              // the data.
              input.checkLastTagWas(0);
              // Runs after parsing, so fields may arrive in any order. A missing required field is
              // reported even though the other values have already been stored.
              checkInitialized();  
            } catch (InvalidProtocolBufferException e) {
              throw e;
            } catch (IOException e) {
              throw new RuntimeException(
                  "Reading from a byte array threw an IOException (should " +
                  "never happen).", e);
            }
      }
}
