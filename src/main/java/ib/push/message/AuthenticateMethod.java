/*
 * Wraps one authentication method code; forNumber returns the single constant only for 250301424
 * and null for every other number.
 */
package ib.push.message;

public enum AuthenticateMethod {
		METHOD_MPUSHSERVICE_S_MPCPTS_Authenticate_P_MPCPTS_Login(0, 250301424, 250301424),
;
	
private int value;

private final int code;
private static int methodId = 250301424;
private int getCode() { return code; }
private static AuthenticateMethod forNumber(int number) {
switch (number) {
      case 250301424:
        return METHOD_MPUSHSERVICE_S_MPCPTS_Authenticate_P_MPCPTS_Login;
      default:
        return null;
    }
  }

/**
 * Ignores all three arguments and always stores 250301424 as code.
 */
AuthenticateMethod(int index, int value, int code)
    { this.code = 250301424; } 
}
