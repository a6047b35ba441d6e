/*
 * Carries a request made of a FileKey, a Span, a PushMessage2, an int flags value and raw data
 * bytes, and converts it to and from protobuf wire bytes. The three nested messages travel as
 * their own serialized bytes in length-delimited fields. writeTo and getSerializedSize call each
 * nested message's read, and mergeFrom rebuilds each one by passing the field's bytes to a fresh
 * instance's write. fileKey and pushInfo are required both when writing and when parsing. A nested
 * FileKey that lacks its own required fields also fails the outer parse.
 */
package ib.push.message;

final public class FilePushRequest implements ib.push.proto.base.ByteStore {

	private boolean hasFileKey;
	private boolean isFileKeySet() {
		return this.hasFileKey;
	}

	private ib.push.message.FileKey fileKey;
	private ib.push.message.FileKey getFileKey() {
		return this.fileKey;
	}
	private FilePushRequest setFileKey(final ib.push.message.FileKey x) {
		if (x == null) {
			throw new NullPointerException();
		}
		this.hasFileKey = true;
		this.fileKey = x;
		return this;
	}
	private FilePushRequest clearFileKey() {
		this.hasFileKey = false;
		this.fileKey = null;
		return this;
	}


	private boolean hasFileInfo;
	private boolean isFileInfoSet() {
		return this.hasFileInfo;
	}

	private ib.push.message.Span fileInfo;
	private ib.push.message.Span getFileInfo() {
		return this.fileInfo;
	}
	private FilePushRequest setFileInfo(final ib.push.message.Span x) {
		if (x == null) {
			throw new NullPointerException();
		}
		this.hasFileInfo = true;
		this.fileInfo = x;
		return this;
	}
	private FilePushRequest clearFileInfo() {
		this.hasFileInfo = false;
		this.fileInfo = null;
		return this;
	}


	private boolean hasPushInfo;
	private boolean isPushInfoSet() {
		return this.hasPushInfo;
	}

	private ib.push.message.PushMessage2 pushInfo;
	private ib.push.message.PushMessage2 getPushInfo() {
		return this.pushInfo;
	}
	private FilePushRequest setPushInfo(final ib.push.message.PushMessage2 x) {
		if (x == null) {
			throw new NullPointerException();
		}
		this.hasPushInfo = true;
		this.pushInfo = x;
		return this;
	}
	private FilePushRequest clearPushInfo() {
		this.hasPushInfo = false;
		this.pushInfo = null;
		return this;
	}


	private boolean hasFlags;
	private boolean isFlagsSet() {
		return this.hasFlags;
	}

	/**
	 * Because flags is an Integer, a null passed to setFlags throws before the flag is raised. The
	 * constructor and clearFlags reset the value to 0.
	 */
	private Integer flags;
	private Integer getFlags() {
		return this.flags;
	}
	private FilePushRequest setFlags(final Integer x) {
		if (x == null) {
			throw new NullPointerException();
		}
		this.hasFlags = true;
		this.flags = x;
		return this;
	}
	private FilePushRequest clearFlags() {
		this.hasFlags = false;
		this.flags = 0;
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
	private FilePushRequest setData(final com.google.protobuf.ByteString x) {
		if (x == null) {
			throw new NullPointerException();
		}
		this.hasData = true;
		this.data = x;
		return this;
	}
	private FilePushRequest clearData() {
		this.hasData = false;
		this.data = null;
		return this;
	}


	/**
	 * Starts with no field set, so read throws until fileKey and pushInfo are given.
	 */
	public FilePushRequest() {
		this.fileKey = null;
		this.fileInfo = null;
		this.pushInfo = null;
		this.flags = 0;
		this.data = null;
	}

	/**
	 * Reads until the input ends; unrecognized tags are skipped. Each case value is the
	 * field number times 8 plus a wire type: 10 = 1*8+2 for fileKey, 32 = 4*8+0 for flags. A
	 * repeated field overwrites the earlier value.
	 */
	private void mergeFrom(final com.google.protobuf.CodedInputStream inputStream) throws java.io.IOException {
		while (true) {
			switch (inputStream.readTag()) {
				case 0:
					return;
				case 10: {
					final ib.push.message.FileKey x;
					{
						x = new ib.push.message.FileKey();
						// readBytes takes the length-prefixed body of the field. The nested write
						// then parses that body on its own and throws if it is malformed or lacks
						// FileKey's required fields.
						x.write(inputStream.readBytes().toByteArray());
					}
					this.setFileKey(x);
					break;
				}
				case 18: {
					final ib.push.message.Span x;
					{
						x = new ib.push.message.Span();
						x.write(inputStream.readBytes().toByteArray());
					}
					this.setFileInfo(x);
					break;
				}
				case 26: {
					final ib.push.message.PushMessage2 x;
					{
						x = new ib.push.message.PushMessage2();
						x.write(inputStream.readBytes().toByteArray());
					}
					this.setPushInfo(x);
					break;
				}
				case 32: {
					final Integer x;
					{
						// readInt32 takes a varint, so a negative flags value arrives as a 10-byte
						// varint and is read back as the same negative int.
						x = inputStream.readInt32();
					}
					this.setFlags(x);
					break;
				}
				case 42: {
					final com.google.protobuf.ByteString x;
					{
						x = inputStream.readBytes();
					}
					this.setData(x);
					break;
				}
				default: {
					// A false result means an end-group tag. Parsing stops there, and write then
					// rejects the input through checkLastTagWas.
					if (!inputStream.skipField(inputStream.getLastTag())) {
						return;
					}
					break;
				}
			}
		}
	}

	/**
	 * fileInfo, flags and data are optional. The two checks run in order, so a message missing
	 * both required fields reports fileKey.
	 */
	private void checkRequiredFields() throws com.google.protobuf.InvalidProtocolBufferException {
		if (!this.isFileKeySet()) {
			throw new com.google.protobuf.InvalidProtocolBufferException("missing field: fileKey");
		}
		if (!this.isPushInfoSet()) {
			throw new com.google.protobuf.InvalidProtocolBufferException("missing field: pushInfo");
		}
	}

	private boolean isInitialized() {
		if (!this.isFileKeySet()) {
			return false;
		}
		if (!this.isPushInfoSet()) {
			return false;
		}
		return true;
	}

	private void writeTo(final com.google.protobuf.CodedOutputStream outputStream) throws java.io.IOException {
		this.checkRequiredFields();
		if (this.isFileKeySet()) {
			// Each nested read runs that message's own required-field check, so an incomplete
			// FileKey stops this write with its exception.
			outputStream.writeByteArray(1, this.getFileKey().read());
		}
		if (this.isFileInfoSet()) {
			outputStream.writeByteArray(2, this.getFileInfo().read());
		}
		if (this.isPushInfoSet()) {
			outputStream.writeByteArray(3, this.getPushInfo().read());
		}
		if (this.isFlagsSet()) {
			// A negative flags value is written as a 10-byte varint; for example, -1 costs 1 tag
			// byte + 10 = 11 bytes, the same figure computeInt32Size gives below.
			outputStream.writeInt32(4, this.getFlags());
		}
		if (this.isDataSet()) {
			outputStream.writeBytes(5, this.getData());
		}
	}

	private int memoizedSerializedSize = -1;

	/**
	 * Measures each nested message by serializing it through read and wrapping the bytes. For
	 * example, a 38-byte FileKey adds 1 tag byte + 1 length byte + 38 = 40. The nested messages
	 * are therefore serialized once here and again in writeTo.
	 */
	private int getSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
		if (memoizedSerializedSize != -1) {
			return memoizedSerializedSize;
		}

		int cachedSize = 0;
		if (this.isFileKeySet()) {
			cachedSize += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(this.getFileKey().read()));
		}
		if (this.isFileInfoSet()) {
			cachedSize += com.google.protobuf.CodedOutputStream.computeBytesSize(2, com.google.protobuf.ByteString.copyFrom(this.getFileInfo().read()));
		}
		if (this.isPushInfoSet()) {
			cachedSize += com.google.protobuf.CodedOutputStream.computeBytesSize(3, com.google.protobuf.ByteString.copyFrom(this.getPushInfo().read()));
		}
		if (this.isFlagsSet()) {
			cachedSize += com.google.protobuf.CodedOutputStream.computeInt32Size(4, this.getFlags());
		}
		if (this.isDataSet()) {
			cachedSize += com.google.protobuf.CodedOutputStream.computeBytesSize(5, this.getData());
		}
		return cachedSize;
	}

	@Override
	public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
		try {
			// The buffer is exactly the measured size. If writeTo produces more bytes, the write
			// throws; if it produces fewer, checkNoSpaceLeft throws.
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
			// Parses into this instance, so calling write again merges: fields missing from the
			// new bytes keep their earlier values, and repeated fields take the last value read.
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
