/*
 * Abstract broadcast receiver that routes two push actions to hooks in a subclass. onReceive sends
 * the message action through handleMessage to onMessage and then calls the addon registry for the
 * receive-push postprocessor stage; it sends the registration action through handleRegistration.
 * handleRegistration acts only when the pea_package_name extra equals this app's package. It maps
 * the regType extra to a RegistrationStatus, stores or clears the push UUID in IpsTokenStore under
 * PushRegistrar.getAppId(), and then calls onRegistered, onUnregistered or onError. Because the
 * token store is written first, a subclass callback always sees the updated token.
 */
package ib.push.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ib.android.util.Log;
import ib.a.net.core.PushRegistrar;
import ib.mn.network.config.Config;
import ib.mn.network.prefs.ips.IpsTokenStore;
import ib.push.addon.AddonBase2;
import ib.push.addon.a.AddonRegistry;
import ib.push.callback.ActionCallback;

/**
 * Push Server로 부터 도착하는 푸시에 대한 처리를 담당하는 Public Abstract Class 입니다.
 * <p>
 * 푸시 수신 시 처리를 구현하기 위해서는 이 클래스를 상속받은 후 다음의 절차에 따라 수행합니다.<br>
 * 1. 요구되는 이벤트 타입에 따라 onMessage(),onRegistered()와 같은 이벤트 핸들러 메소드를 오버라이드 합니다.
 * 예를 들어 foo라는 이름의 Extends PushReceiver 하는 클래스에서 푸시 수신 처리는 아래와 같습니다.<br>
 * <pre>
 *
 *  public class foo extends PushReceiver {
 *
 *      public void onMessage(Context context, Intent intent) {
 *
 *          // 푸시 수신 시 이벤트 핸들러 구현
 *      }
 *  }
 *
 * </pre>
 * <p>
 * 2. AndroidManifest.xml을 수정하여 푸시 수신 시 호출 될 BroadcastReceiver로 EAS API제공 PushReceiver 를
 * Extends 한 클래스를 등록합니다. <br>
 * AndroidManifest.xml
 *
 *  <pre>
 *    <application
 *      android:icon="@drawable/ic_launcher"
 *      android:label="@string/app_name" >
 *          <activity
 *              android:name="com.sample.MessageActivity"
 *              android:label="@string/app_name" >
 *              <intent-filter>
 *                  <action android:name="android.intent.action.MAIN" />
 *                  <category android:name="android.intent.category.LAUNCHER" />
 *              </intent-filter>
 *          </activity>
 *
 *      <receiver android:name="foo" >
 *          <intent-filter>
 *              <action android:name="ib.push.receiver.MESSAGE" />
 *          </intent-filter>
 *      </receiver>
 *    <application>
 * </pre>
 */
public abstract class PushReceiver extends BroadcastReceiver {

	private static ActionCallback additionalCallback;

	/**
	 * These codes are matched against the integer regType extra in handleRegistration, so changing
	 * a code changes which incoming value selects each branch.
	 */
	public enum RegistrationStatus {
		/** Unregister에 실패했습니다. */
		UNREGISTER_ERROR(-2),
		/** Register에 실패했습니다. */
		REGISTER_ERROR(-1),
		/** Unregister되었습니다. */
		UNREGISTERED(2),
		/** Register되었습니다. */
		REGISTERED(1);

		/**
		 * PushReceiver난 타입별 초기 코드값을 지정합니다.
		 *
		 * @param code 현재 타입의 코드값
		 */
		private RegistrationStatus(final int code) {
			this.code = code;
		}

		/** 상태값에 대한 코드 변수입니다. */
		private int code = 0;

		/**
		 * 현재 상태에 대한 코드값을 구합니다.
		 *
		 * @return 현재 상태의 코드값
		 */
		public final int getCode() {
			return code;
		}
	}

	/**
	 * PushMarker를 등록하거나 해제할 때 내부에서 오류가 발생한 경우 리턴되는 값에 대한 구조적 정의입니다.
	 */
	public enum PushErrorCode {
		/** Unstable Network 상태입니다. */
		UNSTABLE_NETWORK_STATE(0),
		/** Invalid한 정보입니다. */
		INVALID_APP_INFO(1),
		/** 서비스가 비활성화 상태입니다. */
		DISABLE_SERVIVE_STATE(2),
		/** Invalid한 Token 입니다. */
		INVALID_TOKEN(3);

		/**
		 * PushReceiver의 에러 타입별 초기 코드값을 지정합니다.
		 *
		 * @param code 현재 타입의 코드값
		 */
		private PushErrorCode(final int code) {
			this.code = code;
		}

		/** 에러에 대한 코드 변수입니다. */
		private int code = 0;

		/**
		 * 현재 에러에 대한 코드값을 구합니다.
		 *
		 * @return 현재 에러의 코드값
		 */
		private int getCode() {
			return code;
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// A missing action, or any action other than the two below, produces no callback at all.
		if (intent.getAction() == null) {
			return;
		}

		// 푸시 내용 처리
		if ("ib.push.receiver.MESSAGE".equals(intent.getAction())) {
			// The addon call runs after handleMessage returns, so it follows the subclass's
			// onMessage; the registration action never reaches it.
			handleMessage(context, intent);
			// 푸시 수신 후처리 애드온 실행
			AddonRegistry.getInstance().countListeners(AddonBase2.AddonEventType.WHEN_RECEIVE_PUSH,
					AddonBase2.AddonRunningTimingType.POSTPROCESSOR);
		} else if ("ib.push.receiver.REGISTRATION".equals(intent.getAction())) {
			// 푸시 인증 처리
			handleRegistration(context, intent);
		}
	}

	/**
	 * 이 메소드를 오버라이드하여 PUSH TOKEN을 성공적으로 등록한 후 수행할 이벤트에 대해 정의할 수 있습니다. <br>
	 * AndroidManifest.xml에 Extent한 서브 클래스를 Receiver로 등록하지 않았거나 등록 절차가 정상적이지 않은 경우 이 메소드의 Override 부분은 실행되지
	 * 않습니다. <br>
	 *
	 * @param context 현재 어플리케이션 컨텍스트입니다.
	 * @param reqID   등록된 Push UUID 값입니다.
	 */
	public abstract void onRegistered(Context context, String reqID);

	/**
	 * 이 메소드를 오버라이드 하여 PushMarker의 등록을 해제한 후 수행할 이벤트를 정의합니다. <br>
	 * AndroidManifest.xml에 Extent한 서브 클래스를 Receiver로 등록하지 않았거나 등록 절차가 정상적이지 않은 경우 이 메소드의 Override 부분은 실행되지
	 * 않습니다. <br>
	 *
	 * @param context 현재 어플리케이션 컨텍스트입니다.
	 * @param reqID   해제 시에는 null 입니다.
	 */
	public abstract void onUnregistered(Context context, String reqID);

	/**
	 * 이 메소드를 오버라이드 하여 PushMarker를 등록 또는 제거 중 에러가 발생한 경우 수행할 이벤트를 정의합니다. <br>
	 * AndroidManifest.xml에 Extent한 서브 클래스를 Receiver로 등록하지 않았거나 등록 절차가 정상적이지 않은 경우 이 메소드의 Override 부분은 실행되지
	 * 않습니다. <br>
	 *
	 * @param context 현재 어플리케이션 컨텍스트입니다.
	 * @param errCode 등록요청 에러정보
	 */
	public abstract void onError(Context context, String errCode);

	/**
	 * 이 메소드를 오버라이드 하여 푸시 메세지를 수신한 경우 수행할 이벤트를 정의합니다. <br>
	 * AndroidManifest.xml에 Extent한 서브 클래스를 Receiver로 등록하지 않았거나 등록 절차가 정상적이지 않은 경우 이 메소드의 Override 부분은 실행되지
	 * 않습니다. <br>
	 *
	 * @param context 현재 어플리케이션 컨텍스트입니다.
	 * @param intent  수신한 메세지입니다.
	 */
	public abstract void onMessage(Context context, Intent intent);

	/**
	 * 푸쉬 토큰발행에 대해 등록 또는 해제를 수행합니다.
	 *
	 * @param context 현재 어플리케이션 컨텍스트입니다.
	 * @param intent  EAS PUSH Server로 부터 수신한 메세지입니다.
	 */
	private void handleRegistration(final Context context, final Intent intent) {

		String packageName = null;
		String pushUUID = null;

		// Push 등록 결과 세팅
		packageName = intent.getStringExtra("pea_package_name");
		// A missing regType extra reads as 0, which matches none of the RegistrationStatus codes,
		// so no callback fires for it.
		final int regType = intent.getIntExtra("regType", 0);

		// 본인 패키지라면 처리한다.
		if (context.getPackageName().equals(packageName)) {

			String errMessage = null;

			// REGISTERED
			if (regType == RegistrationStatus.REGISTERED.getCode()) {
				// The UUID comes straight from the extra and is null when the extra is absent; it
				// is stored before onRegistered runs, so the subclass can already read it from
				// IpsTokenStore.
				pushUUID = intent.getStringExtra("pushUUID");
				IpsTokenStore.setPushUuid(PushRegistrar.getAppId(), pushUUID);
				onRegistered(context, pushUUID);
			}
			// UNREGISTERED
			else if (regType == RegistrationStatus.UNREGISTERED.getCode()) {
				// The stored UUID is cleared with null, mirroring the registered branch, and
				// onUnregistered always receives null as its id.
				IpsTokenStore.setPushUuid(PushRegistrar.getAppId(), null);
				onUnregistered(context, null);
			}
			// RegisterError
			else if (regType == RegistrationStatus.REGISTER_ERROR.getCode()) {
				// The error text defaults to the enum name, REGISTER_ERROR here, and only a
				// non-null regErrorMessge extra replaces it; an empty string extra still replaces
				// it.
				errMessage = RegistrationStatus.REGISTER_ERROR.name();
				if (intent.getStringExtra("regErrorMessge") != null) {
					errMessage = intent.getStringExtra("regErrorMessge");
				}
				onError(context, errMessage);
			}
			// UnregisterError
			else if (regType == RegistrationStatus.UNREGISTER_ERROR.getCode()) {
				// Same rule as the register error branch, with UNREGISTER_ERROR as the default
				// text.
				errMessage = RegistrationStatus.UNREGISTER_ERROR.name();
				if (intent.getStringExtra("regErrorMessge") != null) {
					errMessage = intent.getStringExtra("regErrorMessge");
				}
				onError(context, errMessage);
			}
		} else {
			// Registration results addressed to another package, or carrying no package extra, are
			// dropped; the mismatch is logged only when Config.debugMode is set.
			if (Config.debugMode)
				Log.ee("PushReceiver.onReceiveRegistration() - This intent isn't mine. [",
						context.getPackageName(), "/", packageName, "]");
		}
	}

	/**
	 * EAS PUSH Server로 부터 수신한 PUSH MESSAGE 내용을 처리합니다.
	 *
	 * @param context 현재 어플리케이션 컨텍스트입니다.
	 * @param intent  EAS PUSH Server로 부터 수신한 메세지입니다.
	 */
	private void handleMessage(final Context context, final Intent intent) {

		final String packageName = intent.getStringExtra("pea_package_name");

		// 본인꺼가 아니거나 NotiCenter 패키지이면 로그를 남김.
		if (!context.getPackageName().equals(packageName)
				|| packageName.equals("net.ib.notification")) {
			// This condition only decides whether to log. A null package extra makes the first
			// test true, so the second test is never evaluated on null.
			if (Config.debugMode)
				Log.ii("PushReceiver.onReceiveMessage() - Call onMessageByNotiCenter(). context.getPackageName() = ",
						context.getPackageName(), " / intent.packageName = ", packageName);
		}

		// onMessage runs for every message intent, whatever package it names, unlike registration
		// intents, which are filtered by package.
		onMessage(context, intent);
	}

	/**
	 * 외부 콜백 설정용 메소드입니다. 현재 구현에서는 아무 동작도 하지 않습니다.
	 *
	 * @param actionCallback 설정할 콜백
	 */
	public static void setAdditionalCallback(final ActionCallback actionCallback) {
	}
}
