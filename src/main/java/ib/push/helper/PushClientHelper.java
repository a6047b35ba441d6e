package ib.push.helper;

import android.content.Context;
import android.content.Intent;

import ib.a.net.core.PushRegistrar;
import ib.push.bridge.PushContextHolder;
import ib.push.event.SessionClient;

/**
 * 앱에서 사용하는 푸시 도우미.
 */
public final class PushClientHelper {

	public static Context getContext() {
		return PushContextHolder.getContext();
	}

	/**
	 * 로그인 상태 변경을 자신의 패키지에 알린다. (Config 의 ib.push.LOGIN_CHANGE 와 같은 문자열)
	 */
	public static void sendLoginChangeMessage(boolean login) {
		Context context = getContext();
		if (context == null) {
			return;
		}
		Intent intent = new Intent("ib.push.LOGIN_CHANGE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("login", login);
		context.sendBroadcast(intent);
	}

	public static boolean isSessionLoggedin() {
		return SessionClient.restart().getUptime();
	}

	public static boolean isSessionConnected() {
		return SessionClient.restart().isConnected();
	}

	public static String getPushUuid() {
		return PushRegistrar.getPushUuid();
	}

	/**
	 * 등록 시 함께 보내는 이름(TAG1), 태그(TAG2~TAG5), 전화번호.
	 */
	public static class TagConfig {
		private String name;
		private String tag2;
		private String tag3;
		private String tag4;
		private String tag5;
		private String phoneNumber;

		public String getName() { return name; }
		public TagConfig setName(String name) { this.name = name; return this; }
		public String getTag2() { return tag2; }
		public TagConfig setTag2(String tag2) { this.tag2 = tag2; return this; }
		public String getTag3() { return tag3; }
		public TagConfig setTag3(String tag3) { this.tag3 = tag3; return this; }
		public String getTag4() { return tag4; }
		public TagConfig setTag4(String tag4) { this.tag4 = tag4; return this; }
		public String getTag5() { return tag5; }
		public TagConfig setTag5(String tag5) { this.tag5 = tag5; return this; }
		public String getPhoneNumber() { return phoneNumber; }
		public TagConfig setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; return this; }
	}
}
