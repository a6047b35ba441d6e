/*
 * Carries one slice of a file, made of a required FileKey, a slice index and the slice's data
 * bytes, and converts it to and from protobuf wire bytes. read sizes a buffer with
 * getSerializedSize and fills it through writeTo, which first checks that fileKey is set. write
 * parses through mergeFrom, then requires a clean end of input and a fileKey. The index travels as
 * a fixed 4-byte value rather than a varint.
 */
package ib.push.message;

final public class FileSliceRequest implements ib.push.proto.base.ByteStore {

	private boolean hasFileKey;
	private boolean isFileKeySet() {
		return this.hasFileKey;
	}

	private ib.push.message.FileKey fileKey;
	private ib.push.message.FileKey getFileKey() {
		return this.fileKey;
	}
	private FileSliceRequest setFileKey(final ib.push.message.FileKey x) {
		if (x == null) {
			throw new NullPointerException();
		}
		this.hasFileKey = true;
		this.fileKey = x;
		return this;
	}
	private FileSliceRequest clearFileKey() {
		this.hasFileKey = false;
		this.fileKey = null;
		return this;
	}


	/**
	 * sliceIndex defaults to 0 with its flag down, so an unset index is not written at all, while
	 * an index explicitly set to 0 is written.
	 */
	private boolean hasSliceIndex;
	private boolean isSliceIndexSet() {
		return this.hasSliceIndex;
	}

	private Integer sliceIndex;
	private Integer getSliceIndex() {
		return this.sliceIndex;
	}
	private FileSliceRequest setSliceIndex(final Integer x) {
		if (x == null) {
			throw new NullPointerException();
		}
		this.hasSliceIndex = true;
		this.sliceIndex = x;
		return this;
	}
	private FileSliceRequest clearSliceIndex() {
		this.hasSliceIndex = false;
		this.sliceIndex = 0;
		return this;
	}


	private boolean hasData;
	private boolean isDataSet() {
		return this.hasData;
	}

	private com.google.protobuf.ByteString data;
	private com.google.protobuf.ByteString getData() {
		return this.data;
	}
	private FileSliceRequest setData(final com.google.protobuf.ByteString x) {
		if (x == null) {
			throw new NullPointerException();
		}
		this.hasData = true;
		this.data = x;
		return this;
	}
	private FileSliceRequest clearData() {
		this.hasData = false;
		this.data = null;
		return this;
	}


	public FileSliceRequest() {
		this.fileKey = null;
		this.sliceIndex = 0;
		this.data = null;
	}

	/**
	 * Stops at the end of input; unrecognized tags are skipped.
	 */
	private void mergeFrom(final com.google.protobuf.CodedInputStream inputStream) throws java.io.IOException {
		while (true) {
			switch (inputStream.readTag()) {
				case 0:
					return;
				// 10 = 1*8+2 carries the nested FileKey's bytes. They are parsed by a fresh
				// FileKey's write, which throws if fileUuid or fileType is missing.
				case 10: {
					final ib.push.message.FileKey x;
					{
						x = new ib.push.message.FileKey();
						x.write(inputStream.readBytes().toByteArray());
					}
					this.setFileKey(x);
					break;
				}
				// 21 = 2*8+5 is the fixed 32-bit wire type. readFixed32 takes exactly 4
				// little-endian bytes, so an index of 3 arrives as 03 00 00 00.
				case 21: {
					final Integer x;
					{
						x = inputStream.readFixed32();
					}
					this.setSliceIndex(x);
					break;
				}
				// 26 = 3*8+2 carries the length-delimited data bytes.
				case 26: {
					final com.google.protobuf.ByteString x;
					{
						x = inputStream.readBytes();
					}
					this.setData(x);
					break;
				}
				default: {
					if (!inputStream.skipField(inputStream.getLastTag())) {
						return;
					}
					break;
				}
			}
		}
	}

	/**
	 * Only fileKey is required, so a request with no index or data still serializes and parses.
	 */
	private void checkRequiredFields() throws com.google.protobuf.InvalidProtocolBufferException {
		if (!this.isFileKeySet()) {
			throw new com.google.protobuf.InvalidProtocolBufferException("missing field: fileKey");
		}
	}

	private boolean isInitialized() {
		if (!this.isFileKeySet()) {
			return false;
		}
		return true;
	}

	private void writeTo(final com.google.protobuf.CodedOutputStream outputStream) throws java.io.IOException {
		this.checkRequiredFields();
		if (this.isFileKeySet()) {
			outputStream.writeByteArray(1, this.getFileKey().read());
		}
		if (this.isSliceIndexSet()) {
			// This must stay fixed32 to match case 21 in mergeFrom. Written as a varint, the tag
			// would become 16, which mergeFrom does not handle, so the field would be skipped as
			// unknown.
			outputStream.writeFixed32(2, this.getSliceIndex().intValue());
		}
		if (this.isDataSet()) {
			outputStream.writeBytes(3, this.getData());
		}
	}

	private int memoizedSerializedSize = -1;

	private int getSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
		if (memoizedSerializedSize != -1) {
			return memoizedSerializedSize;
		}

		int cachedSize = 0;
		if (this.isFileKeySet()) {
			cachedSize += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(this.getFileKey().read()));
		}
		if (this.isSliceIndexSet()) {
			// A set index always costs 5 bytes, 1 tag byte plus 4 fixed bytes, whatever its value.
			cachedSize += com.google.protobuf.CodedOutputStream.computeFixed32Size(2, this.getSliceIndex());
		}
		if (this.isDataSet()) {
			// For example, 1000 data bytes cost 1 tag byte + 2 length bytes (1000 needs a two-byte
			// varint) + 1000 = 1003.
			cachedSize += com.google.protobuf.CodedOutputStream.computeBytesSize(3, this.getData());
		}
		return cachedSize;
	}

	@Override
	public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
		try {
			final byte[] result = new byte[this.getSerializedSize()];
			final com.google.protobuf.CodedOutputStream outputStream = com.google.protobuf.CodedOutputStream.newInstance(result);
			this.writeTo(outputStream);
			outputStream.checkNoSpaceLeft();
			return result;
		} catch (com.google.protobuf.InvalidProtocolBufferException e) {
			throw e;
		} catch (final java.io.IOException e) {
			throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
		}
	}

	@Override
	public final void write(final byte[] byteArray) throws com.google.protobuf.InvalidProtocolBufferException {
		try {
			final com.google.protobuf.CodedInputStream inputStream = com.google.protobuf.CodedInputStream.newInstance(byteArray, 0, byteArray.length);
			this.mergeFrom(inputStream);
			inputStream.checkLastTagWas(0);
			this.checkRequiredFields();
		} catch (com.google.protobuf.InvalidProtocolBufferException e) {
			throw e;
		} catch (final java.io.IOException e) {
			throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
		}
	}

}
