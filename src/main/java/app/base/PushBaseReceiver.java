package app.base;

import android.content.Context;

/**
 * 요청 결과 객체를 handle() 로 받는 콜백.
 */
public abstract class PushBaseReceiver {
	public PushBaseReceiver(Context context) {
	}

	public abstract void handle(Object value);
}
