/*
 * Converts between java.util.UUID and Span, which stores the two 64-bit halves as 8-byte
 * big-endian ByteStrings. It also compares ByteStore messages by the arrays read() returns.
 * makeUuidMsg splits a UUID with toBytes, and msbOf and lsbOf read each half back with ByteBuffer,
 * which is big-endian by default, so the round trip restores the same long values.
 */
package ib.mn.network.utils;

import ib.push.message.Span;
import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

public class GpbSupport {

	public static boolean compare(ByteStore msg1, ByteStore msg2) {
		// Two nulls count as equal and one null as unequal. A read failure is printed and reported
		// as unequal.
		if (msg1 == null && msg2 == null) {
			return true;
		} else if ((msg1 == null && msg2 != null) || (msg1 != null && msg2 == null)) {
			return false;
		} else {
			try {
				return Arrays.equals(msg1.read(), msg2.read());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	public static long msbOf(Span uid) {
		// getLong needs at least 8 bytes, so a shorter field throws BufferUnderflowException, and
		// bytes past the eighth are ignored.
		return ByteBuffer.wrap(uid.getMsb().toByteArray()).getLong();
	}

	public static long lsbOf(Span uid) {
		return ByteBuffer.wrap(uid.getLsb().toByteArray()).getLong();
	}

	public static Span makeUuidMsg(UUID javaUuid) {
		return makeUuidMsg(javaUuid.getMostSignificantBits(), javaUuid.getLeastSignificantBits());
	}

	public static Span convertStr2UUID(String uuidStr) {
		return makeUuidMsg(UUID.fromString(uuidStr));
	}

	public static Span makeUuidMsg(long msb, long lsb) {
		Span uuid = new Span();
		uuid.setMsb(ByteString.copyFrom(toBytes(msb)));
		uuid.setLsb(ByteString.copyFrom(toBytes(lsb)));
		return uuid;
	}

	public static byte[] toBytes(long converted) {
		// Most significant byte first: 0x0102030405060708L becomes {1,2,3,4,5,6,7,8}.
		return new byte[] { (byte) ((converted >> 56) & (long) 0x00ff), (byte) ((converted >> 48) & (long) 0x00ff),
				(byte) ((converted >> 40) & (long) 0x00ff), (byte) ((converted >> 32) & (long) 0x00ff),
				(byte) ((converted >> 24) & (long) 0x00ff), (byte) ((converted >> 16) & (long) 0x00ff),
				(byte) ((converted >> 8) & (long) 0x00ff), (byte) (converted & (long) 0x00ff) };
	}

	public static UUID makeUuid(Span uuidMsg) {
		return new UUID(msbOf(uuidMsg), lsbOf(uuidMsg));
	}

	public static UUID makeUuid(long uuidMsb, long uuidLsb) {
		return new UUID(uuidMsb, uuidLsb);
	}

	public static String UuidMsgToString(Span uuidMsg) {
		return makeUuid(uuidMsg).toString();
	}

	public static String UuidMsgToString(long uuidMsb, long uuidLsb) {
		return new UUID(uuidMsb, uuidLsb).toString();
	}

	public static boolean checkUUid(Span msg1, Span msg2) {
		return (msbOf(msg1) == msbOf(msg2) && lsbOf(msg1) == lsbOf(msg2));
	}

}
