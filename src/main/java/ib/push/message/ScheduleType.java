/*
 * Enumerates four schedule types with the gapped integer values 1000, 1001, 1002 and 9000.
 * getValue returns the stored value and fromValue maps it back, returning null for any other
 * number, such as 1003 or 0.
 */
package ib.push.message;

public enum ScheduleType {
    INSTANT_TYPE(
      1000, 1000),
    RANGE_TYPE(
      1001, 1001),
    TERM_TYPE(
      1002, 1002),
    CANCEL(
      9000, 9000);

    private static int INSTANT_TYPE_VALUE = 1000;
    private static int RANGE_TYPE_VALUE = 1001;
    private static int TERM_TYPE_VALUE = 1002;
    private static int CANCEL_VALUE = 9000;

    private int index;

    public final int getValue() { return value; }

    public static ScheduleType fromValue(int value) {
        switch (value) {
            case 1000: return INSTANT_TYPE;
            case 1001: return RANGE_TYPE;
            case 1002: return TERM_TYPE;
            case 9000: return CANCEL;
            default: return null;
        }
    }

    private final int value;

    /**
     * Only the second argument is kept as the value.
     */
    private ScheduleType(final int index, final int value) {
        this.value = value;
    }
}
