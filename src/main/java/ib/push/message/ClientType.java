/*
 * Maps client kinds to the integers 0 to 3 used for them: getNumber gives an entry's number, and
 * forNumber turns a number back into its entry, returning null for any other value.
 */
package ib.push.message;

public enum ClientType {
    UNKNOWN(0, 0),
    WEB(1, 1),
    IPHONE(2, 2),
    ANDROIDPHONE(3, 3);

    private final int number;
    private static int unknownNumber = 0;
    private static int webNumber = 1;
    private static int iphoneNumber = 2;
    private static int androidPhoneNumber = 3;
    private int flags;

    public final int getNumber() {
        return number;
    }

    public static ClientType forNumber(int value) {
        switch (value) {
            case 0:
                return UNKNOWN;
            case 1:
                return WEB;
            case 2:
                return IPHONE;
            case 3:
                return ANDROIDPHONE;
            default: {
                return null;
            }

        }
    }

    /**
     * Only the second argument is kept as the number.
     */
    ClientType(int index, int value) {
        this.number = value;
    }
}
