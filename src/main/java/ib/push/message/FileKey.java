/*
 * Holds a message with three fields, a string fileUuid and two enum values fileType and fileMode,
 * and converts it to and from protobuf wire bytes. read allocates an array sized by
 * getSerializedSize and fills it through writeTo. write parses bytes through mergeFrom, then
 * requires fileUuid and fileType. Each field pairs a value with a has-flag that its setter raises
 * and its clear method lowers, and only fields whose flag is up are written or counted in the
 * size.
 */
package ib.push.message;

final public class FileKey implements ib.push.proto.base.ByteStore {

	/**
	 * The flag is kept apart from the value because clearing resets fileUuid to an empty string,
	 * so the flag, not the string, decides whether the field goes on the wire.
	 */
	private boolean hasFileUuid;
	private boolean isFileUuidSet() {
		return this.hasFileUuid;
	}

	private String fileUuid;
	private String getFileUuid() {
		return this.fileUuid;
	}
	private FileKey setFileUuid(final String x) {
		if (x == null) {
			throw new NullPointerException();
		}
		this.hasFileUuid = true;
		this.fileUuid = x;
		return this;
	}
	private FileKey clearFileUuid() {
		this.hasFileUuid = false;
		this.fileUuid = "";
		return this;
	}


	private boolean hasFileType;
	private boolean isFileTypeSet() {
		return this.hasFileType;
	}

	private ib.push.message.FileType2 fileType;
	private ib.push.message.FileType2 getFileType() {
		return this.fileType;
	}
	private FileKey setFileType(final ib.push.message.FileType2 x) {
		if (x == null) {
			throw new NullPointerException();
		}
		this.hasFileType = true;
		this.fileType = x;
		return this;
	}
	private FileKey clearFileType() {
		this.hasFileType = false;
		this.fileType = null;
		return this;
	}


	private boolean hasFileMode;
	private boolean isFileModeSet() {
		return this.hasFileMode;
	}

	private ib.push.message.FileType fileMode;
	private ib.push.message.FileType getFileMode() {
		return this.fileMode;
	}
	private FileKey setFileMode(final ib.push.message.FileType x) {
		if (x == null) {
			throw new NullPointerException();
		}
		this.hasFileMode = true;
		this.fileMode = x;
		return this;
	}
	private FileKey clearFileMode() {
		this.hasFileMode = false;
		this.fileMode = null;
		return this;
	}


	/**
	 * No has-flag is raised here, so a new key fails checkRequiredFields until fileUuid and
	 * fileType are set or parsed.
	 */
	public FileKey() {
		this.fileUuid = "";
		this.fileType = null;
		this.fileMode = null;
	}

	/**
	 * Case values are the field number times 8 plus a wire type: 10 = 1*8+2 for the string, and 16
	 * and 24 for the numeric enums of fields 2 and 3. An unrecognized tag is skipped.
	 */
	private void mergeFrom(final com.google.protobuf.CodedInputStream inputStream) throws java.io.IOException {
		while (true) {
			switch (inputStream.readTag()) {
				case 0:
					return;
				case 10: {
					final String x;
					{
						x = inputStream.readString();
					}
					this.setFileUuid(x);
					break;
				}
				case 16: {
					final int enumValue;
					{
						final ib.push.message.FileType2 x;
						{
							enumValue = inputStream.readEnum();
							x = ib.push.message.FileType2.fromValue(enumValue);
						}
						// A number that FileType2.fromValue does not map aborts the whole parse
						// instead of being skipped like an unknown field.
						if (x == null) {
							throw new com.google.protobuf.InvalidProtocolBufferException("unknown value for field: fileType");
						}
						this.setFileType(x);
					}
					break;
				}
				case 24: {
					final int enumValue;
					{
						final ib.push.message.FileType x;
						{
							enumValue = inputStream.readEnum();
							// fromCode returns null for any code outside 1 to 3, which is a parse
							// error.
							x = ib.push.message.FileType.fromCode(enumValue);
						}
						if (x == null) {
							throw new com.google.protobuf.InvalidProtocolBufferException("unknown value for field: fileMode");
						}
						this.setFileMode(x);
					}
					break;
				}
				default: {
					// skipField returns false on an end-group tag; the loop then stops, and write
					// rejects the input because the last tag was not 0.
					if (!inputStream.skipField(inputStream.getLastTag())) {
						return;
					}
					break;
				}
			}
		}
	}

	private void checkRequiredFields() throws com.google.protobuf.InvalidProtocolBufferException {
		if (!this.isFileUuidSet()) {
			throw new com.google.protobuf.InvalidProtocolBufferException("missing field: fileUuid");
		}
		if (!this.isFileTypeSet()) {
			throw new com.google.protobuf.InvalidProtocolBufferException("missing field: fileType");
		}
	}

	private boolean isInitialized() {
		if (!this.isFileUuidSet()) {
			return false;
		}
		if (!this.isFileTypeSet()) {
			return false;
		}
		return true;
	}

	/**
	 * Required fields are checked first, so a missing fileUuid or fileType throws before any byte
	 * is written and read never returns a partial key.
	 */
	private void writeTo(final com.google.protobuf.CodedOutputStream outputStream) throws java.io.IOException {
		this.checkRequiredFields();
		if (this.isFileUuidSet()) {
			outputStream.writeString(1, this.getFileUuid());
		}
		if (this.isFileTypeSet()) {
			outputStream.writeEnum(2, this.getFileType().getValue());
		}
		if (this.isFileModeSet()) {
			// fileMode goes out as its code, the same number that fromCode maps back during
			// parsing; for example, FT_PRIVATE is written as 2.
			outputStream.writeEnum(3, this.getFileMode().getCode());
		}
	}

	private int memoizedSerializedSize = -1;

	/**
	 * Adds up the encoded size of each set field. A 36-character ASCII fileUuid costs 1 tag byte +
	 * 1 length byte + 36 = 38, and an enum value from 0 to 127 costs 1 tag byte + 1 value byte =
	 * 2.
	 */
	private int getSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
		if (memoizedSerializedSize != -1) {
			return memoizedSerializedSize;
		}

		int cachedSize = 0;
		if (this.isFileUuidSet()) {
			cachedSize += com.google.protobuf.CodedOutputStream.computeStringSize(1, this.getFileUuid());
		}
		if (this.isFileTypeSet()) {
			cachedSize += com.google.protobuf.CodedOutputStream.computeEnumSize(2, this.getFileType().getValue());
		}
		if (this.isFileModeSet()) {
			cachedSize += com.google.protobuf.CodedOutputStream.computeEnumSize(3, this.getFileMode().getCode());
		}
		return cachedSize;
	}

	@Override
	public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
		try {
			// The buffer is exactly the measured size, and checkNoSpaceLeft throws if writeTo
			// leaves any of it unfilled.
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
			// Parses into this instance, so fields absent from the input keep whatever values they
			// already had.
			final com.google.protobuf.CodedInputStream inputStream = com.google.protobuf.CodedInputStream.newInstance(byteArray, 0, byteArray.length);
			this.mergeFrom(inputStream);
			// Throws if parsing stopped on anything other than the end of the input.
			inputStream.checkLastTagWas(0);
			this.checkRequiredFields();
		} catch (com.google.protobuf.InvalidProtocolBufferException e) {
			throw e;
		} catch (final java.io.IOException e) {
			throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
		}
	}

}
