/*
 * Pairs a required StatusResponse header with an optional UploadSliceRequest payload and converts
 * the pair to and from protobuf wire bytes. read sizes the output with getSerializedSize, fills an
 * exact-size array with writeTo and confirms that it is full. write parses through readFrom, then
 * checks the end tag and that the header arrived. Each nested value is encoded and decoded by its
 * own read or write, so their errors propagate out of this class.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class PushRequest implements ByteStore {

	/**
	 * The setters and readFrom set a flag only together with a non-null reference; the clear
	 * methods reset both.
	 */
	private boolean headerSet;
	private StatusResponse header;
	private boolean payloadSet;
	private UploadSliceRequest payload;

	public PushRequest() {
		this.headerSet = false;
		this.header = null;
		this.payloadSet = false;
		this.payload = null;
	}

	private boolean hasHeader() {
		return this.headerSet;
	}

	private StatusResponse getHeader() {
		return this.header;
	}

	private PushRequest setHeader(StatusResponse value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.headerSet = true;
		this.header = value;
		return this;
	}

	private PushRequest clearHeader() {
		this.headerSet = false;
		this.header = null;
		return this;
	}

	private boolean hasPayload() {
		return this.payloadSet;
	}

	private UploadSliceRequest getPayload() {
		return this.payload;
	}

	private PushRequest setPayload(UploadSliceRequest value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.payloadSet = true;
		this.payload = value;
		return this;
	}

	private PushRequest clearPayload() {
		this.payloadSet = false;
		this.payload = null;
		return this;
	}

	// Reads fields until the end tag, skipping unknown ones.
	private void readFrom(CodedInputStream input) throws IOException {
		// Tag 10 is field 1 and tag 18 is field 2, both with wire type 2: 1*8+2 and 2*8+2. A
		// second occurrence of either field replaces the first.
		PushRequest obj = this;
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
				StatusResponse value = new StatusResponse();
				value.write(input.readBytes().toByteArray());

				if (value == null) {
					throw new NullPointerException();
				}
				obj.headerSet = true;
				obj.header = value;
			}
				break;
			case 18: {
				UploadSliceRequest value = new UploadSliceRequest();
				value.write(input.readBytes().toByteArray());

				if (value == null) {
					throw new NullPointerException();
				}
				obj.payloadSet = true;
				obj.payload = value;
			}
				break;
			}
		}
	}

	/**
	 * The header is the only required field, so a payload-only message fails here on both parse
	 * and write.
	 */
	private void checkInitialized() throws InvalidProtocolBufferException {
		if (!this.headerSet) {
			throw new InvalidProtocolBufferException(
					"missing field: responseCode");
		}
	}

	private boolean isInitialized() {
		if (!this.headerSet) {
			return false;
		}
		return true;
	}

	private void writeTo(CodedOutputStream output) throws IOException {
		PushRequest obj = this;
		obj.checkInitialized();
		// The header goes out before the payload, matching field-number order.
		if (obj.headerSet) {
			output.writeByteArray(1, obj.header.read());
		}
		if (obj.payloadSet) {
			output.writeByteArray(2, obj.payload.read());
		}
	}

	private int memoizedSize = -1;

	private int getSerializedSize() throws InvalidProtocolBufferException {
		int size = this.memoizedSize;
		if (size != -1) {
			return size;
		}

		// Each nested message is serialized here to measure it and again in writeTo. For example,
		// a 3-byte header adds 1 tag byte + 1 length byte + 3 = 5.
		size = 0;
		PushRequest obj = this;
		if (obj.headerSet) {
			size += CodedOutputStream.computeBytesSize(1,
					ByteString.copyFrom(obj.header.read()));
		}
		if (obj.payloadSet) {
			size += CodedOutputStream.computeBytesSize(2,
					ByteString.copyFrom(obj.payload.read()));
		}
		return size;
	}

	/**
	 * Exact sizing plus checkNoSpaceLeft catches any mismatch between getSerializedSize and
	 * writeTo. The narrower InvalidProtocolBufferException is caught ahead of IOException so it
	 * leaves unchanged rather than wrapped.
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

	@Override
	public final void write(byte input[]) throws InvalidProtocolBufferException {
		try {
			CodedInputStream stream = CodedInputStream.newInstance(input, 0,
					input.length);
			readFrom(stream);
			// readFrom returns both on tag 0 and on an end-group tag. The last tag read is compared
			// with 0 here.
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
