package ib.push.message;

/**
 * Sort direction of a list request: ascending is 1 and descending is 2.
 */
public enum SortOrder {
    ASC(0, 1),
    DESC(1, 2);

    private final int number;

    public final int getNumber() {
        return number;
    }

    /**
     * Values other than 1 and 2 give null.
     */
    public static SortOrder forNumber(int value) {
        switch (value) {
            case 1:
                return ASC;
            case 2:
                return DESC;
            default: {
                return null;
            }

        }
    }

    SortOrder(int index, int value) {
        this.number = value;
    }
}
