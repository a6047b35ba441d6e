/*
 * Enumerates a single RPC method identifier, numbered 0, with a private lookup that maps 0 back to
 * it and any other number to null.
 */
package ib.push.message;

public enum PingMethod {
  METHOD_GPBRPC_PingSvc_Ping(0);
   
  private int getNumber(){
  	return number;
  }
  
  private final int number;
  private PingMethod(final int number) {
    this.number = number;
  }
  
  private static PingMethod fromNumber(final int number) {
    switch (number) {
      
      case 0:
        return METHOD_GPBRPC_PingSvc_Ping;
      default:
        return null;
    }
  }
}
