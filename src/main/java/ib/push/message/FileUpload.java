/*
 * Converts a file-upload message to and from protobuf bytes through the ByteStore read and write
 * pair, with an embedded key (field 1), a data size (2), raw data (3) and an optional ttl (4).
 * Every field pairs its value with a has-flag, and only flagged fields are sized, written or
 * checked. write parses with mergeFrom and then demands fields 1 to 3. read measures with
 * getSerializedSize, fills an exact buffer with writeTo, which makes the same demand, and confirms
 * the buffer is full.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class FileUpload implements ByteStore {
	/**
	 * The has-flag, not a null or zero value, decides whether a field is emitted; the setters and
	 * parsing raise it.
	 */
	private boolean hasFileKey;
	private FileKey fileKey;

	private boolean hasFileKey() {
		return hasFileKey;
	}

	private FileKey getFileKey() {
		return fileKey;
	}

	private FileUpload setFileKey(FileKey value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasFileKey = true;
		fileKey = value;
		return this;
	}

	private FileUpload clearFileKey() {
		hasFileKey = false;
		fileKey = null;
		return this;
	}

	private boolean hasDataSize;
	private Integer dataSize = 0;

	private boolean hasDataSize() {
		return hasDataSize;
	}

	private Integer getDataSize() {
		return dataSize;
	}

	private FileUpload setDataSize(Integer value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasDataSize = true;
		dataSize = value;
		return this;
	}

	private FileUpload clearDataSize() {
		hasDataSize = false;
		dataSize = 0;
		return this;
	}

	private boolean hasFileData;
	private ByteString fileData;

	private boolean hasFileData() {
		return hasFileData;
	}

	private ByteString getFileData() {
		return fileData;
	}

	private FileUpload setFileData(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasFileData = true;
		fileData = value;
		return this;
	}

	private FileUpload clearFileData() {
		hasFileData = false;
		fileData = null;
		return this;
	}

	private boolean hasTtl;
	private Integer ttl = 0;

	private boolean hasTtl() {
		return hasTtl;
	}

	private Integer getTtl() {
		return ttl;
	}

	private FileUpload setTtl(Integer value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasTtl = true;
		ttl = value;
		return this;
	}

	private FileUpload clearTtl() {
		hasTtl = false;
		ttl = 0;
		return this;
	}

	// Stops at the end of input, skipping unknown tags.
	private void mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			default: {
				// skipField consumes an unknown field and returns false only at an end-group tag.
				if (!input.skipField(tag)) {
					return;
				}
				break;
			}
			// Tag 10 is field 1 with wire type 2 (1 << 3 | 2); its length-delimited bytes are
			// parsed by a new FileKey, and a repeated tag replaces the earlier key.
			case 10: {
				FileKey value = new FileKey();
				value.write(input.readBytes().toByteArray());
				setFileKey(value);
				break;
			}
			// Tag 16 is field 2 as a varint.
			case 16: {
				setDataSize(input.readInt32());
				break;
			}
			case 26: {
				setFileData(input.readBytes());
				break;
			}
			// Tag 32 is field 4; ttl alone may stay absent.
			case 32: {
				setTtl(input.readInt32());
				break;
			}
			}
		}
	}

	private boolean isInitialized() {
		if (!hasFileKey) {
			return false;
		}
		if (!hasDataSize) {
			return false;
		}
		if (!hasFileData) {
			return false;
		}
		return true;
	}

	private void checkInitialized() throws InvalidProtocolBufferException {
		if (!hasFileKey) {
			throw new InvalidProtocolBufferException("missing field: fileKey");
		}
		if (!hasDataSize) {
			throw new InvalidProtocolBufferException("missing field: dataSize");
		}
		if (!hasFileData) {
			throw new InvalidProtocolBufferException("missing field: fileData");
		}
	}

	/**
	 * Fields go out in ascending number under the same tags mergeFrom reads, and the key is
	 * serialized afresh by its read().
	 */
	private void writeTo(CodedOutputStream output) throws IOException {
		checkInitialized();
		if (hasFileKey) {
			output.writeByteArray(1, getFileKey().read());
		}
		if (hasDataSize) {
			output.writeInt32(2, getDataSize());
		}
		if (hasFileData) {
			output.writeBytes(3, getFileData());
		}
		if (hasTtl) {
			output.writeInt32(4, getTtl());
		}
	}

	private int memoizedSize = -1;

	/**
	 * Sums the tag, length prefix and payload of each present field; dataSize 100, for example,
	 * costs one tag byte plus one varint byte. The total must match what writeTo emits byte for
	 * byte, or checkNoSpaceLeft in read throws.
	 */
	private int getSerializedSize()
			throws InvalidProtocolBufferException {
		int size = memoizedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		if (hasFileKey) {
			size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(getFileKey().read()));
		}
		if (hasDataSize) {
			size += CodedOutputStream.computeInt32Size(2, getDataSize());
		}
		if (hasFileData) {
			size += CodedOutputStream.computeBytesSize(3, getFileData());
		}
		if (hasTtl) {
			size += CodedOutputStream.computeInt32Size(4, getTtl());
		}
		return size;
	}

	/**
	 * InvalidProtocolBufferException extends IOException, so catching it first lets it through
	 * unchanged; only other IOExceptions, unexpected from an array-backed stream, become
	 * RuntimeException.
	 */
	@Override
	public final byte[] read() throws InvalidProtocolBufferException {
		try {
			byte[] result = new byte[getSerializedSize()];
			CodedOutputStream output = CodedOutputStream.newInstance(result);
			writeTo(output);
			output.checkNoSpaceLeft();
			return result;
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(
					"Serializing to a byte array threw an IOException "
							+ "(should never happen).", e);
		}
	}

	/**
	 * Merges into this object: fields absent from the input keep their values, and a field
	 * repeated in the input keeps its last one.
	 */
	@Override
	public final void write(byte[] input)
			throws InvalidProtocolBufferException {
		try {
			CodedInputStream input2 = CodedInputStream.newInstance(input, 0,
					input.length);
			mergeFrom(input2);
			// A nonzero last tag here means mergeFrom stopped at an end-group tag.
			input2.checkLastTagWas(0);
			checkInitialized();
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(
					"Reading from a byte array threw an IOException (should never happen).",
					e);
		}
	}
}
