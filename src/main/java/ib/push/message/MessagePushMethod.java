/*
 * Wraps the single message-push method code; forNumber returns the constant only for 1077599970
 * and null otherwise.
 */
package ib.push.message;

public enum MessagePushMethod {
		METHOD_MPUSHSERVICE_S_PTSMPC_Message_P_PTSMPC_Push(0, 1077599970, 1077599970),
;
	
private int value;

private final int code;
private static int methodId = 1077599970;
private int getCode() { return code; }
private static MessagePushMethod forNumber(int number) {
switch (number) {
      case 1077599970:
        return METHOD_MPUSHSERVICE_S_PTSMPC_Message_P_PTSMPC_Push;
      default:
        return null;
    }
  }

/**
 * All arguments are ignored, and code is always 1077599970.
 */
MessagePushMethod(int index, int value, int code)
    { this.code = 1077599970; } 
}
