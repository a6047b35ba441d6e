/*
 * Maps three data-upload method constants to fixed int codes. forNumber converts a code back to
 * its constant and returns null for unknown numbers; for example, forNumber(855698828) gives the
 * LBSGrantUpload constant.
 */
package ib.push.message;

public enum DataCollectMethod {
		METHOD_DATACOLLECT_S_MPCDWS_AppDataUpload_M_MPCDWS_AppDataUpload(943766769, 943766769),
		METHOD_DATACOLLECT_S_MPCDWS_AppDataUpload_M_MPCDWS_LBSGrantUpload(855698828, 855698828),
		METHOD_DATACOLLECT_S_MPCDWS_AppDataUpload_M_MPCDWS_LBSUpload(1124410568, 1124410568),
;
	
private int value;

private final int code;
private static int appDataUploadId = 943766769;
private static int lbsGrantUploadId = 855698828;
private static int lBSUploadId = 1124410568;
private int getCode() { return code; }
private static DataCollectMethod forNumber(int number) {
switch (number) {
      case 855698828:
        return METHOD_DATACOLLECT_S_MPCDWS_AppDataUpload_M_MPCDWS_LBSGrantUpload;
case 943766769:
        return METHOD_DATACOLLECT_S_MPCDWS_AppDataUpload_M_MPCDWS_AppDataUpload;
case 1124410568:
        return METHOD_DATACOLLECT_S_MPCDWS_AppDataUpload_M_MPCDWS_LBSUpload;
      default:
        return null;
    }
  }

/**
 * Only the second argument is kept as code; the first is ignored.
 */
DataCollectMethod(int index, int value)
    { this.code = value; } 
}
