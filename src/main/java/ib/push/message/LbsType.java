package ib.push.message;

/**
 * Location source of a subscription: GPS is 1 and network is 2.
 */
public enum LbsType {
    GPS(0, 1),
    NETWORK(1, 2);

    private final int number;

    public final int getNumber() {
        return number;
    }

    /**
     * Values other than 1 and 2 give null.
     */
    public static LbsType forNumber(int value) {
        switch (value) {
            case 1:
                return GPS;
            case 2:
                return NETWORK;
            default: {
                return null;
            }

        }
    }

    LbsType(int index, int value) {
        this.number = value;
    }
}
