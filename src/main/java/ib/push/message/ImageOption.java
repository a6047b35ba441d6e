/*
 * Lists four image option constants, each carrying a wire number from 1 to 4. getValue returns the
 * number that ImageOptions encodes, and fromValue maps a decoded number back to its constant.
 */
package ib.push.message;

public enum ImageOption {

	IMAGE_OPTION_CLIP(1, 1),
	IMAGE_OPTION_RATIO(2, 2),
	IMAGE_OPTION_RESIZE(3, 3),
	IMAGE_OPTION_MN_BOARD(4, 4);

	private static int clipValue = 1;
	private static int ratioValue = 2;
	private static int resizeValue = 3;
	private static int mnBoardValue = 4;

	private int index;

	private final int value;
	
	public final int getValue() {
		return this.value;
	}

	/**
	 * Returns null for any number outside 1 to 4, and ImageOptions treats that null as a parse
	 * error.
	 */
	public static ImageOption fromValue(int value) {
		switch (value) {

		case 1:
			return IMAGE_OPTION_CLIP;

		case 2:
			return IMAGE_OPTION_RATIO;

		case 3:
			return IMAGE_OPTION_RESIZE;

		case 4:
			return IMAGE_OPTION_MN_BOARD;

		default:
			return null;
		}
	}
	
	
	ImageOption(int index, int value) {
		this.value = value;
	}
	
}
