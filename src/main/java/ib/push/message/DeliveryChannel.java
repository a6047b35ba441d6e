/*
 * Maps two delivery channels to the integer codes 1 and 2. getValue returns a constant's code, and
 * fromValue turns 1 or 2 back into a constant and any other code into null.
 */
package ib.push.message;

public enum DeliveryChannel {
    BY_NOTI(
      1, 1),
    BY_INBOX(
      2, 2);

    private static int BY_NOTI_VALUE = 1;
    private static int BY_INBOX_VALUE = 2;

    private int index;

    public final int getValue() { return value; }

    public static DeliveryChannel fromValue(int value) {
        switch (value) {
            case 1: return BY_NOTI;
            case 2: return BY_INBOX;
            default: return null;
        }
    }

    private final int value;

    private DeliveryChannel(final int index, final int value) {
        this.value = value;
    }
}
