/*
 * Wraps the single session-check method code; forNumber returns the constant only for 244317941
 * and null for every other number.
 */
package ib.push.message;

public enum SessionCheckMethod {
		METHOD_MPUSHSERVICE_S_PTSMPC_SessionChk_P_PTSMPC_SessionChk(0, 244317941, 244317941),
;
	
private int value;

private final int code;
private static int methodId = 244317941;
private int getCode() { return code; }
private static SessionCheckMethod forNumber(int number) {
switch (number) {
      case 244317941:
        return METHOD_MPUSHSERVICE_S_PTSMPC_SessionChk_P_PTSMPC_SessionChk;
      default:
        return null;
    }
  }

/**
 * All arguments are ignored, and code is always 244317941.
 */
SessionCheckMethod(int index, int value, int code)
    { this.code = 244317941; } 
}
