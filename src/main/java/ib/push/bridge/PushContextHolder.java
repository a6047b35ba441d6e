package ib.push.bridge;

import android.content.Context;

/**
 * 푸시 라이브러리가 사용하는 Application Context 를 보관한다.
 */
public final class PushContextHolder {
	private static Context context = null;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}
}
