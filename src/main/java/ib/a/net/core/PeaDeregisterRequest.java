package ib.a.net.core;

import android.content.Context;

import ib.android.util.Log;
import app.network.Envelope;
import app.network.NetworkClient;
import app.network.RequestIdGenerator;
import app.network.ResultRunnable;
import ib.mn.network.config.Config;
import ib.mn.network.config.ResultCode;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.mn.network.prefs.ips.IpsTokenStore;
import ib.mn.network.request.AsyncRequest;
import ib.mn.network.utils.DeviceInfoUtils;
import ib.push.message.PushRegisterRequest;
import ib.push.message.PushRegisterResponse;

/**
 * Deregisters an app using the secret, push uuid and package name stored when it was registered,
 * together with the pc token.
 */
final class PeaDeregisterRequest extends AsyncRequest
{
    private String appId;
    private Context context;
    private ResultRunnable runnable;
    private boolean closeWhenDone;

    PeaDeregisterRequest(Context service, NetworkClient client, String appId, Context context, ResultRunnable runnable, boolean closeWhenDone)
    {
        super(service, client);
        this.appId = appId;
        this.context = context;
        this.runnable = runnable;
        this.closeWhenDone = closeWhenDone;
    }

    @Override protected final Envelope getSequence()
    {
        PushRegisterRequest request = new PushRegisterRequest();

        // These values are still present here because deregisterApp clears them only after this
        // request reports success.
        String appSecret = IpsPrefs.getAppSecret(appId);
        String pushUUID = IpsTokenStore.getPushUuid(appId);
        String packageName = IpsPrefs.getPackageName(appId);
        request.setPcToken(IpsTokenStore.getPcToken(DeviceInfoUtils.getDeviceUuid()))
                .setAppSecret(appSecret)
                .setPushUuid(pushUUID)
                .setPackageName(packageName)
                .setAppId(appId);

        Envelope envelope = new Envelope();
        envelope.setVersion("1.26");
        envelope.setRequestId(RequestIdGenerator.nextId());
        envelope.setType(Envelope.REQUEST);
        envelope.setMethodId(1047450162);
        envelope.setPayload(request);

        return envelope;
    }

    @Override protected final Object processPair(Envelope request, Envelope response)
    {
        PushRegisterResponse receiveData = (PushRegisterResponse)(response.getPayload());
        if(Config.debugMode) {
            Log.d("PushEnabledAppDeregist.onResult() - PEA_DEREGISTER ResultCode = ", receiveData.getResponseCode().getMsg());
        }
        // Only SUCCESS counts. Any other code gives false with null request and response.
        if(receiveData.getResponseCode().getCode() == ResultCode.SUCCESS.getCode()){
            runnable.execute(true, request, response);
        }
        else{
            runnable.execute(false, null, null);
        }

        if(closeWhenDone){
            AccountSessionClient.INSTANCE.disconnect(null);
        }
        return null;
    }

    @Override protected final Object processSingle(Envelope request)
    {
        if(Config.debugMode) {
            Log.e("PushEnabledAppDeregist.onError() - DEREGISTER");
        }
        runnable.execute(false, null, null);

        // SessionRequests always passes true, so the connection closes after every deregistration
        // attempt.
        if(closeWhenDone){
            AccountSessionClient.INSTANCE.disconnect(null);
        }
        return null;
    }

}
