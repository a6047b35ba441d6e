/*
 * Holds a required StatusResponse header, an optional FileType2 status, three optional int32
 * values and an optional nested FileUploadRequest, and converts them to and from protobuf wire
 * bytes. read sizes the output with getSerializedSize, fills an exact-size array with writeTo and
 * checks that it is full. write parses through readFrom and then checks the end tag and the
 * header. The nested header and file messages are encoded and decoded by their own read and write,
 * so their errors surface here.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class PushResponse4 implements ByteStore {

	/**
	 * Setters and readFrom raise a flag only alongside a non-null value; clearing resets the flag
	 * and restores the default, which is null for messages and 0 for integers.
	 */
	private boolean headerSet;
	private StatusResponse header;
	private boolean statusSet;
	private FileType2 status;
	/**
	 * The three Integer fields hold 0 when unset or cleared, so a reader must consult the flag to
	 * tell an explicit 0 from absence.
	 */
	private boolean prioritySet;
	private Integer priority;
	private boolean timeoutSet;
	private Integer timeout;
	private boolean flagsSet;
	private Integer flags;
	private boolean fileSet;
	private FileUploadRequest file;

	public PushResponse4() {
		this.headerSet = false;
		this.header = null;
		this.statusSet = false;
		this.status = null;
		this.prioritySet = false;
		this.priority = 0;
		this.timeoutSet = false;
		this.timeout = 0;
		this.flagsSet = false;
		this.flags = 0;
		this.fileSet = false;
		this.file = null;
	}

	private boolean hasHeader() {
		return this.headerSet;
	}

	private StatusResponse getHeader() {
		return this.header;
	}

	private PushResponse4 setHeader(StatusResponse value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.headerSet = true;
		this.header = value;
		return this;
	}

	private PushResponse4 clearHeader() {
		this.headerSet = false;
		this.header = null;
		return this;
	}

	private boolean hasStatus() {
		return this.statusSet;
	}

	private FileType2 getStatus() {
		return this.status;
	}

	private PushResponse4 setStatus(FileType2 value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.statusSet = true;
		this.status = value;
		return this;
	}

	private PushResponse4 clearStatus() {
		this.statusSet = false;
		this.status = null;
		return this;
	}

	private boolean hasPriority() {
		return this.prioritySet;
	}

	private Integer getPriority() {
		return this.priority;
	}

	private PushResponse4 setPriority(Integer value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.prioritySet = true;
		this.priority = value;
		return this;
	}

	private PushResponse4 clearPriority() {
		this.prioritySet = false;
		this.priority = 0;
		return this;
	}

	private boolean hasTimeout() {
		return this.timeoutSet;
	}

	private Integer getTimeout() {
		return this.timeout;
	}

	private PushResponse4 setTimeout(Integer value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.timeoutSet = true;
		this.timeout = value;
		return this;
	}

	private PushResponse4 clearTimeout() {
		this.timeoutSet = false;
		this.timeout = 0;
		return this;
	}

	private boolean hasFlags() {
		return this.flagsSet;
	}

	private Integer getFlags() {
		return this.flags;
	}

	private PushResponse4 setFlags(Integer value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.flagsSet = true;
		this.flags = value;
		return this;
	}

	private PushResponse4 clearFlags() {
		this.flagsSet = false;
		this.flags = 0;
		return this;
	}

	private boolean hasFile() {
		return this.fileSet;
	}

	private FileUploadRequest getFile() {
		return this.file;
	}

	private PushResponse4 setFile(FileUploadRequest value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.fileSet = true;
		this.file = value;
		return this;
	}

	private PushResponse4 clearFile() {
		this.fileSet = false;
		this.file = null;
		return this;
	}

	// Reads fields until the end tag, skipping unknown ones.
	private void readFrom(CodedInputStream input) throws IOException {
		// Tags pack field number and wire type as number*8+type: status is 2*8+0 = 16 (varint),
		// priority 24, timeout 32, flags 40, and file 6*8+2 = 50 (length-delimited). A field seen
		// twice keeps only its last value.
		PushResponse4 obj = this;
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
			case 16: {
				int var = input.readEnum();
				// When fromValue returns null for a number, the check below makes it a parse error.
				FileType2 value = FileType2.fromValue(var);
				if (value == null) {
					throw new InvalidProtocolBufferException("unknown value for field: status");
				}

				if (value == null) {
					throw new NullPointerException();
				}
				obj.statusSet = true;
				obj.status = value;
			}
				break;
			case 24: {
				// readInt32 accepts any 32-bit value, including negatives; no range is applied to
				// priority, timeout or flags.
				Integer value = input.readInt32();

				if (value == null) {
					throw new NullPointerException();
				}
				obj.prioritySet = true;
				obj.priority = value;
			}
				break;
			case 32: {
				Integer value = input.readInt32();

				if (value == null) {
					throw new NullPointerException();
				}
				obj.timeoutSet = true;
				obj.timeout = value;
			}
				break;
			case 40: {
				Integer value = input.readInt32();

				if (value == null) {
					throw new NullPointerException();
				}
				obj.flagsSet = true;
				obj.flags = value;
			}
				break;
			case 50: {
				FileUploadRequest value = new FileUploadRequest();
				// Parsing the nested file goes through FileUploadRequest.write, which requires its
				// fileKey, so a file without one fails the whole parse.
				value.write(input.readBytes().toByteArray());

				if (value == null) {
					throw new NullPointerException();
				}
				obj.fileSet = true;
				obj.file = value;
			}
				break;
			}
		}
	}

	/**
	 * Only the header is checked; the status enum, the integers and the file may all be absent.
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

	/**
	 * status is written as its getValue number, so it round-trips only if fromValue maps that
	 * number back on read.
	 */
	private void writeTo(CodedOutputStream output) throws IOException {
		PushResponse4 obj = this;
		obj.checkInitialized();
		if (obj.headerSet) {
			output.writeByteArray(1, obj.header.read());
		}
		if (obj.statusSet) {
			output.writeEnum(2, obj.status.getValue());
		}
		if (obj.prioritySet) {
			output.writeInt32(3, obj.priority.intValue());
		}
		if (obj.timeoutSet) {
			output.writeInt32(4, obj.timeout.intValue());
		}
		if (obj.flagsSet) {
			output.writeInt32(5, obj.flags.intValue());
		}
		if (obj.fileSet) {
			output.writeByteArray(6, obj.file.read());
		}
	}

	/**
	 * getSerializedSize returns any value other than -1 without recomputing.
	 */
	private int memoizedSize = -1;

	private int getSerializedSize() throws InvalidProtocolBufferException {
		int size = this.memoizedSize;
		if (size != -1) {
			return size;
		}

		// int32 sizes depend on the value: a priority of 3 costs 1 tag byte + 1 varint byte = 2,
		// while a negative priority such as -1 is sign-extended to a 10-byte varint, costing 11.
		size = 0;
		PushResponse4 obj = this;
		if (obj.headerSet) {
			size += CodedOutputStream.computeBytesSize(1,
					ByteString.copyFrom(obj.header.read()));
		}
		if (obj.statusSet) {
			size += CodedOutputStream.computeEnumSize(2, obj.status.getValue());
		}
		if (obj.prioritySet) {
			size += CodedOutputStream.computeInt32Size(3, obj.priority.intValue());
		}
		if (obj.timeoutSet) {
			size += CodedOutputStream.computeInt32Size(4, obj.timeout.intValue());
		}
		if (obj.flagsSet) {
			size += CodedOutputStream.computeInt32Size(5, obj.flags.intValue());
		}
		if (obj.fileSet) {
			size += CodedOutputStream.computeBytesSize(6,
					ByteString.copyFrom(obj.file.read()));
		}
		return size;
	}

	/**
	 * If getSerializedSize and writeTo disagree, this throws. InvalidProtocolBufferException from
	 * checkInitialized or a nested read is rethrown as is, and other IOExceptions are wrapped.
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
	 * A null array throws NullPointerException at input.length, and fields parsed before a failed
	 * check remain set on this object.
	 */
	@Override
	public final void write(byte input[]) throws InvalidProtocolBufferException {
		try {
			CodedInputStream stream = CodedInputStream.newInstance(input, 0,
					input.length);
			readFrom(stream);
			// readFrom also returns on an end-group tag. This compares the last tag with 0, the end
			// tag.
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
