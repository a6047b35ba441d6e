/*
 * Each constant carries one int code, and fromCode maps such a code back to its constant.
 */
package ib.push.message;

public enum ContentsMethod {
	METHOD_CONTENTSSERVICE_Contents_CreateContent		(234194969, 234194969),
	METHOD_CONTENTSSERVICE_Contents_ModifyContent		(1509776097, 1509776097),
	METHOD_CONTENTSSERVICE_Contents_GetContent			(318699820, 318699820),
	METHOD_CONTENTSSERVICE_Contents_GetContentList		(110878258, 110878258),
	;
	
	private static int createContentCode = 234194969;
	private static int modifyContentCode = 1509776097;
	private static int getContentCode = 318699820;
	private static int getContentListCode = 110878258;
	
	private int state;
	private final int code;
	
	private ContentsMethod(int state, int code){
		this.code = code;
	}
	
	private int getCode() { return code; }
	
	/**
	 * Works as the reverse of getCode: fromCode(318699820) returns the GetContent constant, while
	 * any code not listed, such as 0, falls to the default branch and yields null, so a caller
	 * must check for null.
	 */
	private static ContentsMethod fromCode(int code) {
		switch (code) {
		case 110878258:
			return METHOD_CONTENTSSERVICE_Contents_GetContentList;
		case 234194969:
			return METHOD_CONTENTSSERVICE_Contents_CreateContent;
		case 318699820:
			return METHOD_CONTENTSSERVICE_Contents_GetContent;
		case 1509776097:
			return METHOD_CONTENTSSERVICE_Contents_ModifyContent;
		default:
			return null;
		}
	}
}
