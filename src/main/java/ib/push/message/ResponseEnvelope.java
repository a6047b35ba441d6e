package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * <p>Response message made of a required status header and an optional
 * result, both carried as nested messages.</p>
 * 
 * <p>Same layout as PushEnvelope for fields 1 and 2, with result as ResultDetail and no field 3.
 * Only responseCode is required. When result is absent, getResult returns null.</p>
 * 
 * @see  ByteStore
 */
public final class ResponseEnvelope implements ByteStore{
	
	private boolean hasHeader =  false;
	private boolean hasHeader() {return hasHeader;}
	private StatusResponse header = null;
	public final StatusResponse getResponseCode() {
		return header;
	}
	private ResponseEnvelope setHeader(final StatusResponse value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasHeader = true;
		header = value;
		return this;
	}
	private ResponseEnvelope clearHeader() {
		hasHeader = false;
		header = null;
		return this;
	}
	
	private boolean hasResult =  false;
	private boolean hasResult() {return hasResult;}
	private ResultDetail result = null;
	public final ResultDetail getResult() {
		return result;
	}
	private ResponseEnvelope setResult(final ResultDetail value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasResult = true;
		result = value;
		return this;
	}
	private ResponseEnvelope clearResult() {
		hasResult = false;
		result = null;
		return this;
	}
	
	
	/**
	 * Tags 10 and 18 are fields 1 and 2, both length-delimited. Each payload is copied to a new
	 * array and handed to a fresh nested object's write(byte[]), so an error there ends this parse
	 * too. Any other tag is skipped.
	 * Tag 10 is field 1 and tag 18 is field 2 (field << 3 | 2). Tag 0 stops reading; any other tag,
	 * including 26, is skipped. A field seen twice keeps the later value.
	 */
	private void readFrom(final CodedInputStream input) throws IOException {
		while (true) {
			switch (input.readTag()) {
			case 0:
				return;
			case 10:{
				StatusResponse response =  new StatusResponse();
				response.write(input.readBytes().toByteArray());
				this.setHeader(response);
				break;
			} case 18: {
				ResultDetail resultDetail =  new ResultDetail();
				resultDetail.write(input.readBytes().toByteArray());
				this.setResult(resultDetail);
				break;
			}
			default:
				if (!input.skipField(input.getLastTag())) {
					return;
				}
				break;
			}
		}
	}

	/**
	 * Only the header is required, and the result may be absent.
	 */
	private void checkInitialized() throws InvalidProtocolBufferException {
		if (!this.hasHeader()) throw new InvalidProtocolBufferException("missing field: responseCode");
	}
	
	@SuppressWarnings("unused")
	private boolean isInitialized() {
		if (!hasHeader()) return false;
		return true;
	}
	/**
	 * Each nested message is serialized again here, so its bytes must have the same length that
	 * getSerializedSize measured.
	 */
	private void write(final CodedOutputStream output) throws IOException {
		// An absent responseCode throws before writing. An absent result is simply left out.
		this.checkInitialized();
		
		if (this.hasHeader()) {
			output.writeByteArray(1, this.getResponseCode().read());
		}
		if (this.hasResult()) {
			output.writeByteArray(2, this.getResult().read());
		}
	}

	// Cached serialized size; -1 means not computed.
	private int memoizedSize = -1;
	/**
	 * Serializes each nested message to learn its length. Example: a 7-byte header costs 1 tag
	 * byte, 1 length byte and 7 bytes, 9 in all.
	 * Keep in step with write(CodedOutputStream), because read() allocates exactly this size.
	 */
	private int getSerializedSize() throws InvalidProtocolBufferException {
		int size = memoizedSize;
		if (size != -1) return size;
		size = 0;
		if (this.hasHeader()) {
			size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(this.getResponseCode().read()));
		}
		if (this.hasResult()) {
			size += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(this.getResult().read()));
		}
		return size;
	}

	@Override
	public final byte[] read() throws InvalidProtocolBufferException {
		try {
			final byte[] result = new byte[this.getSerializedSize()];
			final CodedOutputStream output = CodedOutputStream.newInstance(result);
			this.write(output);
			output.checkNoSpaceLeft();
			return result;
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(
					"Serializing to a byte array threw an IOException " +
					"(should never happen).", e);
		}
	}

	@Override
	public final void write(final byte[] data) throws InvalidProtocolBufferException {
		try {
			final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
			this.readFrom(input);
			input.checkLastTagWas(0);
			this.checkInitialized();
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(
					"Reading from a byte array threw an IOException (should " +
					"never happen).", e);
		}
	}
}
