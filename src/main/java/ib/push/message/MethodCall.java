/*
 * Converts a method-call message to and from protobuf bytes through ByteStore: a fixed32 method id
 * (field 1), a REQUEST or RESPONSE type (2), a path (3), a request id (4), an embedded
 * StatusResponse payload (5) and raw data (10). The public setters chain and raise each field's
 * has-flag; read then measures, writes and checks an exact buffer. Parsing goes through write and
 * mergeFrom, which rejects unknown type numbers. Both directions require methodId, type and
 * requestId. The payload is encoded by its own read() and decoded by its own write().
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class MethodCall implements ByteStore {
	private boolean hasMethodId;
	private Integer methodId = 0;

	private boolean hasMethodId() {
		return hasMethodId;
	}

	public final Integer getMethodId() {
		return methodId;
	}

	public final MethodCall setMethodId(Integer value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasMethodId = true;
		methodId = value;
		return this;
	}

	private MethodCall clearMethodId() {
		hasMethodId = false;
		methodId = 0;
		return this;
	}

	private boolean hasType;
	private RequestType type;

	private boolean hasType() {
		return hasType;
	}

	public final RequestType getType() {
		return type;
	}

	public final MethodCall setType(RequestType value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasType = true;
		type = value;
		return this;
	}

	private MethodCall clearType() {
		hasType = false;
		type = null;
		return this;
	}

	private boolean hasPath;
	/**
	 * Presence comes from hasPath, not from the text, so a path explicitly set to this same
	 * default value is still emitted as field 3, while a path that was never set is left out.
	 */
	private String path = "";

	private boolean hasPath() {
		return hasPath;
	}

	public final String getPath() {
		return path;
	}

	public final MethodCall setPath(String v) {
		if (v == null) {
			throw new NullPointerException();
		}
		hasPath = true;
		path = v;
		return this;
	}

	private MethodCall clearPath() {
		hasPath = false;
		path = "";
		return this;
	}

	private boolean hasRequestId;
	private Integer requestId = 0;

	private boolean hasRequestId() {
		return hasRequestId;
	}

	public final Integer getRequestId() {
		return requestId;
	}

	public final MethodCall setRequestId(Integer value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasRequestId = true;
		requestId = value;
		return this;
	}

	private MethodCall clearRequestId() {
		hasRequestId = false;
		requestId = 0;
		return this;
	}

	private boolean hasPayload;
	private StatusResponse payload;

	private boolean hasPayload() {
		return hasPayload;
	}

	private StatusResponse getPayload() {
		return payload;
	}

	public final MethodCall setPayload(StatusResponse value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasPayload = true;
		payload = value;
		return this;
	}

	private MethodCall clearPayload() {
		hasPayload = false;
		payload = null;
		return this;
	}

	private boolean hasData;
	private ByteString data;

	private boolean hasData() {
		return hasData;
	}

	public final ByteString getData() {
		return data;
	}

	public final MethodCall setData(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		hasData = true;
		data = value;
		return this;
	}

	private MethodCall clearData() {
		hasData = false;
		data = null;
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
				// Unknown fields are consumed and dropped; false here means an end-group tag.
				if (!input.skipField(tag)) {
					return;
				}
				break;
			}
			// Tag 13 is field 1 with wire type 5 (1 << 3 | 5): four fixed bytes, so any method id,
			// negative or not, costs exactly four.
			case 13: {
				setMethodId(input.readFixed32());
				break;
			}
			// Tag 16 is field 2, an enum read as a varint and mapped through
			// RequestType.forNumber.
			case 16: {
				int value = input.readEnum();
				RequestType enumValue = (RequestType.forNumber(value));
				// A number other than 1 or 2 is a parse error.
				if (enumValue == null) {
					throw new InvalidProtocolBufferException("unknown value for field: type");
				}
				setType(enumValue);
				break;
			}
			case 26: {
				setPath(input.readString());
				break;
			}
			case 32: {
				setRequestId(input.readInt32());
				break;
			}
			// Tag 42 (5 << 3 | 2) carries the payload's bytes, which a new StatusResponse parses.
			case 42: {
				StatusResponse value = new StatusResponse();
				value.write(input.readBytes().toByteArray());
				setPayload(value);
				break;
			}
			// Tag 82 is field 10, length-delimited (10 << 3 | 2).
			case 82: {
				setData(input.readBytes());
				break;
			}
			}
		}
	}

	private boolean isInitialized() {
		if (!hasMethodId) {
			return false;
		}
		if (!hasType) {
			return false;
		}
		if (!hasRequestId) {
			return false;
		}
		return true;
	}

	private void checkInitialized() throws InvalidProtocolBufferException {
		if (!hasMethodId) {
			throw new InvalidProtocolBufferException("missing field: methodId");
		}
		if (!hasType) {
			throw new InvalidProtocolBufferException("missing field: type");
		}
		if (!hasRequestId) {
			throw new InvalidProtocolBufferException("missing field: requestId");
		}
	}

	/**
	 * Public so a caller can append this message to its own stream; the required check runs first,
	 * so an incomplete message writes nothing.
	 */
	public final void writeTo(CodedOutputStream output) throws IOException {
		checkInitialized();
		if (hasMethodId) {
			output.writeFixed32(1, getMethodId());
		}
		if (hasType) {
			output.writeEnum(2, getType().getNumber());
		}
		if (hasPath) {
			output.writeString(3, getPath());
		}
		if (hasRequestId) {
			// int32 is encoded as a plain varint, so a negative request id takes ten bytes on the
			// wire.
			output.writeInt32(4, getRequestId());
		}
		if (hasPayload) {
			output.writeByteArray(5, getPayload().read());
		}
		if (hasData) {
			output.writeBytes(10, getData());
		}
	}

	private int memoizedSize = -1;

	/**
	 * Measures exactly what writeTo emits: with only methodId, type REQUEST and requestId 7 set,
	 * the result is 5 + 2 + 2 = 9 bytes (tag plus four fixed bytes, tag plus enum, tag plus
	 * varint).
	 */
	public final int getSerializedSize()
			throws InvalidProtocolBufferException {
		int size = memoizedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		if (hasMethodId) {
			size += CodedOutputStream.computeFixed32Size(1, getMethodId());
		}
		if (hasType) {
			size += CodedOutputStream.computeEnumSize(2, getType().getNumber());
		}
		if (hasPath) {
			size += CodedOutputStream.computeStringSize(3, getPath());
		}
		if (hasRequestId) {
			size += CodedOutputStream.computeInt32Size(4, getRequestId());
		}
		if (hasPayload) {
			// The payload is serialized here to be measured and again in writeTo, and both calls
			// must give the same length.
			size += CodedOutputStream.computeBytesSize(5, ByteString.copyFrom(getPayload().read()));
		}
		if (hasData) {
			size += CodedOutputStream.computeBytesSize(10, getData());
		}
		return size;
	}

	/**
	 * The narrower InvalidProtocolBufferException is caught first so it escapes as is; otherwise
	 * the broader IOException clause would wrap it in RuntimeException.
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
	 * Parsing adds to the current state, so fields not in the input keep whatever was set before.
	 */
	@Override
	public final void write(byte[] input)
			throws InvalidProtocolBufferException {
		try {
			CodedInputStream input2 = CodedInputStream.newInstance(input, 0,
					input.length);
			mergeFrom(input2);
			// An end-group tag ends mergeFrom with that tag still recorded, so this check is what
			// rejects it.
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
