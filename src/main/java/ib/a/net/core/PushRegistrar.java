/*
 * Registers this app with the push service. initialize validates the app id and secret, records
 * the receiver category and best SPC package, and stores hosts and credentials in IpsPrefs; it
 * must run before registerWithTags, which throws otherwise. Registration either goes through GCM
 * on a background thread or starts the register service with an intent carrying credentials and
 * tags. After GCM registration, device info is sent by a RetryingJob; a job that keeps failing is
 * parked in the static pendingJobs list until runPendingJobs is called. setPushEnabled toggles
 * delivery through the inbox session with a single retry tracked in the static retryCount.
 */
package ib.a.net.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import ib.android.util.Log;
import app.network.Envelope;
import app.network.ResultRunnable;
import app.network.base.Guest;
import ib.mn.network.config.Config;
import ib.mn.network.config.NetworkConfig;
import ib.mn.network.prefs.PrefsBase;
import ib.mn.network.prefs.ips.ConnectionPrefs;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.mn.network.prefs.ips.IpsTokenStore;
import ib.mn.network.utils.PhoneUtil;
import ib.push.bridge.PushContextHolder;
import ib.push.callback.GCMCallback;
import ib.push.event.SessionClient;
import ib.push.helper.IntentConstants;
import ib.push.helper.PushClientHelper;
import ib.push.helper.PushPackageInfo;
import ib.push.jobs.PushServiceUtil;
import ib.push.service.MnPushService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushRegistrar {
	private static final String TAG = PushRegistrar.class.getSimpleName(); 

	/**
	 * Static credentials set only by initializeInternal; they stay null until initialize succeeds.
	 */
	private static String appId = null;
	private static String appSecret = null;
	/**
	 * RetryingJob adds itself here from connection callbacks once its failures exceed maxRetries.
	 */
	private static CopyOnWriteArrayList<Job> pendingJobs = new CopyOnWriteArrayList<Job>(); 
	/**
	 * With the check failureCount > maxRetries and a value of 1, a job tries twice: failure 1
	 * gives count 1 and a rerun, failure 2 gives count 2, resets to 0 and queues the job.
	 */
	private static int maxRetries = 1;
	/**
	 * Shared by every setPushEnabled call, not kept per request.
	 */
	static int retryCount = 0;

	public static void runPendingJobs(){
		if(Config.debugMode){
			Log.d("Do Pended jobs !!! Jobs to do is " + pendingJobs.size());
		}

		// The head is removed before it runs, so a job that queues itself again goes to the tail
		// as a new entry.
		while(pendingJobs.size() > 0){
			Job job = pendingJobs.get(0);
			pendingJobs.remove(0);
			job.run();
		}
	}

	public static String getAppId() {
		return appId;
	}

	/**
	 * 앱 ID와 시크릿 키를 검증하고 Push 세팅 데이터를 저장한다. 
	 * @throws IllegalArgumentException
	 */
	private static void initializeInternal(Context context, String applicationId, String appSecretKey, String pcHost, String ipsHost, int ipsPort, String spcHost, int spcPort) throws IllegalArgumentException {
		// Both values must be non-null and at least 16 characters long; otherwise nothing is
		// stored.
		if(applicationId==null || applicationId.length()<16 || appSecretKey==null || appSecretKey.length()<16){
			throw new IllegalArgumentException("appId & appId must be supplied & valid.");
		}

		String packageName = context.getPackageName();
		PushContextHolder.setContext(context.getApplicationContext());

		// The package name passed to the constructor becomes the action and is then replaced, so
		// the receiver query matches only on "ib.push.receiver.MESSAGE".
		Intent i = new Intent( context.getPackageName() );
		i.setAction("ib.push.receiver.MESSAGE");

		List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(i, PackageManager.GET_RESOLVED_FILTER);
		for(ResolveInfo info : infos){
			// Only receivers declared by this app count. The first category of each matching
			// filter is saved, so if several match, the last non-empty one wins.
			if(info.activityInfo.packageName.equals(context.getPackageName())==false){
				continue;
			}

			String category = info.filter.countCategories() > 0 ? info.filter.getCategory(0) : null;
			if(!TextUtils.isEmpty(category)){
				IntentConstants.IPS_SPC_CATEGORY = category;
				IpsPrefs.setPcCategory(category);
			}

			if(Config.debugMode){
				Log.w("My Push Category : " + IntentConstants.IPS_SPC_CATEGORY);
			}
		}

		PushPackageInfo ppi = PushServiceUtil.getBestService(context);
		// If no push service is found, the previously saved SPC package and version are left as
		// they were.
		if(ppi != null){
			if(Config.debugMode){
				Log.w("Best SPC will be " + ppi.toString());
			}
			IpsPrefs.setSpcPackageName(ppi.getPackageName());
			IpsPrefs.setSpcVersion(ppi.getVersion());
		}

		appId = applicationId;
		appSecret = appSecretKey;

		// The app id is keyed by package name, while the secret and later account values are keyed
		// by the app id.
		IpsPrefs.setApplicationId(packageName, appId);
		IpsPrefs.setAppSecret(appId, appSecret);
		IpsPrefs.setAccountDomain(ipsHost);
		IpsPrefs.setAccountPort(6100);
		IpsPrefs.setInboxAccountDomain(spcHost);
		IpsPrefs.setInboxAccountPort(6100);
	}

	private static void saveAndRegister(Context context, String applicationId, String appSecretKey, String packageName, String accountId, String accountVerifyCode, PushClientHelper.TagConfig tagConfig){
		// Checks the given arguments rather than the static fields, then follows the same
		// tag-building steps as registerWithTags.
		if (TextUtils.isEmpty(applicationId) || TextUtils.isEmpty(appSecretKey)) {
			throw new RuntimeException("Service is not initialized. Call initialize() first.");
		}

		IpsPrefs.setAccountId(applicationId, accountId);
		IpsPrefs.setInboxVerifyCode(applicationId, accountVerifyCode);

		HashMap<String, String> tagMap = null;
		// A null tagConfig yields a null map, so no tag extras are sent. TAG1 is always put from
		// getName, while TAG2 to TAG5 and phoneNumber are put only when non-null.
		if(tagConfig!=null){
			tagMap = new HashMap<String, String>();
			tagMap.put("TAG1", tagConfig.getName());
			if(tagConfig.getTag2()!=null){
				tagMap.put("TAG2", tagConfig.getTag2());
			}
			if(tagConfig.getTag3()!=null){
				tagMap.put("TAG3", tagConfig.getTag3());
			}
			if(tagConfig.getTag4()!=null){
				tagMap.put("TAG4", tagConfig.getTag4());
			}
			if(tagConfig.getTag5()!=null){
				tagMap.put("TAG5", tagConfig.getTag5());
			}
			if(tagConfig.getTag5()!=null){
				tagMap.put("TAG5", tagConfig.getTag5());
			}
			if(tagConfig.getPhoneNumber()!=null){
				tagMap.put("phoneNumber", tagConfig.getPhoneNumber());
			}
		}

		startRegisterService(context, applicationId, appSecretKey, packageName, accountId, accountVerifyCode, tagMap);
	}

	public static void registerWithTags(Context context, String accountId, String accountVerifyCode, PushClientHelper.TagConfig tagConfig, String senderId){
		String appId = PushRegistrar.appId;
		String appSecretKey = PushRegistrar.appSecret;

		// Depends on initialize having filled the static id and secret; the account id and verify
		// code are saved only after this check.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecretKey)) {
			throw new RuntimeException("Service is not initialized. Call initialize() first.");
		}

		IpsPrefs.setAccountId(appId, accountId);
		IpsPrefs.setInboxVerifyCode(appId, accountVerifyCode);

		HashMap<String, String> tagMap = null;
		if(tagConfig!=null){
			tagMap = new HashMap<String, String>();
			tagMap.put("TAG1", tagConfig.getName());
			if(tagConfig.getTag2()!=null){
				tagMap.put("TAG2", tagConfig.getTag2());
			}
			if(tagConfig.getTag3()!=null){
				tagMap.put("TAG3", tagConfig.getTag3());
			}
			if(tagConfig.getTag4()!=null){
				tagMap.put("TAG4", tagConfig.getTag4());
			}
			if(tagConfig.getTag5()!=null){
				tagMap.put("TAG5", tagConfig.getTag5());
			}
			if(tagConfig.getTag5()!=null){
				tagMap.put("TAG5", tagConfig.getTag5());
			}
			if(tagConfig.getPhoneNumber()!=null){
				tagMap.put("phoneNumber", tagConfig.getPhoneNumber());
			}
		}

		// GCM is used only when a sender id is given and GCM-only mode was stored for this app id.
		// Every other case starts the register service under this app's own package name.
		if(!TextUtils.isEmpty(senderId) && IpsPrefs.getUseGcmOnly(appId)){
			registerGcm(context, senderId, appId, tagMap);
		}else{
			startRegisterService(context, appId, appSecretKey, context.getPackageName(), accountId, accountVerifyCode, tagMap);
		}
	}

	/**
	 * RegisterService를 호출하여 PEA 등록을 요청한다. 
	 * @throws NullPointerException
	 */
	private static void startRegisterService(Context context, String applicationId, String appSecretKey, String packageName, String accountId, String accountVerifyCode, HashMap<String, String> tagMap) throws NullPointerException{
		Class<?> cls = null;

		Intent i = null;
		try {
			// The service class is looked up by action. If that class cannot be loaded, the method
			// returns without starting anything.
			cls = Class.forName(PushServiceUtil.findServiceName(context, "ib.push.service.REGISTER"));
			i = new Intent(context, cls);
			i.setAction("ib.push.service.REGISTER");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}

		i.putExtra("pea_package_name", packageName);
		i.putExtra("appid", applicationId);
		i.putExtra("appsecretkey", appSecretKey);

		// Account extras are added only as a pair; if either value is null, both are left out.
		if(accountId!=null && accountVerifyCode!=null){
			i.putExtra("account_id", accountId);
			i.putExtra("account_verify_code", accountVerifyCode);
		}

		// Same library version value as the one unregister sends.
		i.putExtra("lib_version_code", 19999);

		if(tagMap!=null && tagMap.size()>0){
			for(Map.Entry<String, String> entry : tagMap.entrySet()){
				// Each tag entry becomes a string extra under its own key, such as TAG1 or
				// phoneNumber.
				i.putExtra(entry.getKey(), entry.getValue());
			}
		}

		context.startService(i);
	}

	/**
	 * PushService에 등록 해지를 요청한다. 
	 * @return 요청을 보냈으면 true
	 */
	public static boolean unregister(Context context) {
		String appId = PushRegistrar.appId;
		String pushUuid = IpsTokenStore.getPushUuid(appId);

		// Without a stored push UUID for the current app id, there is nothing to unregister and
		// false is returned.
		if(pushUuid==null){
			return false;
		}

		Class<?> cls = null;
		Intent i = null;

		try {
			cls = Class.forName(PushServiceUtil.findServiceName(context, "ib.push.service.UNREGISTER"));
			i = new Intent(context, cls);
			i.setAction("ib.push.service.UNREGISTER");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		i.putExtra("pea_package_name", context.getPackageName());
		i.putExtra("appid", appId);
		i.putExtra("pushUUID", pushUuid);
		i.putExtra("lib_version_code", 19999);
		// Aims the intent at the SPC package recorded by initialize.
		i.setPackage(IpsPrefs.getSpcPackageName());
		context.startService(i);
		return true;
	}

	public static String getPushUuid() {
		return IpsTokenStore.getPushUuid(appId);
	}

	public static boolean isPushEnabled(){
		// Returns the stored push-deny flag unchanged.
		return IpsPrefs.isPushDeny();
	}

	public static void setPushEnabled(final Context context, final boolean enabled){
		// Clears the last login attempt time before connecting the inbox session.
		ConnectionPrefs.resetLastTryLoginTime();

		ResultRunnable rr = new ResultRunnable(null){

			@Override
			public void run(boolean result, Envelope received, Envelope sent) {
				if(result){
					// Only after the server accepts does the flag get stored; enabling also drops
					// a live SessionClient connection and stops MnPushService.
					IpsPrefs.setPushDeny(enabled);
					if(enabled && SessionClient.restart().isConnected()){
						SessionClient.restart().disconnect(null);
						MnPushService.actionStop(context);
					}
				}else{
					// 한 번만 재시도한다.
					if(retryCount<=0){
						// Trace: retryCount 0 and a failure set it to 1 and call again; a second
						// failure sees 1 and resets it to 0 without retrying.
						retryCount++;
						setPushEnabled(context, enabled);
					}else{
						retryCount = 0;
					}
				}
			}

		};

		// The inbox account client is closed after registration, so it connects first.
		IpsInboxSessionClient.restart().connect(context, new ResultRunnable(null){
			@Override
			public void run(boolean result, Envelope received, Envelope sent) {
				if(result){
					// The server receives the inverse of enabled as its allow flag.
					IpsInboxSessionClient.restart().togglePushAllow(context, appId, !enabled, rr);
				}else{
					rr.execute(false, null, null);
				}
			}
		});
	}
	
	
	public static void initialize(Context context, String applicationId, String appSecretKey, boolean useGcmOnly){
		String ipsHost = NetworkConfig.activeHost;
		String spcHost = NetworkConfig.activeSocketHost;
		
		// Prefs must be initialised before any IpsPrefs write in this method or in
		// initializeInternal.
		PrefsBase.init(context);
		IpsPrefs.init(context);

		IpsPrefs.setUseGcmOnly(applicationId, useGcmOnly);
		// SPC socket mode is stored as the opposite of GCM-only.
		IpsPrefs.setUseSpcMode(!useGcmOnly);

		int spcPort = 6100;
		
		initializeInternal(context, applicationId, appSecretKey, null, ipsHost, spcPort, spcHost, spcPort);
	}
	

	public static void unregisterGcm(final Context context, final GCMCallback callback){
		final String gcmId = IpsPrefs.getGcmId();
		// With no stored GCM id, the callback is given null at once and nothing is enqueued.
		if(gcmId==null){
			if(callback!=null){
				callback.handle(null);
			}
			return;
		}

		new Guest(){

			@Override
			public Object execute() {
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
					gcm.unregister();

					// The stored id is cleared first, then device info is resent through the inbox
					// session; that request's result is ignored.
					IpsPrefs.setGcmId(null);
					IpsInboxSessionClient.restart().connect(context, new ResultRunnable(null){
						@Override
						public void run(boolean connected, Envelope received, Envelope sent) {
							IpsInboxSessionClient.restart().modifyDeviceInfo(context, getAppId(), null, PhoneUtil.getCachedValue(), new ResultRunnable(null){
								@Override
								public void run(boolean result, Envelope received, Envelope sent) {
									// 결과는 사용하지 않는다.
								}
							});
						}
					});

					if(callback!=null){
						// The callback gets the old id once the connect has been requested; it
						// does not wait for the device-info update.
						callback.handle(gcmId);
					}						


				} catch (IOException e) {
					e.printStackTrace();
					// An IOException from GCM unregistration reports null to the callback, and the
					// stored id is kept.
					if(callback!=null){
						callback.handle(null);
					}
				}						
				return null;
			}

		}.enqueue();
	}

	public static void registerGcm(Context context, String senderId, String appId, HashMap<String, String> tagMap) throws IllegalStateException, UnsupportedOperationException{
		// Check device for Play Services APK.
		if(checkPlayServices(context)){
			new Thread(){

				@Override
				public void run() {
					// A cached id is reused unless the app version changed. If register throws,
					// null is saved with the current version, so the next call tries again.
					String regId = getValidRegistrationId(context);
					if (regId == null) {
						try {
							GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
							regId = gcm.register(senderId);
						} catch (IOException e) {
							e.printStackTrace();
						}
						IpsPrefs.setGcmId(regId);
						IpsPrefs.setGcmRegisteredAppVer(getAppVersionCode(context));
					}
					// Runs even after a failed registration; resumePendingRegistration then does
					// nothing because no id is stored.
					resumePendingRegistration(context, appId, tagMap);
				}

			}.start();
		}
	}

	private static String getValidRegistrationId(Context context) {
		String registrationId = null;

		boolean appVerChanged = isAppVersionChanged(context);
		// Example: an id registered at version 41 is dropped when the app is now 42, forcing a new
		// GCM registration.
		if(appVerChanged){
			registrationId = null;
		}else{
			registrationId = IpsPrefs.getGcmId();
			if(TextUtils.isEmpty(registrationId)){
				Log.i("GCM: Registration not found.");
				registrationId = null;
			}
		}

		return registrationId;
	}

	private static boolean isAppVersionChanged(Context context){
		int currentVersion = getAppVersionCode(context);
		int registeredVersion = IpsPrefs.getGcmRegisteredAppVer();

		if (registeredVersion != currentVersion) {
			Log.i("GCM : App version changed....");
			return true;
		}else{
			return false;
		}
	}

	private static int getAppVersionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private static boolean checkPlayServices(Context context) throws IllegalStateException{
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

		// Logs the availability string at error level on every check, success included.
		Log.e(context.getPackageName(), GooglePlayServicesUtil.getErrorString(resultCode));

		if (resultCode != ConnectionResult.SUCCESS) {
			// A recoverable problem throws IllegalStateException; any other non-success code
			// throws UnsupportedOperationException.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				throw new IllegalStateException("Download PlayService");
			} else {
				throw new UnsupportedOperationException("This device is not supported.");
			}
		}
		return true;
	}

	private static void resumePendingRegistration(Context context, String appId, HashMap<String, String> tagMap){
		String gcmId = IpsPrefs.getGcmId();
		// Without a GCM id, neither device info nor the register service is sent.
		if(gcmId!=null){
			boolean useGcmOnly = IpsPrefs.getUseGcmOnly(appId);
			if(useGcmOnly==false){
				// Pending 지우기
				if(pendingJobs.size()>0){
					// Earlier parked jobs are discarded so only the new job retries device info.
					pendingJobs.clear();
				}
				// Job 생성 및 실행
				Job job = new RetryingJob(context, appId);
				job.run();
			}else{
				// In GCM-only mode the register service is started with credentials and account
				// values read back from IpsPrefs.
				startRegisterService(context, appId, IpsPrefs.getAppSecret(appId), context.getPackageName(), IpsPrefs.getAccountId(appId), IpsPrefs.getInboxVerifyCode(appId), tagMap);
			}
		}
	}

	// 실패 시 대기열에 넣었다가 다시 실행할 수 있는 작업
	interface Job {
		void run();
	}

	/**
	 * failureCount is shared by connect and device-info failures, so two failures of either kind
	 * park the job. self always refers to this instance and is used inside the callbacks.
	 */
	static class RetryingJob implements Job {

		private Context context;
		private String appId;
		private RetryingJob self;
		private int failureCount = 0;

		public RetryingJob(Context context, String appId) {
			this.context = context;
			this.appId = appId;
			this.self = this;
		}

		@Override
		public void run() {
			// Skips the connect step when the inbox session is already connected.
			if(IpsInboxSessionClient.restart().isConnected()){
				self.modifyDeviceInfo();
			}else{
				IpsInboxSessionClient.restart().connect(context, new ResultRunnable(null){

					@Override
					public void run(boolean result, Envelope received, Envelope sent) {
						if(result){
							self.modifyDeviceInfo();
						}else{
							// Trace: the first failed connect gives count 1 and reruns; the second
							// gives 2, resets to 0 and queues the job for runPendingJobs.
							failureCount++;

							if(failureCount>maxRetries){
								failureCount = 0;

								pendingJobs.add(self);
							}else{
								self.run();
							}
						}
					}

				});
			}
		}

		private void modifyDeviceInfo(){
			// No tags are ever sent from here.
			IpsInboxSessionClient.restart().modifyDeviceInfo(context, appId, null, PhoneUtil.getCachedValue(), new ResultRunnable(null){

				@Override
				public void run(boolean result, Envelope received, Envelope sent) {
					if(result){
						if(Config.debugMode){
							Log.d("ModifyDeivceInfok is succeeded.");
						}
					}else{
						if(Config.debugMode){
							Log.d("### ModifyDeivceInfo is failed. ###");
						}
						// Counts toward the same limit as connect failures, using the same
						// rerun-or-park rule.
						failureCount++;

						if(failureCount>maxRetries){
							failureCount = 0;

							pendingJobs.add(self);
						}else{
							self.run();
						}
					}
				}

			});
		}

		protected static void startEnableTask(final Context context, final boolean closeWhenDone, final ResultRunnable rr) {	
			// Each of these helpers enqueues one request on AccountSessionClient.INSTANCE and
			// passes rr to it.
			new RouteRequest(context, AccountSessionClient.INSTANCE, context, rr, closeWhenDone).enqueue();
		}

		protected static void startRegisterTask(final Context context, final String appId, final String appSecret, final String packageName, final boolean closeWhenDone, final ResultRunnable rr) {	
			String pushUuid = IpsTokenStore.getPushUuid(appId);
			// An app that already has a push UUID reports success at once and sends no request.
			if(pushUuid!=null){
				rr.execute(true, null, null);
				return;
			}
			new PeaRegisterRequest(context, AccountSessionClient.INSTANCE, appId, packageName, appSecret, context, rr, false).enqueue();
		}

		protected static void startDisableTask(final Context context, final boolean closeWhenDone, final ResultRunnable rr) {	
			new PcRegisterRequest(context, AccountSessionClient.INSTANCE, context, rr, false).enqueue();
		}

		protected static void startModifyTask(final Context context, final String appId, final boolean closeWhenDone, final ResultRunnable rr) {	
			new PeaDeregisterRequest(context, AccountSessionClient.INSTANCE, appId, context, rr, true).enqueue();
		}

		/**
		 * Leaves context, appId and self null.
		 */
		public RetryingJob(){}
	}
}
