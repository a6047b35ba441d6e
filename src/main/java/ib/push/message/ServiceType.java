/*
 * Numbers eight service kinds from 1 to 8. getNumber returns the stored code and forNumber maps a
 * number back, returning null outside 1 to 8, so forNumber(7) is Service_LBS.
 */
package ib.push.message;

public enum ServiceType {
		Service_PTS(1, 1),
		Service_Message(2, 2),
		Service_File(3, 3),
		Service_File_Public(4, 4),
		Service_File_Upload(5, 5),
		Service_AppRunData(6, 6),
		Service_LBS(7, 7),
		Service_MO_SEND(8, 8),
;
	
private int value;

private final int code;
private static int ptsId = 1;
private static int messageId = 2;
private static int fileId = 3;
private static int filePublicId = 4;
private static int fileUploadId = 5;
private static int appRunDataId = 6;
private static int lBSId = 7;
private static int mO_SENDId = 8;
public final int getNumber() { return code; }
public static ServiceType forNumber(int number) {
switch (number) {
      case 1:
        return Service_PTS;
case 2:
        return Service_Message;
case 3:
        return Service_File;
case 4:
        return Service_File_Public;
case 5:
        return Service_File_Upload;
case 6:
        return Service_AppRunData;
case 7:
        return Service_LBS;
case 8:
        return Service_MO_SEND;
      default:
        return null;
    }
  }

/**
 * Only the second argument is stored, so the numbers come from the arguments and not from
 * ordinal(); reordering the constants leaves them unchanged.
 */
ServiceType(int index, int value)
    { this.code = value; } 
}
