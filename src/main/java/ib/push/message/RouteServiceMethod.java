/*
 * Wraps the single route-service method code; forNumber returns the constant only for 1380382831
 * and null otherwise.
 */
package ib.push.message;

public enum RouteServiceMethod {
		METHOD_ACCOUNTSERVICE_RouteSvc_ServiceRoute(0, 1380382831, 1380382831),
;
	
private int value;

private final int code;
private static int methodId = 1380382831;
private int getCode() { return code; }
private static RouteServiceMethod forNumber(int number) {
switch (number) {
      case 1380382831:
        return METHOD_ACCOUNTSERVICE_RouteSvc_ServiceRoute;
      default:
        return null;
    }
  }

/**
 * All arguments are ignored, and code is always 1380382831.
 */
RouteServiceMethod(int index, int value, int code)
    { this.code = 1380382831; } 
}
