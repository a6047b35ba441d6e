/*
 * Three push services with integer values 1 to 3 that getValue exposes; fromValue maps a value
 * back to its constant and returns null for anything else.
 */
package ib.push.message;

public enum PushService {
	APNS (1, 1),
	GCM (2, 2),
	IPNS(3, 3);

	private int index;
	private final int value;
	public final int getValue() { return value; }
	
	public static PushService fromValue(int value) {
		switch (value) {
		case 1:
			return APNS;
		case 2:
			return GCM;
		case 3:
			return IPNS;
		default:
			return null;
		}
	}
	private PushService(int index, int value) {
		this.value = value;
	}
	
	private static int apnsValue = 1;
	private static int gcmValue = 2;
	private static int ipnsValue = 3;
}
