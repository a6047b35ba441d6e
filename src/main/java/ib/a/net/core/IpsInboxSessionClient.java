/*
 * Keeps one process-wide client that signs an app and device in to a push and account server and
 * then stores the server routes it returns. connect opens the base session and then runs a chain
 * of asynchronous requests through nested ResultRunnable callbacks. In each AsyncRequest,
 * getSequence builds the envelope, processPair handles a paired reply, and processSingle handles a
 * request that has no reply. The steps share state only through IpsTokenStore (an access token
 * keyed by appId and device UUID, and an app access token keyed by device UUID), IpsPrefs and
 * ServerPrefs. Call restart to install the main-looper handler before start; until then start does
 * nothing, and after that the handler rechecks traffic history every 13 seconds.
 */
package ib.a.net.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import ib.android.util.Log;
import app.network.Envelope;
import app.network.NetworkClient;
import app.network.RequestIdGenerator;
import app.network.ResultRunnable;
import ib.mn.network.config.Config;
import ib.mn.network.config.ResultCode;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.mn.network.prefs.ips.IpsTokenStore;
import ib.mn.network.prefs.ips.ServerPrefs;
import ib.mn.network.request.AsyncRequest;
import ib.mn.network.request.ResultSource;
import ib.mn.network.utils.DeviceInfoUtils;
import ib.mn.network.utils.PhoneUtil;
import ib.push.message.AccessTokenRequest2;
import ib.push.message.DeregisterResponse;
import ib.push.message.AccountRegisterRequest;
import ib.push.message.AppSessionInfo;
import ib.push.message.BatchResponse;
import ib.push.message.ClientType;
import ib.push.message.DevicePushRequest;
import ib.push.message.KeyValue;
import ib.push.message.PushRegistration;
import ib.push.message.PushRequest2;
import ib.push.message.PushResponse2;
import ib.push.message.PushResponse5;
import ib.push.message.PushService;
import ib.push.message.RegisterAppRequest;
import ib.push.message.RegisterRequest;
import ib.push.message.RegisterResponse2;
import ib.push.message.RegistrationIdRequest;
import ib.push.message.RequestType;
import ib.push.message.ServerAddress;
import ib.push.message.SurveyAck;
import com.google.protobuf.ByteString;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Account Service Session
 */
public final class IpsInboxSessionClient extends NetworkClient {

    private static final String TAG = "IpsInboxSessionClient";
    /**
     * Built eagerly when the class loads, with a ClientConfigProvider as the result source. Its
     * callbackHandler stays null until restart installs one.
     */
    private static IpsInboxSessionClient instance =
            new IpsInboxSessionClient(new ClientConfigProvider());

    /**
     * Private, so the static field is the only instance; the source goes straight to
     * NetworkClient.
     */
    private IpsInboxSessionClient(ResultSource source) {
        super(source);
    }

    /**
     * Removing pending what=0 messages before posting a new one keeps a single 13-second timer
     * alive, however often start is called. While callbackHandler is still null this has no
     * effect.
     */
    @Override
    public final void start() {
        if (callbackHandler != null) {
            callbackHandler.removeMessages(0);
            callbackHandler.sendEmptyMessageDelayed(0, 13000L);
        }
    }

    /**
     * Synchronized, so concurrent callers create at most one handler. It does not reconnect
     * anything; later calls find the handler already set and only return the singleton.
     */
    public static final synchronized IpsInboxSessionClient restart() {
        if (instance.callbackHandler == null) {
            // Bound to the main looper, so handleMessage always runs on the main thread, whatever
            // thread called start.
            instance.callbackHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public final void handleMessage(Message inMessage) {

                    if (instance != null) {
                        // The count comes from NetworkClient. Zero or less ends the cycle below;
                        // any positive count keeps it going.
                        int historySize = instance.getHistorySize(Long.MAX_VALUE);

                        if (historySize <= 0) {

                            if (Config.debugMode) {
                                Log.i("[Account] AccountSessionClient.onTrafficListener(): Not collect again.");
                            }

                            // The empty callback ignores the result. No new message is posted on
                            // this branch, so the timer stays stopped until start is called again.
                            instance.disconnect(new ResultRunnable(null) {
                                @Override
                                public final void run(boolean success, Envelope request, Envelope response) {
                                    // nothing to do after disconnecting
                                }
                            });
                        }
                        else {

                            if (Config.debugMode) {
                                Log.ii("[Account] AccountSessionClient.onTrafficListener(): Collect again. Current history size=",
                                        historySize);
                            }

                            // The next check is queued before flush runs, so it is already
                            // scheduled 13 seconds out whatever flush does.
                            removeMessages(0);
                            sendEmptyMessageDelayed(0, 13000);
                            instance.flush();
                        }
                    }
                }
            };
        }

        return instance;
    }


    /**
     * @throws RuntimeException
     */
    public final void connect(final Context context,
                               final String appId,
                               final String packageName,
                               final String appSecret,
                               final String accountId,
                               final String verifyCode,
                               final List<KeyValue> tags,
                               final String pushUuidPostFix,
                               final ResultRunnable runnable) throws RuntimeException {
        // Checked before any network work. accountId, verifyCode, tags and pushUuidPostFix may be
        // null and are handled further down.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appSecret)) {
            throw new RuntimeException("appId, packageName, appSecret must be valid !!");
        }

        // Both flags are read once here and captured by the callbacks below. A token stored or
        // cleared later in the same chain does not change which branch these flags pick.
        final boolean hasAppAccessToken = IpsTokenStore.getAppAccessToken(DeviceInfoUtils.getDeviceUuid()) != null;
        final boolean hasAccessToken = IpsTokenStore.getAccessToken(appId, DeviceInfoUtils.getDeviceUuid()) != null;

        if (Config.debugMode) {
            Log.i(TAG, "connect() !!");
        }
        // The chain runs in this order: connect, registerUser when there is no access token, then
        // register or modify device info, then service route, then applyRouteInfo. Each step
        // starts only from the success branch of the step before it. Any failure reports false to
        // runnable and stops the chain.
        super.connect(context, new ResultRunnable(null) {
            @Override
            public final void run(boolean success, Envelope request, Envelope response) {
                // The three runnables are built in reverse order of use, because each one refers
                // to the next: deviceInfoRunnable calls serviceRouteRunnable, which calls
                // routeInfoRunnable.
                if (success) {
                    if (Config.debugMode) {
                        Log.i(TAG, "registerUser()  call !!");
                    }

                    /**
                     * runnable for routing Information
                     */
                    ResultRunnable routeInfoRunnable = new ResultRunnable(null) {
                        @Override
                        public final void run(boolean success, Envelope request, Envelope response) {
                            // The response is null when the request ended in processSingle, so the
                            // cast is guarded here.
                            BatchResponse batchResponse = null;

                            if (response != null) {
                                batchResponse = (BatchResponse) response.getPayload();
                            }

                            if (success) {
                                // The routes are written into ServerPrefs before the caller's
                                // runnable hears true, so the caller already sees the new domains
                                // and ports.
                                applyRouteInfo(batchResponse);

                                runnable.execute(true, request, response);
                            }
                            else {
                                // A route failure that came with a server response clears both
                                // stored tokens. The next connect then registers from scratch.
                                if (response != null) {
                                    IpsTokenStore.setAccessToken(appId, null, null);
                                    IpsTokenStore.setAppAccessToken(null, null);
                                }

                                if (response != null) {
                                    Log.e(TAG, response.getPayload().toString());
                                }

                                runnable.execute(false, request, response);
                            }

                            // Runs after both branches, so the session closes once the final step
                            // has reported either way.
                            disconnect(null);
                        }
                    };


                    /**
                     * runnable for service routing information
                     */
                    ResultRunnable serviceRouteRunnable = new ResultRunnable(null) {
                        @Override
                        public final void run(boolean success, Envelope request, Envelope response) {
                            if (success) {
                                if (response != null) {
                                    // This is the method id that registerDeviceInfo sets. So only
                                    // a fresh device registration stores a new app access token,
                                    // taken from the errorMessage field of PushResponse5. After
                                    // modifyDeviceInfo the stored one is kept.
                                    if (request.getMethodId() == 1683033950) {
                                        PushResponse5 res = (PushResponse5) response.getPayload();
                                        String key = res.getErrorMessage();
                                        IpsTokenStore.setAppAccessToken(key, DeviceInfoUtils.getDeviceUuid());
                                    }
                                }

                                if (Config.debugMode) {
                                    Log.i(TAG, "ServiceRoute()  call !!");
                                }
                                // Can throw ExceptionInInitializerError inside this callback if no
                                // access token is stored for appId at this point.
                                requestServiceRoute(context, appId, routeInfoRunnable);
                            }
                            else {
                                if (response != null) {
                                    // A NOT_FOUND status from modifyDeviceInfo clears both the
                                    // access token and the app access token. The next connect
                                    // then sees neither token, and restarts the chain with
                                    // registerUser and registerDeviceInfo.
                                    if (request.getMethodId() == 1724073967) {
                                        PushResponse2 res = (PushResponse2) response.getPayload();
                                        if (res.getResponseCode().getCode() == ResultCode.NOT_FOUND.getCode()) {
                                            IpsTokenStore.setAccessToken(appId, null, null);
                                            IpsTokenStore.setAppAccessToken(null, null);
                                        }
                                    }
                                }

                                // Reports the failure from either device call, with or without a
                                // response, to the caller's runnable.
                                runnable.execute(false, request, response);
                            }
                        }
                    };


                    /**
                     * runnable for device information
                     */
                    ResultRunnable deviceInfoRunnable = new ResultRunnable(null) {
                        @Override
                        public final void run(boolean success, Envelope request, Envelope response) {
                            if (success) {
                                if (response != null) {

                                    // Both branches store the returned result as the access token
                                    // for appId under the device UUID. A null response comes
                                    // from the short-circuit in registerUser, which stores
                                    // nothing.
                                    if (accountId != null && verifyCode != null) {
                                        DeregisterResponse res = (DeregisterResponse) response.getPayload();
                                        IpsTokenStore.setAccessToken(appId, res.getResult(), DeviceInfoUtils.getDeviceUuid());
                                    }
                                    else {
                                        DeregisterResponse res = (DeregisterResponse) response.getPayload();
                                        IpsTokenStore.setAccessToken(appId, res.getResult(), DeviceInfoUtils.getDeviceUuid());
                                    }
                                }

                                // Uses the flag read at connect time, not a fresh read from
                                // IpsTokenStore.
                                if (hasAppAccessToken) {
                                    if (Config.debugMode) {
                                        Log.i(TAG, "ModifyDeivceInfo()  call !!");
                                    }
                                    modifyDeviceInfo(context, appId, tags, pushUuidPostFix, serviceRouteRunnable);
                                }
                                else {
                                    if (Config.debugMode) {
                                        Log.i(TAG, "RegistDeviceInfo()  call !!");
                                    }
                                    registerDeviceInfo(context, appId, tags, pushUuidPostFix, serviceRouteRunnable);
                                }
                            }
                            else {
                                // Also reached when registerUser ends in processSingle, in which
                                // case response is null.
                                if (Config.debugMode) {
                                    Log.e(TAG, "registerUser failed " + request);
                                }

                                if (response != null) {
                                    Log.e(TAG, response.getPayload().toString());
                                }

                                runnable.execute(false, request, response);
                            }
                        }
                    };


                    // Picks where the chain starts. For example, with an access token but no app
                    // access token, registerUser is skipped and registerDeviceInfo runs, then
                    // service route, then applyRouteInfo.
                    if (!hasAccessToken) {
                        if (accountId != null) {
                            registerUser(context, appId, accountId, verifyCode, deviceInfoRunnable);
                        }
                        else {
                            // When accountId is null, this fixed pair is sent as the account id
                            // and verify code. Any verifyCode passed by the caller is then not
                            // used.
                            final String tempAccountId = "ips";
                            final String tempVerifyCode = "ipsips";

                            registerUser(context, appId, tempAccountId, tempVerifyCode, deviceInfoRunnable);
                        }
                    }
                    else {
                        if (!hasAppAccessToken) {
                            if (Config.debugMode) {
                                Log.i(TAG, "RegistDeviceInfo()  call !!");
                            }
                            registerDeviceInfo(context, appId, tags, pushUuidPostFix, serviceRouteRunnable);
                        }
                        else {
                            if (Config.debugMode) {
                                Log.i(TAG, "ModifyDeivceInfo()  call !!");
                            }
                            modifyDeviceInfo(context, appId, tags, pushUuidPostFix, serviceRouteRunnable);
                        }
                    }
                }
                else {
                    if (Config.debugMode) {
                        Log.e("connect failed ");
                    }
                    // A failed base connect stops before any request, passing the connect result
                    // straight through.
                    runnable.execute(false, request, response);
                }
            }
        });
    }

    /**
     * Must be given a non-null response; connect calls it only on the success branch, which comes
     * from processPair. Each address type number maps to one ServerPrefs slot, and unknown numbers
     * are skipped. For example, an item of type 3 sets the inbox domain and port. Types 4 and 5
     * share the file server slot, so when both are listed, the later item wins.
     */
    private static void applyRouteInfo(BatchResponse response) {
        final List<ServerAddress> items = response.getItemsList();

        for (ServerAddress addr : items) {
            if (Config.debugMode) {
                Log.ii("requestServiceRoute().onResult() - Receive route info for [",
                        addr.getType().name(), ",",
                        addr.getIp(), ",",
                        addr.getPort(), "]");
            }

            switch (addr.getType().getNumber()) {
                case 2:
                    ServerPrefs.setContentsServerDomain(addr.getIp());
                    ServerPrefs.setContentsServerPort(addr.getPort());
                    break;
                case 3:
                    ServerPrefs.setInboxServerDomain(addr.getIp());
                    ServerPrefs.setInboxServerPort(addr.getPort());
                    break;
                case 5:
                case 4:
                    ServerPrefs.setFileServerDomain(addr.getIp());
                    ServerPrefs.setFileServerPort(addr.getPort());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends a RegisterAppRequest with appId and the secret kept in IpsPrefs for it. It reports
     * true only when the RegisterResponse2 code equals SUCCESS. A non-success code, a null
     * response or the request-only path all report false.
     */
    private void fetchUserToken(final Context context, final String appId, final ResultRunnable runnable) {
        new AsyncRequest(context, this) {
            @Override
            protected final Envelope getSequence() {
                RegisterAppRequest registerAppRequest = new RegisterAppRequest();
                registerAppRequest.setAppId(appId);
                // The secret is read from IpsPrefs when the envelope is built, not from the
                // connect arguments.
                registerAppRequest.setAppSecret(IpsPrefs.getAppSecret(appId));

                Envelope request = new Envelope();
                request.setVersion("1.26");
                request.setType(Envelope.REQUEST);
                // Each call takes a fresh id from RequestIdGenerator.
                request.setRequestId(RequestIdGenerator.nextId());
                request.setPayload(registerAppRequest);
                request.setMethodId(185014825);

                return request;
            }

            @Override
            protected final Object processPair(Envelope request, Envelope response) {
                // A paired call with a null response is treated like a server error and reports
                // false.
                if (response != null) {
                    RegisterResponse2 res = (RegisterResponse2) response.getPayload();
                    int resultCode = res.getResponseCode().getCode();

                    if (resultCode == ResultCode.SUCCESS.getCode()) {
                        runnable.execute(true, request, response);
                    }
                    else {
                        if (Config.debugMode) {
                            Log.w(TAG, "Error From Server on registerUser() : " + res.getResponseCode().getMsg());
                        }
                        runnable.execute(false, request, response);
                    }
                }
                else {
                    if (Config.debugMode) {
                        Log.w(TAG, "Error From Server on registerUser() : response is null");
                    }
                    runnable.execute(false, request, response);
                }

                return null;
            }

            @Override
            protected final Object processSingle(Envelope request) {
                // The request-only path passes a null response, which the callers' response !=
                // null checks are written for.
                if (Config.debugMode) {
                    Log.e(TAG, "Error Occured on registerUser() : " + request.toString());
                }
                runnable.execute(false, request, null);
                return null;
            }
        }.execute();
    }

    /**
     * If an access token already exists for appId on this device, it reports true at once, with
     * null request and response, and sends nothing. Callers must accept those nulls on success, as
     * deviceInfoRunnable does.
     */
    public final void registerUser(final Context context,
                                    final String appId,
                                    final String accountId,
                                    final String verifyCode,
                                    final ResultRunnable runnable) {

        // Looked up again here, separately from the flag connect read, so a direct call also
        // short-circuits.
        AppSessionInfo accessToken = IpsTokenStore.getAccessToken(appId, DeviceInfoUtils.getDeviceUuid());
        if (accessToken != null) {
            runnable.execute(true, null, null);
            return;
        }

        new AsyncRequest(context, this) {
            @Override
            protected final Envelope getSequence() {
                AccountRegisterRequest accountRegisterRequest = new AccountRegisterRequest();

                try {
                    // The verify code is sent as its UTF-8 bytes. UTF-8 is a charset every Java
                    // runtime must support.
                    accountRegisterRequest.setAppId(appId)
                            .setAppSecret(IpsPrefs.getAppSecret(appId))
                            .setAccountId(accountId)
                            .setVerifyCode(ByteString.copyFrom(verifyCode, "utf-8"));
                }
                catch (UnsupportedEncodingException ignored) {
                    ignored.printStackTrace();
                }

                Envelope request = new Envelope();
                request.setVersion("1.26");
                request.setType(Envelope.REQUEST);
                request.setRequestId(RequestIdGenerator.nextId());
                request.setPayload(accountRegisterRequest);
                request.setMethodId(304961268);

                return request;
            }

            @Override
            protected final Object processPair(Envelope request, Envelope response) {
                // On success, the DeregisterResponse result is what deviceInfoRunnable stores as
                // the access token.
                DeregisterResponse res = (DeregisterResponse) response.getPayload();

                int resultCode = res.getResponseCode().getCode();

                if (resultCode == ResultCode.SUCCESS.getCode()) {
                    runnable.execute(true, request, response);
                }
                else {
                    if (Config.debugMode) {
                        Log.w(TAG, "Error From Server on registerUser() : " + res.getResponseCode().getMsg());
                    }
                    runnable.execute(false, request, response);
                }

                return null;
            }

            @Override
            protected final Object processSingle(Envelope request) {
                if (Config.debugMode) {
                    Log.e(TAG, "Error Occured on registerUser() : " + request.toString());
                }
                runnable.execute(false, request, null);
                return null;
            }
        }.execute();
    }


    /**
     * Every token and pref below is read when getSequence runs, not when this method is called. A
     * token stored by registerUser just before is therefore included.
     */
    public final void registerDeviceInfo(Context context,
                                         final String appId,
                                         final List<KeyValue> tag,
                                         final String pushIdentifierKey,
                                         final ResultRunnable runnable) {
        new AsyncRequest(context, this) {
            @Override
            protected final Envelope getSequence() {
                PushRequest2 pushRequest = new PushRequest2();

                // access key set
                pushRequest.setAccessToken(IpsTokenStore.getAccessToken(appId, DeviceInfoUtils.getDeviceUuid()));

                // set gcm registration info
                if (IpsPrefs.getGcmId() != null) {
                    // The registration id is attached only when a GCM id is stored.
                    pushRequest.setPushInfo(new RegistrationIdRequest()
                            .setRegistrationId(IpsPrefs.getGcmId()));
                }

                // set push client info if not use gcm-only option
                if (!IpsPrefs.getUseGcmOnly(appId)) {
                    // Client info with the package name and the stored push UUID is sent unless
                    // the gcm-only pref is set for appId.
                    pushRequest
                            .setClientInfo(new RegisterRequest()
                                    .setPackageName(context.getPackageName())
                                    .setPushToken(IpsTokenStore.getPushUuid(appId)));
                }

                // Both sandbox and silent take the inverse of the push-deny pref. The device UUID
                // goes in the message field.
                pushRequest.setDeviceType(ClientType.ANDROIDPHONE)
                        .setMessage(DeviceInfoUtils.getDeviceUuid())
                        .setSandbox(!IpsPrefs.isPushDeny())
                        .setSilent(!IpsPrefs.isPushDeny());

                // register phone number as device id if given
                if (!TextUtils.isEmpty(pushIdentifierKey)) {
                    // A non-empty key is sent as the device id and also cached through PhoneUtil.
                    // A null or empty key skips both.
                    pushRequest.setDeviceId(pushIdentifierKey);

                    PhoneUtil.setCachedValue(pushIdentifierKey);
                    if (Config.debugMode) {
                        Log.i("register device Phone number  : " + pushIdentifierKey);
                    }
                }

                // The country code from DeviceInfoUtils is sent in the sequence field.
                pushRequest.setSequence(DeviceInfoUtils.getCountryCode(context));

                // The four device tags are added only when tag is non-null. An empty list still
                // gets them; two caller tags give six in all.
                if (tag != null) {
                    for (KeyValue t : tag) {
                        pushRequest.addTag(t);
                    }

                    pushRequest.addTag(new KeyValue().setKey("OS_VERSION").setValue(Build.VERSION.RELEASE));
                    pushRequest.addTag(new KeyValue().setKey("MANUFACTURER").setValue(Build.MANUFACTURER));
                    pushRequest.addTag(new KeyValue().setKey("DEVICE_MODEL").setValue(Build.MODEL));
                    pushRequest.addTag(new KeyValue().setKey("TEL_AGENCY").setValue(DeviceInfoUtils.getNetworkOperatorName(context)));
                }

                Envelope request = new Envelope();
                request.setType(RequestType.REQUEST);
                request.setVersion("1.26");
                request.setPayload(pushRequest);
                request.setMethodId(1683033950);

                return request;
            }

            @Override
            protected final Object processPair(Envelope request, Envelope response) {
                // Only SUCCESS reports true. An already-registered code hands off to
                // modifyDeviceInfo, and any other code reports false.
                PushResponse5 res = (PushResponse5) response.getPayload();

                int resultCode = res.getResponseCode().getCode();

                if (resultCode == ResultCode.SUCCESS.getCode()) {
                    runnable.execute(true, request, response);
                }
                else {
                    if (Config.debugMode) {
                        Log.e(TAG, "Error from Server on RegisterDeviceInfo() :" + res.getResponseCode().getMsg());
                    }

                    // An already-registered result starts modifyDeviceInfo with the same
                    // runnable, which is told the result when the modify call completes.
                    if (resultCode == ResultCode.FILE_ALREADY_DATA.getCode()) {
                        modifyDeviceInfo(context, appId, tag, pushIdentifierKey, runnable);
                    }
                    else {
                        runnable.execute(false, request, response);
                    }
                }

                return null;
            }

            @Override
            protected final Object processSingle(Envelope request) {
                if (Config.debugMode) {
                    Log.e(TAG, "Error on RegisterDeviceInfo() :" + request.toString());
                }
                runnable.execute(false, request, null);
                return null;
            }
        }.execute();
    }


    /**
     * Sends a PushRegistration built from the same stored tokens and prefs as registerDeviceInfo.
     * It always includes a config entry, using an empty string when no GCM id is stored. It adds
     * only the caller's tags.
     */
    public final void modifyDeviceInfo(final Context context,
                                       final String appId,
                                       final List<KeyValue> tag,
                                       final String pushIdentifierKey,
                                       final ResultRunnable runnable) {
        new AsyncRequest(context, this) {
            @Override
            protected final Envelope getSequence() {
                if (Config.debugMode) {
                    Log.i(TAG, "ModifyDeivceInfo() is called");
                }

                PushRegistration pushRegistration = new PushRegistration();
                // access key set
                pushRegistration.setAccessToken(IpsTokenStore.getAccessToken(appId, DeviceInfoUtils.getDeviceUuid()));

                // Read once, so the null check and the value sent agree.
                String gcmToken = IpsPrefs.getGcmId();
                pushRegistration
                        .setConfig(new RegistrationIdRequest()
                                .setRegistrationId(gcmToken == null ? "" : gcmToken));

                // The same options object serves both branches below; it is attached only in those
                // two cases.
                RegisterRequest options = new RegisterRequest();
                if (!IpsPrefs.getUseGcmOnly(appId)) {
                    pushRegistration
                            .setOptions(options
                                    .setPackageName(context.getPackageName())
                                    .setPushToken(IpsTokenStore.getPushUuid(appId)));
                }
                // gcm-only option with a gcm token: no push token
                else if (gcmToken != null) {
                    pushRegistration
                            .setOptions(options
                                    .setPackageName(context.getPackageName())
                                    .setPushToken(""));
                }
                // gcm-only option without a gcm token: nothing to send
                else {
                    // Returns null instead of an envelope when neither a push token nor a GCM
                    // token would be sent.
                    return null;
                }

                // Enabled and verified both take the inverse of the push-deny pref. The device id
                // here is the device UUID itself.
                pushRegistration.setEnabled(!IpsPrefs.isPushDeny())
                        .setVerified(!IpsPrefs.isPushDeny())
                        .setDeviceId(DeviceInfoUtils.getDeviceUuid());

                // register phone number if given
                if (!TextUtils.isEmpty(pushIdentifierKey)) {
                    // Unlike registerDeviceInfo, the key is sent only as the label and is not
                    // cached through PhoneUtil.
                    pushRegistration.setLabel(pushIdentifierKey);
                }

                // The country code goes in the count field.
                pushRegistration.setCount(DeviceInfoUtils.getCountryCode(context));

                // No OS, manufacturer, model or operator tags are added here; only the caller's
                // entries are sent.
                if (tag != null) {
                    for (KeyValue t : tag) {
                        pushRegistration.addEntry(t);
                    }
                }

                Envelope request = new Envelope();
                request.setType(RequestType.REQUEST);
                request.setVersion("1.26");
                request.setPayload(pushRegistration);
                request.setMethodId(1724073967);

                return request;
            }

            @Override
            protected final Object processPair(Envelope request, Envelope response) {
                // A non-SUCCESS code reports false with the response attached. connect inspects
                // that response for NOT_FOUND.
                PushResponse2 res = (PushResponse2) response.getPayload();

                int resultCode = res.getResponseCode().getCode();

                if (resultCode == ResultCode.SUCCESS.getCode()) {
                    if (Config.debugMode) {
                        Log.i(TAG, "ModifyDeivceInfo() Success:");
                    }
                    runnable.execute(true, request, response);
                }
                else {
                    if (Config.debugMode) {
                        Log.e(TAG, "Error from Server on ModifyDeivceInfo() :" + res.getResponseCode().getMsg());
                    }
                    runnable.execute(false, request, response);
                }

                return null;
            }

            @Override
            protected final Object processSingle(Envelope request) {
                if (Config.debugMode) {
                    Log.e(TAG, "Error on ModifyDeivceInfo() :" + request.toString());
                }
                runnable.execute(false, request, null);
                return null;
            }
        }.execute();
    }

    /**
     * Sets the allowed state for the IPNS push service. The device id field carries the app access
     * token stored from a registerDeviceInfo reply, and the access token comes from IpsTokenStore.
     * The runnable hears true only on a SUCCESS code.
     */
    public final void togglePushAllow(final Context context, final String appId, final boolean state, final ResultRunnable runnable) {
        new AsyncRequest(context, this) {
            @Override
            protected final Envelope getSequence() {

                DevicePushRequest pushRequest = new DevicePushRequest();

                pushRequest.setPushAllowed(state);
                // Both tokens are read when the envelope is built, so a token cleared by a failed
                // connect is sent as whatever IpsTokenStore now returns.
                pushRequest.setDeviceId(IpsTokenStore.getAppAccessToken(DeviceInfoUtils.getDeviceUuid()));
                pushRequest.setAccessToken(IpsTokenStore.getAccessToken(appId, DeviceInfoUtils.getDeviceUuid()));

                pushRequest.setType(PushService.IPNS);

                Envelope request = new Envelope();
                request.setType(RequestType.REQUEST);
                request.setVersion("1.26");
                request.setPayload(pushRequest);
                request.setMethodId(223102948);

                return request;
            }

            @Override
            protected final Object processPair(Envelope request, Envelope response) {
                SurveyAck res = (SurveyAck) response.getPayload();

                int resultCode = res.getResponseCode().getCode();

                if (resultCode == ResultCode.SUCCESS.getCode()) {
                    runnable.execute(true, request, response);
                }
                else {
                    // Logged whether or not debug mode is on, unlike the device registration
                    // methods.
                    Log.e(TAG, "Error from Server on TogglePushAllow() :" + res.getResponseCode().getMsg());
                    runnable.execute(false, request, response);
                }
                return null;
            }

            @Override
            protected final Object processSingle(Envelope request) {
                // A request with no paired reply reports false with a null response.
                Log.e(TAG, "Error on SetPushAllow() :" + request.toString());
                runnable.execute(false, request, null);
                return null;
            }
        }.execute();
    }

    /**
     * The access token is read once at call time and captured for the envelope. On success the
     * BatchResponse with its ServerAddress items goes to the runnable, which in connect applies it
     * with applyRouteInfo.
     */
    public final void requestServiceRoute(final Context context, final String appId, final ResultRunnable runnable) throws ExceptionInInitializerError {
        final AppSessionInfo accessToken = IpsTokenStore.getAccessToken(appId, DeviceInfoUtils.getDeviceUuid());
        // This throws synchronously, before any request is made. Inside connect it runs from a
        // callback, so the access token must already have been stored by registerUser or have
        // existed before.
        if (accessToken == null) {
            throw new ExceptionInInitializerError("Access Token for contents-Server is null !!!");
        }

        new AsyncRequest(context, this) {
            @Override
            protected final Envelope getSequence() {
                AccessTokenRequest2 accessTokenRequest = new AccessTokenRequest2();
                accessTokenRequest.setAccessToken(accessToken);

                Envelope request = new Envelope();
                request.setType(RequestType.REQUEST);
                request.setVersion("1.26");
                request.setPayload(accessTokenRequest);
                request.setMethodId(1380382831);

                return request;
            }

            @Override
            protected final Object processPair(Envelope request, Envelope response) {
                // Only SUCCESS reports true; any other code is logged and reports false with the
                // response.
                BatchResponse res = (BatchResponse) response.getPayload();

                int resultCode = res.getResponseCode().getCode();

                if (resultCode == ResultCode.SUCCESS.getCode()) {
                    runnable.execute(true, request, response);
                }
                else {
                    Log.e(TAG, "Error from Server on ServiceRoute() :" + res.getResponseCode().getMsg());
                    runnable.execute(false, request, response);
                }
                return null;
            }

            @Override
            protected final Object processSingle(Envelope request) {
                // Logged whatever the debug mode, then false with a null response. In connect,
                // routeInfoRunnable then leaves the tokens untouched and disconnects.
                Log.e(TAG, "Error on ServiceRoute() :" + request.toString());
                runnable.execute(false, request, null);
                return null;
            }
        }.execute();
    }
}
