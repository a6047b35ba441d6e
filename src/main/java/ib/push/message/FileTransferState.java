/*
 * Maps the three transfer states to wire numbers 1, 2 and 3. getValue gives the number written to
 * field 2 of FileTransferInfo, and fromValue turns a parsed number back into a state, returning
 * null for any other number.
 */
package ib.push.message;

public enum FileTransferState {
    
    FTS_READY(1, 1),
    FTS_SLICE_SENDING(2, 2),
    FTS_DONE(3, 3);

    public final int getValue() {
        return value;
    }

    public static FileTransferState fromValue(int value) {
        switch (value) {
          case 1: return FTS_READY;
          case 2: return FTS_SLICE_SENDING;
          case 3: return FTS_DONE;
          default: return null;
        }
    }

    private int index;
    private final int value;

    FileTransferState(int index, int value) {
        this.value = value;
    }

    private static int READY_VALUE         = 1;
    private static int SLICE_SENDING_VALUE          = 2;
    private static int DONE_VALUE = 3;
}
