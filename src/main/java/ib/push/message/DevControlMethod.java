/*
 * Maps three device-control method constants for disconnect, reconnect and order to fixed int
 * codes. forNumber turns a received code back into its constant and returns null for any code
 * outside the three.
 */
package ib.push.message;

public enum DevControlMethod {
		METHOD_MPUSHSERVICE_S_PTSMPC_DevControl_P_PTSMPC_Disconnect(303359295, 303359295),
		METHOD_MPUSHSERVICE_S_PTSMPC_DevControl_P_PTSMPC_Reconnect(1336566862, 1336566862),
		METHOD_MPUSHSERVICE_S_PTSMPC_DevControl_P_PTSMPC_Order(1801135116, 1801135116),
;
	
private int value;

private final int code;
private static int disconnectId = 303359295;
private static int reconnectId = 1336566862;
private static int orderId = 1801135116;
private int getCode() { return code; }
private static DevControlMethod forNumber(int number) {
switch (number) {
      case 303359295:
        return METHOD_MPUSHSERVICE_S_PTSMPC_DevControl_P_PTSMPC_Disconnect;
case 1336566862:
        return METHOD_MPUSHSERVICE_S_PTSMPC_DevControl_P_PTSMPC_Reconnect;
case 1801135116:
        return METHOD_MPUSHSERVICE_S_PTSMPC_DevControl_P_PTSMPC_Order;
      default:
        return null;
    }
  }

/**
 * The first argument is ignored; the second becomes code and must equal the matching forNumber
 * case.
 */
DevControlMethod(int index, int value)
    { this.code = value; } 
}
