package ib.push.message;

/**
 * Only fileKey is required; sliceIndex and data may be absent from both the input and the output.
 */
final public class FileSliceRequest implements ib.push.message.base.Message {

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
	/**
	 * Clearing resets the index to 0 rather than null, so getSliceIndex never returns null.
	 */
	private FileSliceRequest clearSliceIndex() {
		this.hasSliceIndex = false;
		this.sliceIndex = 0;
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
	private FileSliceRequest setData(final ib.push.g.a.a x) {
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
	 * Stops at the end of input or at the first unrecognized tag; fields after that tag are not
	 * read.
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
						x.parseFrom(inputStream.h().b());
					}
					this.setFileKey(x);
					break;
				}
				// 21 = 2*8+5, so sliceIndex uses wire type 5 rather than the varint type used by
				// integer fields elsewhere. It is read with m(), written with d() and sized with
				// h(), and those three must change together.
				case 21: {
					final Integer x;
					{
						x = inputStream.m();
					}
					this.setSliceIndex(x);
					break;
				}
				case 26: {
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

	private void checkRequiredFields() throws ib.push.g.a.f {
		if (!this.isFileKeySet()) {
			throw new ib.push.g.a.f("missing field: fileKey");
		}
	}

	private boolean isInitialized() {
		if (!this.isFileKeySet()) {
			return false;
		}
		return true;
	}

	private void writeTo(final ib.push.g.a.e outputStream) throws java.io.IOException {
		this.checkRequiredFields();
		if (this.isFileKeySet()) {
			outputStream.a(1, this.getFileKey().toByteArray());
		}
		if (this.isSliceIndexSet()) {
			outputStream.d(2, this.getSliceIndex().intValue());
		}
		if (this.isDataSet()) {
			outputStream.a(3, this.getData());
		}
	}

	private int memoizedSerializedSize = -1;

	/**
	 * Must agree with writeTo field for field, because toByteArray writes into an array of exactly
	 * this length.
	 */
	private int getSerializedSize() throws ib.push.g.a.f {
		if (memoizedSerializedSize != -1) {
			return memoizedSerializedSize;
		}

		int cachedSize = 0;
		if (this.isFileKeySet()) {
			cachedSize += ib.push.g.a.e.b(1, ib.push.g.a.a.a(this.getFileKey().toByteArray()));
		}
		if (this.isSliceIndexSet()) {
			cachedSize += ib.push.g.a.e.h(2, this.getSliceIndex());
		}
		if (this.isDataSet()) {
			cachedSize += ib.push.g.a.e.b(3, this.getData());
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
