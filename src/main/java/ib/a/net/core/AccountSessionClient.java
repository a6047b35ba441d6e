package ib.a.net.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ib.android.util.Log;
import app.network.Envelope;
import app.network.NetworkClient;
import app.network.ResultRunnable;
import ib.mn.network.config.Config;
import ib.mn.network.config.ResultCode;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.mn.network.prefs.ips.IpsTokenStore;
import ib.mn.network.prefs.ips.ServerPrefs;
import ib.mn.network.request.ResultSource;
import ib.mn.network.utils.DeviceInfoUtils;
import ib.push.message.DeviceInfo;
import ib.push.message.PushEnvelope;
import ib.push.message.RegisterResponse;
import ib.push.message.ServerAddress;
import ib.push.message.TokenResponse;

/**
 *
 * <b>AccountSessionClient</b>
 * <p>
 * This class is for Account Session Client.
 * <p>
 * Account Session will be responsible by request to add the device to service.
 */
@SuppressWarnings("all")
public final class AccountSessionClient extends NetworkClient {

	private final static String TAG = "AccountSessionClient";

	private static String CONNECT_ERROR_MESSAGE = "Connecting Error Occurred";

	/**
	 * The single shared client. Every request class in this package sends through this instance
	 * and disconnects it, and restart() attaches its handler on first use.
	 */
	static AccountSessionClient INSTANCE = new AccountSessionClient(new NetworkConfigFactory());

	private AccountSessionClient(ResultSource config) {
		super(config);
	}

	/**
	 * This only rearms the timer once restart() has created the handler; before that it does
	 * nothing. Removing message 0 first keeps at most one tick pending, so repeated calls push the
	 * next tick 13000 ms out instead of stacking.
	 */
	@Override public final void start() 
	{
		if(callbackHandler != null){
			callbackHandler.removeMessages(0);
			callbackHandler.sendEmptyMessageDelayed(0, 13000);
		}
	}

	/**
	 * Creates the handler that keeps collecting while traffic history remains, and returns the instance.
	 */
	public static final synchronized AccountSessionClient restart(){
		// The handler is created only once and later calls return the same instance. synchronized
		// keeps two first calls from each building one.
		if(INSTANCE.callbackHandler == null){
			INSTANCE.callbackHandler = new Handler(Looper.getMainLooper()){
				@Override public final void handleMessage(Message msg) {
					if(INSTANCE != null)
					{
						int size = 0;
						// A history size of zero or less ends the cycle and disconnects. Any
						// positive size keeps collecting.
						if((size = INSTANCE.getHistorySize(Long.MAX_VALUE)) <= 0)
						{
							if(Config.debugMode) {
								Log.i("[Account] AccountSessionClient.onTrafficListener(): Not collect again.");
							}
							// The disconnect result is ignored here through a no-op callback.
							INSTANCE.disconnect(new ResultRunnable(null) {
								@Override
								public final void run(boolean success, Envelope request, Envelope response){}
							});
						}
						else{
							if(Config.debugMode) {
								Log.ii("[Account] AccountSessionClient.onTrafficListener(): Collect again. Current history size=", size);
							}
							// The next tick is armed before flush(), so collection repeats every
							// 13000 ms while any history remains.
							removeMessages(0);
							sendEmptyMessageDelayed(0, 13000);
							INSTANCE.flush();
						}
					}
				}
			};
		}
		return INSTANCE;
	}

	/***
	 * Register your application to IPS.	 
	 *
	 * <p>If the device has no PC token yet, PC_REGISTER is called first and PEA_REGISTER after getting the PC token.
	 * An application that is already registered only requests its service route.
	 * </p>
	 *
	 * @param appID PEA application Id send by application.
	 * @param appSecret PEA application secret send by application.
	 * @param packageName PEA package name send by application.
	 * @param callback result callback.
	 */
	public final void registerApp(final Context context, final String appID, final String appSecret, final String packageName, final ResultRunnable callback) throws IllegalArgumentException {
		// Nulls throw before any stored state is read. appID and appSecret need at least 16
		// characters and packageName at least 4.
		if(appID == null || appID.length() < 16
				|| appSecret == null || appSecret.length() < 16
				|| packageName == null || packageName.length() < 4){
			throw new IllegalArgumentException("parameters are not valid...SHOULD input valid parameters");
		}
		// Both flags are read once, up front. The connect callback below uses these values, not a
		// fresh read.
		boolean pc_token_is_valid = (IpsTokenStore.getPcToken(DeviceInfoUtils.getDeviceUuid()) != null);
		boolean pea_regist_is_valid = (IpsTokenStore.getPushUuid(appID) != null) ;
		// A stored push uuid means this app is already registered, so only the route is requested.
		// getServiceRoute throws IllegalAccessException when no pc token is stored, and that is
		// reported as a failure with null envelopes.
		if(pea_regist_is_valid){
			try {
				getServiceRoute(context, appID, true, callback);	//	Just get route for pea that already registered.

			} catch (IllegalAccessException e) {
				e.printStackTrace();
				callback.execute(false, null, null);
				return;
			}
		}
		else{
			final ResultRunnable networkCallback = new ResultRunnable(null) {
				@Override
				public final void run(boolean success, Envelope request, Envelope response) {
					Log.d(TAG, "-------- appRegistration Result : "+success);
					if(success) {
						// registerPushEnabledApp reports success with null envelopes when a push
						// uuid already exists. In that case nothing is stored and the route is
						// still requested.
						if(response != null){
							RegisterResponse pea_response = (RegisterResponse)(response.getPayload());
							// The secret and package name are kept per appID so
							// PeaDeregisterRequest can read them back later.
							IpsPrefs.setAppSecret(appID, appSecret);
							IpsPrefs.setPackageName(appID, packageName);
							String pushUuid = pea_response.getMessage();
							IpsTokenStore.setPushUuid(appID, pushUuid);
						}
						try {
							getServiceRoute(context, appID, true, callback);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
							callback.execute(false, null, null);
						}
					}
					else {  //	An invalid PC token drops the stored tokens.
						if(response != null){
							final RegisterResponse errorResponse = (RegisterResponse)response.getPayload();
							// Only INVALID_TOKEN drops the pc token and this app's push uuid, so
							// the next registerApp starts again from PC_REGISTER. Other failure
							// codes keep the stored tokens.
							if(errorResponse.getResponseCode().getCode() == ResultCode.INVALID_TOKEN.getCode()){
								IpsTokenStore.setPcToken(null,null);
								IpsTokenStore.setPushUuid(appID, null);
							}
						}
						callback.execute(false, request, response);
						if(response != null){
							RegisterResponse errorResponse = (RegisterResponse)(response.getPayload());
							Log.d(TAG, "application registration failed..." + errorResponse);
						}
						// A failed registration closes the connection after the caller's callback
						// has run.
						INSTANCE.disconnect(null);
					}
				}
			};

			final ResultRunnable pcNetworkCallback = new ResultRunnable(null) {
				@Override
				public final void run(boolean success, Envelope request, Envelope response) {
					if(Config.debugMode){
						Log.d(TAG, "--------- devRegistration Result : "+success);
					}
					if(success) {
						// The response is not null-checked here. PcRegisterRequest reports success
						// only with a non-null token and the real envelopes.
						TokenResponse receiveData = (TokenResponse)(response.getPayload());
						DeviceInfo pcToken = receiveData.getToken();
						// The token is keyed by the device uuid, the same key every getPcToken
						// call in this package reads.
						IpsTokenStore.setPcToken(pcToken, DeviceInfoUtils.getDeviceUuid());	//	Overwrite token value for deviceId.
						// This must come after setPcToken. PeaRegisterRequest reads the pc token
						// from the store when it builds its envelope.
						SessionRequests.registerPushEnabledApp(context, appID, appSecret, packageName, false, networkCallback);
					}
					else{	//	Even though you got success with connection, but pc registration failed. So let's disconnect
						callback.execute(false, request, response);
						if(response != null ){
							if(Config.debugMode) {
								Log.d(TAG, "device registration failed..." + response.getPayload());
							}
							else if(Config.debugMode) {
								Log.d(TAG, "device registration failed...with unknown..");
							}
						}
						INSTANCE.disconnect(null);
					}
				}
			};
			// Connected or not, the same order holds: with no pc token, PC_REGISTER runs first and
			// the app registration follows in its callback.
			if(INSTANCE.isConnected()){
				if(pc_token_is_valid){	//	if pc token is valid, pea register only.
					SessionRequests.registerPushEnabledApp(context, appID, appSecret, packageName, false, networkCallback);
				}
				else {					// if pc token is not exist, pc register first. If success, pea register...

					SessionRequests.startPushClientRegistration(context, false, pcNetworkCallback);

				}
			}
			else{	//	Not connected yet, so connect first.
				INSTANCE.connect(context, new ResultRunnable(null) {
					@Override
					public final void run(boolean success, Envelope request, Envelope response) {
						if(success){
							if(pc_token_is_valid){
								SessionRequests.registerPushEnabledApp(context, appID, appSecret, packageName, false, networkCallback);
							}
							else{
								SessionRequests.startPushClientRegistration(context, false, pcNetworkCallback);
							}
						}
						else{
							// A connect failure reports false with null request and response.
							callback.execute(false, null, null);
						}
					}
				});
			}
		}
	}

	/**
	 * Both exceptions are thrown synchronously, before any connect: IllegalArgumentException for
	 * an appId under 16 characters, IllegalAccessException when no pc token is stored. The route
	 * request always passes true, so the connection closes after the route result.
	 */
	public final void getServiceRoute(final Context context, final String appId, final boolean closeWhenDone, final ResultRunnable runnable) throws IllegalArgumentException, IllegalAccessException {
		if(appId == null || appId.length() < 16){
			throw new IllegalArgumentException("appId must be valid.");
		}
		DeviceInfo pc = IpsTokenStore.getPcToken(DeviceInfoUtils.getDeviceUuid());
		if(pc == null){
			throw new IllegalAccessException("Pc_token is null. You should register first.");
		}

		final ResultRunnable networkCallback = new ResultRunnable(null) {
			@Override
			public final void run(boolean success, Envelope request, Envelope response) {
				if(success){
					PushEnvelope envelope = (PushEnvelope)(response.getPayload());
					ServerAddress serverInfo = envelope.getResult();

					// Only route type 1 is stored, as the ts server domain and port. Any other
					// type reports failure and stores nothing.
					switch(serverInfo.getType().getNumber() ){
						case 1:
							ServerPrefs.setTsServerDomain(serverInfo.getIp());
							ServerPrefs.setTsServerPort(serverInfo.getPort());

							runnable.execute(true, request, response);
							break;
						default:
							Log.e(TAG, "Something is missing to process DaemonSite. Check whether DaemonSite types are all listed in switch-case statement.");
							runnable.execute(false, request, response);
							return;
					}
				}
				else {
					if(response != null) {
						PushEnvelope envelope = (PushEnvelope)(response.getPayload());
						// INVALID_TOKEN clears the pc token and this app's push uuid, so the
						// next registerApp starts again from PC_REGISTER.
						if(envelope.getResponseCode().getCode() == ResultCode.INVALID_TOKEN.getCode()){
							IpsTokenStore.setPcToken(null, null);
							IpsTokenStore.setPushUuid(appId, null);
						}
					}

					runnable.execute(false, request, response);
					if(response != null){
						Log.d(TAG, "Requesting Service Route info failed..." + response.getPayload().toString());
					}
				}
			}
		};

		if(INSTANCE.isConnected()){
			if(Config.debugMode) {
				Log.d("getServiceRoute() -> pushClientRoute()");
			}
			SessionRequests.startRouteRequest(context, true, networkCallback);

		}
		else{
			INSTANCE.connect(context, new ResultRunnable(null) {	//	Not connected yet, so connect first.
				@Override
				public final void run(boolean success, Envelope request, Envelope response) {
					if(success){
						if(Config.debugMode) {
							Log.d("getServiceRoute() -> pushClientRoute()");
						}
						SessionRequests.startRouteRequest(context, true, networkCallback);
					}
					else {
						if(Config.debugMode) {
							Log.e("getServiceRoute() - Error on connecting.");
						}
						runnable.execute(false, null, null);
					}
				}
			});
		}
	}

	public final void deregisterApp(final Context context, final String pkgName, final String appId, final ResultRunnable runnable) throws IllegalArgumentException {
		// The uuid is checked before the arguments. With no stored push uuid, success is reported
		// even for an invalid pkgName or appId.
		final String uuid = IpsTokenStore.getPushUuid(appId);

		if(uuid == null){
			Log.w(TAG, "Deregistration of " + appId + " is already done. Nothing to do more...");
			runnable.execute(true, null, null);
			return;
		}

		if(pkgName == null || pkgName.length() < 4 || appId == null || appId.length() < 16){
			throw new IllegalArgumentException("packagename & appId should be valid.");
		}

		final ResultRunnable deregisterDone = new ResultRunnable(null) {
			@Override
			public final void run(boolean success, Envelope request, Envelope response) {
				if(success){
					// Stored values are cleared only after the server reports success, so after a
					// failure they remain for another attempt.
					IpsPrefs.setPackageName(appId, null);
					IpsPrefs.setAppSecret(appId, null);

					IpsTokenStore.setPushUuid(appId, null);

					runnable.execute(true, request, response);
				}
				else{
					if(response != null && Config.debugMode){
						Log.d(TAG, "Deregistration is failed from server..." + response.getPayload().toString());
					}
					runnable.execute(false, request, response);
				}
			}
		};

		if(INSTANCE.isConnected()){
			SessionRequests.deregisterPushEnabledApp(context, appId, true, deregisterDone);
		}
		else{
			INSTANCE.connect(context, new ResultRunnable(null) {
				@Override
				public final void run(boolean success, Envelope request, Envelope response) {
					if(success){
						SessionRequests.deregisterPushEnabledApp(context, appId, true, deregisterDone);
					}
					else{
						Log.e(TAG, "Error on connectiing to deregistrate.");

						runnable.execute(false, null, null);
					}
				}
			});
		}
	}
}
