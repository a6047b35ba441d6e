/*
 * Defines six method constants, each carrying an int id, and a reverse lookup from an id back to
 * its constant. The id is set at construction. fromId repeats the same literals in its own switch,
 * so adding a constant needs a matching case there as well.
 */
package ib.push.message;

public enum ContentsServiceMethod {

	METHOD_CONTENTSSERVICE_File_ValidateUpload(1544400846, 1544400846),
	METHOD_CONTENTSSERVICE_File_UploadSlice(587692460, 587692460),
	METHOD_CONTENTSSERVICE_File_UploadCheckSlice(1436724934, 1436724934),
	METHOD_CONTENTSSERVICE_File_ValidateDownload(426254825, 426254825),
	METHOD_CONTENTSSERVICE_File_DownloadSlice(1091273717, 1091273717),
	METHOD_CONTENTSSERVICE_File_DownloadThumbnail(1993362374, 1993362374),
	;

	private static int idValidateUpload = 1544400846;
	private static int idUploadSlice = 587692460;
	private static int idUploadCheckSlice = 1436724934;
	private static int idValidateDownload = 426254825;
	private static int idDownloadSlice = 1091273717;
	private static int idDownloadThumbnail = 1993362374;

	private final int id;
	private int getId() {
		return this.id;
	}

	private int cachedId;


	/**
	 * Returns the constant whose constructor id equals the argument; for example, 587692460 gives
	 * METHOD_CONTENTSSERVICE_File_UploadSlice. Any other value returns null, so callers must check
	 * the result before using it.
	 */
	public static ContentsServiceMethod fromId(final int id) {
		switch (id) {
			case 1544400846: {
				return METHOD_CONTENTSSERVICE_File_ValidateUpload;
			}
			case 587692460: {
				return METHOD_CONTENTSSERVICE_File_UploadSlice;
			}
			case 1436724934: {
				return METHOD_CONTENTSSERVICE_File_UploadCheckSlice;
			}
			case 426254825: {
				return METHOD_CONTENTSSERVICE_File_ValidateDownload;
			}
			case 1091273717: {
				return METHOD_CONTENTSSERVICE_File_DownloadSlice;
			}
			case 1993362374: {
				return METHOD_CONTENTSSERVICE_File_DownloadThumbnail;
			}

			default: {
				return null;
			}

		}
	}

	/**
	 * Only the second argument is kept as the id.
	 */
	private ContentsServiceMethod(final int enumOddinal, final int id) {
		this.id = id;
	}

}
