package ib.push.message;

/**
 * A message with required fileKey and pushInfo; fileInfo, flags and data are optional. A field
 * counts as present only once its setter has run and set its has-flag, not merely because its
 * value is non-null.
 */
final public class FilePushRequest implements ib.push.message.base.Message {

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
	/**
	 * Clearing leaves flags at 0 rather than null, so getFlags never returns null. Only isFlagsSet
	 * tells a cleared field apart from a stored 0.
	 */
	private FilePushRequest clearFlags() {
		this.hasFlags = false;
		this.flags = 0;
		return this;
	}


	private boolean hasData;
	private boolean isDataSet() {
		return this.hasData;
	}

	private ib.push.g.a.a data;
	private ib.push.g.a.a getData() {
		return this.data;
	}
	private FilePushRequest setData(final ib.push.g.a.a x) {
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


	public FilePushRequest() {
		this.fileKey = null;
		this.fileInfo = null;
		this.pushInfo = null;
		this.flags = 0;
		this.data = null;
	}

	/**
	 * Reads until the input ends or an unrecognized tag appears, and either one stops the loop. A
	 * known field that follows an unknown one is therefore never read. Each case value is the
	 * field number times 8 plus a wire type: 10 = 1*8+2 for fileKey, 32 = 4*8+0 for flags. A
	 * repeated field overwrites the earlier value.
	 */
	private void mergeFrom(final ib.push.g.a.d inputStream) throws java.io.IOException {
		while (true) {
			switch (inputStream.a()) {
				case 0:
					return;
				case 10: {
					final ib.push.message.FileKey x;
					{
						x = new ib.push.message.FileKey();
						// The nested bytes are parsed as a complete FileKey, so one that lacks its
						// own required fields fails here.
						x.parseFrom(inputStream.h().b());
					}
					this.setFileKey(x);
					break;
				}
				case 18: {
					final ib.push.message.Span x;
					{
						x = new ib.push.message.Span();
						x.parseFrom(inputStream.h().b());
					}
					this.setFileInfo(x);
					break;
				}
				case 26: {
					final ib.push.message.PushMessage2 x;
					{
						x = new ib.push.message.PushMessage2();
						x.parseFrom(inputStream.h().b());
					}
					this.setPushInfo(x);
					break;
				}
				case 32: {
					final Integer x;
					{
						x = inputStream.e();
					}
					this.setFlags(x);
					break;
				}
				case 42: {
					final ib.push.g.a.a x;
					{
						x = inputStream.h();
					}
					this.setData(x);
					break;
				}
				default: {
					return;
				}
			}
		}
	}

	/**
	 * Must name the same fields as isInitialized; this method throws, while that one only reports.
	 */
	private void checkRequiredFields() throws ib.push.g.a.f {
		if (!this.isFileKeySet()) {
			throw new ib.push.g.a.f("missing field: fileKey");
		}
		if (!this.isPushInfoSet()) {
			throw new ib.push.g.a.f("missing field: pushInfo");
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

	private void writeTo(final ib.push.g.a.e outputStream) throws java.io.IOException {
		// Runs before anything is written, so a message missing a required field leaves the output
		// untouched.
		this.checkRequiredFields();
		if (this.isFileKeySet()) {
			outputStream.a(1, this.getFileKey().toByteArray());
		}
		if (this.isFileInfoSet()) {
			outputStream.a(2, this.getFileInfo().toByteArray());
		}
		if (this.isPushInfoSet()) {
			outputStream.a(3, this.getPushInfo().toByteArray());
		}
		if (this.isFlagsSet()) {
			outputStream.a(4, this.getFlags());
		}
		if (this.isDataSet()) {
			outputStream.a(5, this.getData());
		}
	}

	private int memoizedSerializedSize = -1;

	/**
	 * The total must match what writeTo emits byte for byte, because toByteArray allocates exactly
	 * this many bytes. A field added to one method must go into the other with the same encoding.
	 * Nested messages are serialized here and again in writeTo.
	 */
	private int getSerializedSize() throws ib.push.g.a.f {
		if (memoizedSerializedSize != -1) {
			return memoizedSerializedSize;
		}

		int cachedSize = 0;
		if (this.isFileKeySet()) {
			cachedSize += ib.push.g.a.e.b(1, ib.push.g.a.a.a(this.getFileKey().toByteArray()));
		}
		if (this.isFileInfoSet()) {
			cachedSize += ib.push.g.a.e.b(2, ib.push.g.a.a.a(this.getFileInfo().toByteArray()));
		}
		if (this.isPushInfoSet()) {
			cachedSize += ib.push.g.a.e.b(3, ib.push.g.a.a.a(this.getPushInfo().toByteArray()));
		}
		if (this.isFlagsSet()) {
			cachedSize += ib.push.g.a.e.e(4, this.getFlags());
		}
		if (this.isDataSet()) {
			cachedSize += ib.push.g.a.e.b(5, this.getData());
		}
		return cachedSize;
	}

	@Override
	public final byte[] toByteArray() throws ib.push.g.a.f {
		try {
			final byte[] result = new byte[this.getSerializedSize()];
			final ib.push.g.a.e outputStream = ib.push.g.a.e.a(result);
			this.writeTo(outputStream);
			outputStream.b();
			return result;
		} catch (final java.io.IOException e) {
			throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
		}
	}

	@Override
	public final void parseFrom(final byte[] byteArray) throws ib.push.g.a.f {
		try {
			final ib.push.g.a.d inputStream = ib.push.g.a.d.a(byteArray, 0, byteArray.length);
			this.mergeFrom(inputStream);
			inputStream.a(0);
			this.checkRequiredFields();
		} catch (final java.io.IOException e) {
			throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
		}
	}

}
