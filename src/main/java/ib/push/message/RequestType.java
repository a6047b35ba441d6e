/*
 * Maps the type field's wire numbers 1 and 2 to REQUEST and RESPONSE; forNumber returns null for
 * any other number, which MethodCall rejects.
 */
package ib.push.message;

public enum RequestType {
	REQUEST(1, 1),
	RESPONSE(2, 2),
	;

	private static int requestNumber = 1;
	private static int responseNumber = 2;
	private int index;

	public static RequestType forNumber(int value) {
		switch (value) {
			case 1: return REQUEST;
			case 2: return RESPONSE;
			default: return null;
		}
	}

	private final int value;
	public final int getNumber() { return value; }

	private RequestType(int index, int value) {
		this.value = value;
	}
}
