/*
 * Five push providers, each holding an integer code from 1 to 5 that getCode exposes; fromCode
 * maps a code back to its constant.
 */
package ib.push.message;

public enum PushProvider {
	ApplePush (1,1),
	C2DMPush (2,2),
	GCMPush (3,3),
	MPush(4,4),
    PhoneNumber(5,5);
	
	private int index;
	private final int code;
	
	public final int getCode() { return code; }
	
	/**
	 * Returns null for any code outside 1 to 5, such as 0 or 6, so callers must check the result
	 * before using it.
	 */
	public static PushProvider fromCode(int code) {
		switch (code) {
		case 1:
			return ApplePush;
		case 2:
			return C2DMPush;
		case 3:
			return GCMPush;
		case 4:
			return MPush;
		case 5:
			return PhoneNumber;
		default:
			return null;
		}
	}
	private PushProvider(int index, int code) {
		this.code = code;
	}
	private static int applePushCode = 1;
	private static int c2dmPushCode = 2;
	private static int gcmPushCode = 3;
	private static int mPushCode = 4;
    private static int phoneNumberCode = 5;
}
