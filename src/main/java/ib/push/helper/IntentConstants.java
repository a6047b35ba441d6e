package ib.push.helper;

/**
 * Intent 관련 상수.
 */
public final class IntentConstants {
	/** 이 패키지의 ib.push.receiver.MESSAGE 리시버에 선언된 category. PushRegistrar.initialize 에서 지정된다. */
	public static String IPS_SPC_CATEGORY = null;
}
