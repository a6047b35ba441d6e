/*
 * Lists the four content kinds a push message can carry, each paired with the integer that goes on
 * the wire. getValue gives that integer and fromValue maps it back.
 */
package ib.push.message;

//---------------------------------------------------------------------------
// ContentType
//---------------------------------------------------------------------------
public enum ContentType {
    HTML(1, 1), TEXT(2, 2), URL(3, 3), ETC(9, 9),;
    private static int HTML_VALUE = 1, TEXT_VALUE = 2, URL_VALUE = 3, ETC_VALUE = 9;
    private final int value; public final int getValue() { return value; }

    /**
     * Any number other than 1, 2, 3 or 9 yields null rather than an exception.
     */
    public static ContentType fromValue(final int value) {
        switch (value) {
            case 1: return HTML;
            case 2: return TEXT;
            case 3: return URL;
            case 9: return ETC;
            default: return null;
        }
    }

    private int unusedIndex;

    private ContentType(final int index, final int value) {
        this.value = value;
    }
}
