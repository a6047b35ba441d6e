/*
 * Maps six account-service method constants to fixed int codes. forNumber turns a received code
 * back into its constant and returns null for any other number, such as 0.
 */
package ib.push.message;

public enum AccountMethod {
		METHOD_ACCOUNTSERVICE_AccountSvc_RegistUser(185014825, 185014825),
		METHOD_ACCOUNTSERVICE_AccountSvc_RegistUserWithAccount(304961268, 304961268),
		METHOD_ACCOUNTSERVICE_AccountSvc_RegistDeviceInfo(1683033950, 1683033950),
		METHOD_ACCOUNTSERVICE_AccountSvc_ModifyDeviceInfo(1724073967, 1724073967),
		METHOD_ACCOUNTSERVICE_AccountSvc_ToglePushAllow(223102948, 223102948),
		METHOD_ACCOUNTSERVICE_AccountSvc_CategoryPushDeny(1429920574, 1429920574),
;
	
private int value;

private final int code;
/**
 * These statics repeat the codes passed to the constants, so changing one without the other leaves
 * them out of step.
 */
private static int registUserId = 185014825;
private static int registUserWithAccountId = 304961268;
private static int registDeviceInfoId = 1683033950;
private static int modifyDeviceInfoId = 1724073967;
private static int togglePushAllowId = 223102948;
private static int categoryPushDenyId = 1429920574;
private int getCode() { return code; }
private static AccountMethod forNumber(int number) {
switch (number) {
      case 185014825:
        return METHOD_ACCOUNTSERVICE_AccountSvc_RegistUser;
case 223102948:
        return METHOD_ACCOUNTSERVICE_AccountSvc_ToglePushAllow;
case 304961268:
        return METHOD_ACCOUNTSERVICE_AccountSvc_RegistUserWithAccount;
case 1429920574:
        return METHOD_ACCOUNTSERVICE_AccountSvc_CategoryPushDeny;
case 1683033950:
        return METHOD_ACCOUNTSERVICE_AccountSvc_RegistDeviceInfo;
case 1724073967:
        return METHOD_ACCOUNTSERVICE_AccountSvc_ModifyDeviceInfo;
      default:
        return null;
    }
  }

/**
 * The first argument is ignored and only the second becomes code, which must match the
 * corresponding forNumber case.
 */
AccountMethod(int index, int value)
    { this.code = value; } 
}
