package ib.push.a;

import ib.push.message.PushCode;
import ib.push.message.ServerKey;

/**
 * Every key is an enum constant name, so renaming a PushCode or ServerKey constant changes the key
 * string.
 */
public final class PushKeys {
	
	/* IB Server Keys */
	/** Message Key */
	public static final String mkKey = PushCode.IB_MK.name();
	/** Server key */
	public static final String serverKey = ServerKey.a.name();
	/** Message Title Key */
	public static final String pushTitleKey = PushCode.IB_PUSH_TITLE.name();
	/** Server title key */
	public static final String serverTitleKey = ServerKey.S.name();
	/** Message Text key */
	public static final String pushTextKey = PushCode.IB_PUSH_TEXT.name();
	/** Server text key */
	public static final String serverTextKey = ServerKey.e.name();
	/** Otp key */
	public static final String otpKey = PushCode.IB_OTP.name();
	/** Overlay key */
	public static final String overlayKey = PushCode.IB_OVL.name();
	/** Mop key */
	public static final String mopKey = PushCode.IB_MOP.name();
	/** Server payload key */
	public static final String serverPayloadKey = ServerKey.O.name();
	/** Push category key */
	public static final String categoryKey = PushCode.IB_CATEGORY.name();
	/** Server category key */
	public static final String serverCategoryKey = ServerKey.c.name();
	
	/* SMS Payload Key------------------------*/
	private static String smsCountryCodeKey;
	public static final String smsCountryKey = PushCode.IB_SMS_CN.name();
	public static final String smsTextKey = PushCode.IB_SMS_TEXT.name();
	private static String smsTitleKey;
	public static final String smsLinkKey = PushCode.IB_SMS_LINK.name();
	
	/* Emoticon Payload Keys ----------------*/
	public final static String emoticonKey = PushCode.IB_EMO_VT.name();
	
	/* Tracking Keys ---------------*/
	private static int statusPending = 0;
	/**
	 * Tracking statuses run 0 to 3 in the order pending, sent, read, failed.
	 */
	private static int statusSent = 1;
	private static int statusRead = 2;
	private static int statusFailed = 3;
	
	private static String trackView;
	private static String trackImpression;
	private static String trackSwipe;
	private static String click;
	private static String linkTap;
	private static String linkUrl;
	
	private static String pushNotification;
	
	/* Key names that are resolved but not kept */
	static {
		// Each name() result is discarded; these constants are resolved but no key field holds
		// them.
		PushCode.IB_SMS_CC.name();
		PushCode.IB_SMS_TITLE.name();
		PushCode.vt.name();
		PushCode.vi.name();
		PushCode.vs.name();
		PushCode.ck.name();
		PushCode.lt.name();
		PushCode.lu.name();
		PushCode.PN.name();
	}
	
}
