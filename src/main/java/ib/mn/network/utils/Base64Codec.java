/*
 * Converts bytes to standard Base64 text and back, using tables built in the static block. encode
 * turns each full 3-byte group into 4 characters, then encodes a 1- or 2-byte tail with two or one
 * '=' pads. decode strips whitespace, requires a multiple of four remaining characters, and
 * decodes every group but the last strictly. The last group is handled separately to honour
 * padding. Null input gives null from both methods.
 */
package ib.mn.network.utils;

public final class Base64Codec {

	private final static char[] ENCODE_TABLE;
	private final static byte[] DECODE_TABLE;
	private final static boolean LENIENT = false;
	private final static char PAD_CHAR = '=';
	/**
	 * Matches the bits a negative byte sets after promotion to int, so (b & SIGN_BIT) == 0 tests
	 * for a non-negative byte.
	 */
	private final static int SIGN_BIT = 0xFFFFFF80;

	private final static int ALPHABET_SIZE = 64;
	private final static int TABLE_SIZE = 128;

	private final static int BYTE_BITS = 8; // = 2^3
	private final static int QUARTET_SIZE = 4; // = 2^2
	private final static int HALF_BLOCK_BITS = 2 * BYTE_BITS;
	private final static int BLOCK_BITS = 3 * BYTE_BITS;

	private static boolean isWhitespace(char octect) {
		return octect == ' ' || octect == '\r' || octect == '\n' || octect == '\t';
	}

	private static boolean isPadding(char octect) {
		return octect == PAD_CHAR;
	}

	private static boolean isAlphabetChar(char octect) {
		return (octect < TABLE_SIZE) && (DECODE_TABLE[octect] != -1);
	}

	private static boolean isValidChar(char octect) {
		return isWhitespace(octect) || isPadding(octect) || isAlphabetChar(octect);
	}

	/**
	 * Base64 编码.
	 */

	public static String encode(byte[] binaryData) {

		if (binaryData == null) {
			return null;
		}
		int nbyte = binaryData.length;
		int nbit = nbyte * BYTE_BITS;

		if (nbit == 0) {
			return "";
		}

		int modulo = nbit % BLOCK_BITS;
		// With a partial tail, the loop must stop three bytes short so the switch can read what
		// remains. For 4 bytes, inTailPos is 1, the loop reads bytes 0-2 once, and byte 3 goes to
		// case 8. outTailPos rounds up to whole quartets, so 4 bytes give 8 characters.
		int inTailPos = modulo > 0 ? nbyte - QUARTET_SIZE + 1 : nbyte;
		int outTailPos = modulo > 0 ? ((nbyte / 3) + 1) * 4 : nbyte / 3 * 4;

		byte b0 = 0, b1 = 0, b2 = 0;
		byte nextB0, nextB1, nextB2, nextB3;
		byte padByte0, padByte1;

		// 预计算出结果数组.
		char[] result = new char[outTailPos];
		int inIndex = 0;
		int outIndex = 0;

		// 按3个字节一组块的数据进行编码.
		while (inIndex < inTailPos) {

			// 取出3个字节.
			b0 = binaryData[inIndex++];
			b1 = binaryData[inIndex++];
			b2 = binaryData[inIndex++];

			// 预处理的字节
			padByte0 = (byte) (0x0F & b1);
			padByte1 = (byte) (0x03 & b0);
			// An arithmetic shift of a negative byte drags sign bits down, and the XOR clears
			// exactly those. For 0xFF, -1>>2 is 0xFFFFFFFF, and ^0xC0 leaves 0x3F = 63, the
			// unsigned result.
			nextB0 = (byte) ((b0 & SIGN_BIT) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xC0);
			nextB1 = (byte) ((b1 & SIGN_BIT) == 0 ? b1 >> 4 : (b1 >> 4) ^ 0xF0);
			nextB2 = (byte) ((b2 & SIGN_BIT) == 0 ? b2 >> 6 : (b2 >> 6) ^ 0xFC);
			nextB3 = (byte) (b2 & 0x3F);

			// 输出对应的编码字符.
			result[outIndex++] = ENCODE_TABLE[nextB0];
			result[outIndex++] = ENCODE_TABLE[nextB1 | (padByte1 << 4)];
			result[outIndex++] = ENCODE_TABLE[(padByte0 << 2) | nextB2];
			result[outIndex++] = ENCODE_TABLE[nextB3];
		}

		// 处理结尾数据.
		switch (modulo) {

		case 8:
			b0 = binaryData[inIndex];
			padByte0 = (byte) (b0 & 0x03);
			nextB0 = (byte) ((b0 & SIGN_BIT) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xC0);

			result[outIndex++] = ENCODE_TABLE[nextB0];
			result[outIndex++] = ENCODE_TABLE[padByte0 << 4];
			result[outIndex++] = PAD_CHAR;
			result[outIndex] = PAD_CHAR;
			break;
		case 16:
			b0 = binaryData[inIndex];
			b1 = binaryData[inIndex + 1];

			padByte0 = (byte) (0x0F & b1);
			padByte1 = (byte) (0x03 & b0);
			nextB0 = (byte) ((b0 & SIGN_BIT) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xC0);
			nextB1 = (byte) ((b1 & SIGN_BIT) == 0 ? b1 >> 4 : (b1 >> 4) ^ 0xF0);

			result[outIndex++] = ENCODE_TABLE[nextB0];
			result[outIndex++] = ENCODE_TABLE[nextB1 | (padByte1 << 4)];
			result[outIndex++] = ENCODE_TABLE[padByte0 << 2];
			result[outIndex] = PAD_CHAR;
			break;
		}
		return new String(result);
	}

	/**
	 * Base64 解码.
	 */

	public static byte[] decode(String base64String) {
		if (base64String == null) {
			return null;
		}
		char[] base64Data = base64String.toCharArray();

		// 计算出除去空白字符后的有效长度.
		int len = stripWhitespace(base64Data);

		if (len % QUARTET_SIZE != 0) {
			return null;
		}
		int numQuartet = len / QUARTET_SIZE;
		if (numQuartet == 0) {
			return new byte[0];
		}

		int inputPos = 0;
		int outputPos = 0;

		// 预计算出结果数组.
		byte[] result = new byte[numQuartet * 3];

		int lSplitMask = 0x0F;
		int rSplitMask = 0x03;
		byte b0 = 0;
		byte b1 = 0;
		byte b2 = 0;
		byte b3 = 0;

		// Every quartet except the last must be four alphabet characters. '=' has no table entry,
		// so padding before the final group returns null.
		for (int index = 0; index < numQuartet - 1; ++index) {
			// 每4个编码字符为一组块, 不是对基64编码字符，认为错误.
			char c0, c1, c2, c3;
			if (!isAlphabetChar(c0 = base64Data[inputPos++]) || !isAlphabetChar(c1 = base64Data[inputPos++])
					|| !isAlphabetChar(c2 = base64Data[inputPos++]) || !isAlphabetChar(c3 = base64Data[inputPos++])) {
				return null;
			}

			b0 = DECODE_TABLE[c0];
			b1 = DECODE_TABLE[c1];
			b2 = DECODE_TABLE[c2];
			b3 = DECODE_TABLE[c3];

			// Table values are 0-63, so the shifts regroup 24 bits into three bytes. The byte cast
			// drops the bits that b2 << 6 pushes above bit 7.
			result[outputPos++] = (byte) (b0 << 2 | (b1 >> 4));
			result[outputPos++] = (byte) (((b1 & lSplitMask) << 4) | ((b2 >> 2) & lSplitMask));
			result[outputPos++] = (byte) (b2 << 6 | (b3));
		}

		// 最后一组: 4个字符, 3个字符+一个填充字符, 或2个字符+2个填充字符.
		char c0, c1;
		if (!isAlphabetChar(c0 = base64Data[inputPos++]) || !isAlphabetChar(c1 = base64Data[inputPos++])) {
			return null;
		}

		b0 = DECODE_TABLE[c0];
		b1 = DECODE_TABLE[c1];
		char char0 = base64Data[inputPos++];
		char char1 = base64Data[inputPos];

		if (isAlphabetChar(char0) && isAlphabetChar(char1)) {
			b2 = DECODE_TABLE[char0];
			b3 = DECODE_TABLE[char1];

			result[outputPos++] = (byte) (b0 << 2 | (b1 >> 4));
			result[outputPos++] = (byte) (((b1 & lSplitMask) << 4) | ((b2 >> 2) & lSplitMask));
			result[outputPos] = (byte) (b2 << 6 | (b3));
			return result;
		} else if (isPadding(char0) && isPadding(char1)) {
			// Two pads mean one output byte, and the low four bits of the second character must be
			// zero. So "QQ==" decodes to 0x41, while "QR==" is rejected.
			if ((b1 & lSplitMask) != 0) { // 非法编码.
				return null;
			}
			byte[] byts = new byte[numQuartet * 3 - 2];
			System.arraycopy(result, 0, byts, 0, (numQuartet - 1) * 3);
			byts[outputPos] = (byte) (b0 << 2 | (b1 >> 4));
			return byts;
		} else if (!isPadding(char0) && isPadding(char1)) { // 只有char1 == "="的情况才有意义.
			b2 = DECODE_TABLE[char0];
			if ((b2 & rSplitMask) != 0) { // 非法编码.
				return null;
			}
			byte[] byts = new byte[numQuartet * 3 - 1];
			System.arraycopy(result, 0, byts, 0, (numQuartet - 1) * 3);
			byts[outputPos++] = (byte) (b0 << 2 | (b1 >> 4));
			byts[outputPos] = (byte) (((b1 & lSplitMask) << 4) | ((b2 >> 2) & lSplitMask));
			return byts;
		}
		return null;
	}

	/**
	 * 编码解码的辅助函数, 用来计算出在数组中连续的有效编码字符长度. 即: 去除空白字符.
	 */
	private static int stripWhitespace(char[] base64data) {
		if (base64data == null) {
			return 0;
		}
		int filteredPos = 0;
		for (int i = 0; i < base64data.length; ++i) {
			if (!isWhitespace(base64data[i])) {
				base64data[filteredPos++] = base64data[i];
			}
		}
		return filteredPos;
	}

	/**
	 * 构造MIME协议中的base64 编码表, 主要用到标准字符集 {@code ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=}
	 */
	static {
		// Only 7-bit characters get entries. isAlphabetChar checks the range before indexing, so
		// characters at 128 or above count as invalid.
		DECODE_TABLE = new byte[TABLE_SIZE];

		// 全部初始化标记为非法字符.
		for (int i = 0; i < TABLE_SIZE; ++i) {
			DECODE_TABLE[i] = -1;
		}

		// ABCDEFGHIJKLMNOPQRSTUVWXYZ
		for (int i = 'Z'; i >= 'A'; --i) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}

		// abcdefghijklmnopqrstuvwxyz
		for (int i = 'z'; i >= 'a'; --i) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}

		// 0123456789
		for (int i = '9'; i >= '0'; --i) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}

		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		// 设置编码表, 编码查表较为常用.
		ENCODE_TABLE = new char[ALPHABET_SIZE];

		for (int i = 0; i <= 25; ++i) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}
		for (int j = 26, k = 0; j <= 51; ++j, ++k) {
			ENCODE_TABLE[j] = (char) ('a' + k);
		}
		for (int m = 52, n = 0; m <= 61; ++m, ++n) {
			ENCODE_TABLE[m] = (char) ('0' + n);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

}
