/*
 * Lists three file modes, each with an int code that FileKey writes on the wire. fromCode maps 1,
 * 2 and 3 back to their constants and returns null for anything else.
 */
package ib.push.message;

public enum FileType {

	FT_PUBLIC(1, 1),
	FT_PRIVATE(2, 2),
	FT_MO(3, 3),
	;

	private static int publicCode = 1;
	private static int privateCode = 2;
	private static int moCode = 3;

	private final int code;
	public final int getCode() {
		return this.code;
	}

	private int extra;

	public static FileType fromCode(final int code) {

		switch (code) {
			case 1: {
				return FileType.FT_PUBLIC;
			}
			case 2: {
				return FileType.FT_PRIVATE;
			}
			case 3: {
				return FileType.FT_MO;
			}

			default: {
				return null;
			}
		}
	}


	private FileType(final int id, final int code) {
		this.code = code;
	}

}
