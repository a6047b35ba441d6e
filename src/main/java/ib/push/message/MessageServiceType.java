/*
 * Enumerates five message service types with the integer values 1 through 5. fromValue maps a
 * value to its constant and returns null for anything outside that range. Only the constructor's
 * second argument is stored, and getValue returns it.
 */
package ib.push.message;

public enum MessageServiceType {
    MSGSVCTYPE_PUSH(
      1, 1),
    MSGSVCTYPE_PUSH_INBOX(
      2, 2),
    MSGSVCTYPE_PUSH_FILE(
      3, 3),
    MSGSVCTYPE_LBS_COLLECT(
      4, 4),
    MSGSVCTYPE_MT_PUSH(
      5, 5);

    private static int PUSH_VALUE = 1;
    private static int PUSH_INBOX_VALUE = 2;
    private static int PUSH_FILE_VALUE = 3;
    private static int LBS_COLLECT_VALUE = 4;
    private static int MT_PUSH_VALUE = 5;

    private int index;

    private int getValue() { return value; }

    /**
     * For example, 3 gives MSGSVCTYPE_PUSH_FILE, while 0 or 6 give null.
     */
    public static MessageServiceType fromValue(int value) {
        switch (value) {
            case 1: return MSGSVCTYPE_PUSH;
            case 2: return MSGSVCTYPE_PUSH_INBOX;
            case 3: return MSGSVCTYPE_PUSH_FILE;
            case 4: return MSGSVCTYPE_LBS_COLLECT;
            case 5: return MSGSVCTYPE_MT_PUSH;
            default: return null;
        }
    }

    private final int value;

    private MessageServiceType(final int index, final int value) {
        this.value = value;
    }
}
