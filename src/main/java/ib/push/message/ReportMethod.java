/*
 * Lists two report methods, each tied to a fixed integer code; getNumber returns an entry's code,
 * and forNumber maps a code back to its entry, giving null for any other value.
 */
package ib.push.message;

public enum ReportMethod {

    METHOD_INBOXSERVICE_DeviceReportSvc_NotiReceiveAck(2139559120, 2139559120),
    METHOD_INBOXSERVICE_DeviceReportSvc_InboxMessageReadAck(1265332157, 1265332157);




    private final int number;

    private static int notiReceiveAckNumber = 2139559120;

    private static int inboxMessageReadAckNumber = 1265332157;

    private int flags;

    private int getNumber() {
        return number;
    }

    private static ReportMethod forNumber(int i) {
        switch (i) {
            case 2139559120:
                return METHOD_INBOXSERVICE_DeviceReportSvc_NotiReceiveAck;
            case 1265332157:
                return METHOD_INBOXSERVICE_DeviceReportSvc_InboxMessageReadAck;
           default:
               return null;
        }
    }

    /**
     * Only the second argument is stored as the code.
     */
    ReportMethod(int index, int value) {
        this.number = value;
    }
}
