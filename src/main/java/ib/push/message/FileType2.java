/*
 * Pairs four file kinds with wire numbers 1, 2, 3 and 99. getValue returns a constant's number and
 * fromValue reverses it, answering null for any other number, including those between 3 and 99.
 */
package ib.push.message;

public enum FileType2 {
    
    FT_IMG(1, 1),
    FT_VIDEO(2,2),
    FT_AUDIO(3,3),
    FT_ETC(99,99);

    public final int getValue() {
        return value;
    }

    public static FileType2 fromValue(int value) {
        switch (value) {
          case 1: return FT_IMG;
          case 2: return FT_VIDEO;
          case 3: return FT_AUDIO;
          case 99: return FT_ETC;
          default: return null;
        }
    }

    private int index;
    private final int value;

    FileType2(int index, int value) {
        this.value = value;
    }

    private static int IMG_VALUE             = 1;
    private static int VIDEO_VALUE             = 2;
    private static int AUDIO_VALUE             = 3;
    private static int ETC_VALUE             = 99;
}
