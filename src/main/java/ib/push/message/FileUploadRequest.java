/*
 * Holds up to four nested messages, each kept as a presence flag plus a reference, and converts
 * them to and from protobuf wire bytes. Serializing goes through read, which sizes the output with
 * getSerializedSize, fills an exact-size array through writeTo and checks that it is full. Parsing
 * goes through write, which feeds the bytes to readFrom and then checks the end tag and the
 * required field. Each nested value is encoded or decoded by its own read or write call, so a
 * nested failure aborts the outer one. Only fileKey is required: writeTo and write both reject an
 * instance without it.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class FileUploadRequest implements ByteStore {

	/**
	 * Each flag records presence separately from its reference; the setters and readFrom raise a
	 * flag only together with a non-null value, and the clear methods drop both.
	 */
	private boolean hasFileKeySet;
	private FileKey fileKey;
	private boolean chunkSet;
	private ImageOptions chunk;
	private boolean digestSet;
	private AppSessionInfo digest;
	private boolean dataSet;
	private FileSliceRequest data;

	public FileUploadRequest() {
		this.hasFileKeySet = false;
		this.fileKey = null;
		this.chunkSet = false;
		this.chunk = null;
		this.digestSet = false;
		this.digest = null;
		this.dataSet = false;
		this.data = null;
	}

	private boolean hasFileKey() {
		return this.hasFileKeySet;
	}

	private FileKey getFileKey() {
		return this.fileKey;
	}

	private FileUploadRequest setFileKey(FileKey value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.hasFileKeySet = true;
		this.fileKey = value;
		return this;
	}

	private FileUploadRequest clearFileKey() {
		this.hasFileKeySet = false;
		this.fileKey = null;
		return this;
	}

	private boolean hasChunk() {
		return this.chunkSet;
	}

	private ImageOptions getChunk() {
		return this.chunk;
	}

	private FileUploadRequest setChunk(ImageOptions value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.chunkSet = true;
		this.chunk = value;
		return this;
	}

	private FileUploadRequest clearChunk() {
		this.chunkSet = false;
		this.chunk = null;
		return this;
	}

	private boolean hasDigest() {
		return this.digestSet;
	}

	private AppSessionInfo getDigest() {
		return this.digest;
	}

	private FileUploadRequest setDigest(AppSessionInfo value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.digestSet = true;
		this.digest = value;
		return this;
	}

	private FileUploadRequest clearDigest() {
		this.digestSet = false;
		this.digest = null;
		return this;
	}

	private boolean hasData() {
		return this.dataSet;
	}

	private FileSliceRequest getData() {
		return this.data;
	}

	private FileUploadRequest setData(FileSliceRequest value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.dataSet = true;
		this.data = value;
		return this;
	}

	private FileUploadRequest clearData() {
		this.dataSet = false;
		this.data = null;
		return this;
	}

	// Reads fields until the end tag, skipping unknown tags.
	private void readFrom(CodedInputStream input) throws IOException {
		// Tag numbers are field number times 8 plus wire type 2 (length-delimited): field 1 gives
		// 1*8+2 = 10, and field 4 gives 34. A field that appears twice replaces the earlier value
		// rather than merging with it.
		FileUploadRequest obj = this;
		for (;;) {
			switch (input.readTag()) {
			case 0:
				return;
			default:
				if (!input.skipField(input.getLastTag())) {
					return;
				}
				break;
			case 10: {
				FileKey value = new FileKey();
				// The nested bytes are parsed by FileKey.write, so an invalid nested message
				// throws here and stops the whole parse.
				value.write(input.readBytes().toByteArray());

				if (value == null) {
					throw new NullPointerException();
				}
				obj.hasFileKeySet = true;
				obj.fileKey = value;
			}
				break;
			case 18: {
				ImageOptions value = new ImageOptions();
				value.write(input.readBytes().toByteArray());

				if (value == null) {
					throw new NullPointerException();
				}
				obj.chunkSet = true;
				obj.chunk = value;
			}
				break;
			case 26: {
				AppSessionInfo value = new AppSessionInfo();
				value.write(input.readBytes().toByteArray());

				if (value == null) {
					throw new NullPointerException();
				}
				obj.digestSet = true;
				obj.digest = value;
			}
				break;
			case 34: {
				FileSliceRequest value = new FileSliceRequest();
				value.write(input.readBytes().toByteArray());

				if (value == null) {
					throw new NullPointerException();
				}
				obj.dataSet = true;
				obj.data = value;
			}
				break;
			}
		}
	}

	/**
	 * Runs after parsing and before writing; isInitialized applies the same single test but
	 * returns false instead of throwing.
	 */
	private void checkInitialized() throws InvalidProtocolBufferException {
		if (!this.hasFileKeySet) {
			throw new InvalidProtocolBufferException(
					"missing field: fileKey");
		}
	}

	private boolean isInitialized() {
		if (!this.hasFileKeySet) {
			return false;
		}
		return true;
	}

	private void writeTo(CodedOutputStream output) throws IOException {
		FileUploadRequest obj = this;
		obj.checkInitialized();
		// Fields are written in field-number order, each as a length-prefixed copy of the nested
		// message's own read output.
		if (obj.hasFileKeySet) {
			output.writeByteArray(1, obj.fileKey.read());
		}
		if (obj.chunkSet) {
			output.writeByteArray(2, obj.chunk.read());
		}
		if (obj.digestSet) {
			output.writeByteArray(3, obj.digest.read());
		}
		if (obj.dataSet) {
			output.writeByteArray(4, obj.data.read());
		}
	}

	/**
	 * getSerializedSize returns this value whenever it is not -1; -1 stands for no stored size.
	 */
	private int memoizedSize = -1;

	private int getSerializedSize() throws InvalidProtocolBufferException {
		int size = this.memoizedSize;
		if (size != -1) {
			return size;
		}

		// Each term is tag size plus length varint plus payload: a 5-byte nested message in field
		// 1 adds 1 + 1 + 5 = 7 bytes. Nested messages are serialized here and again in writeTo, so
		// this sum must match what writeTo produces.
		size = 0;
		FileUploadRequest obj = this;
		if (obj.hasFileKeySet) {
			size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(obj.fileKey
					.read()));
		}
		if (obj.chunkSet) {
			size += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(obj.chunk.read()));
		}
		if (obj.digestSet) {
			size += CodedOutputStream.computeBytesSize(3, ByteString.copyFrom(obj.digest
					.read()));
		}
		if (obj.dataSet) {
			size += CodedOutputStream.computeBytesSize(4, ByteString.copyFrom(obj.data.read()));
		}
		return size;
	}

	/**
	 * checkNoSpaceLeft confirms that writeTo filled the array sized by getSerializedSize exactly.
	 * InvalidProtocolBufferException extends IOException, so it is caught first to be rethrown
	 * unchanged; only other IOExceptions are wrapped.
	 */
	@Override
	public final byte[] read() throws InvalidProtocolBufferException {
		try {
			int sz = getSerializedSize();
			byte[] arr = new byte[sz];

			CodedOutputStream stream = CodedOutputStream.newInstance(arr);
			writeTo(stream);
			stream.checkNoSpaceLeft();

			return arr;
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(
					"Serializing to a byte array threw an IOException "
							+ "(should never happen).", e);
		}
	}

	/**
	 * A null array throws NullPointerException at input.length. Fields already parsed stay set on
	 * this object when a later check throws.
	 */
	@Override
	public final void write(byte input[]) throws InvalidProtocolBufferException {
		try {
			CodedInputStream stream = CodedInputStream.newInstance(input, 0,
					input.length);
			readFrom(stream);
			// Parsing may stop at tag 0 or at an end-group tag. This compares the last tag read with
			// 0.
			stream.checkLastTagWas(0);
			checkInitialized();
		} catch (InvalidProtocolBufferException err) {
			throw err;
		} catch (IOException err) {
			throw new RuntimeException(
					"Reading from a byte array threw an IOException"
							+ " (should never happen).", err);
		}
	}
}
