package ib.a.net.core;

import android.content.Context;

import ib.android.util.Log;
import app.network.Envelope;
import app.network.NetworkClient;
import app.network.ResultRunnable;
import ib.mn.network.config.Config;
import ib.mn.network.config.ResultCode;
import ib.mn.network.prefs.ips.IpsTokenStore;
import ib.mn.network.request.AsyncRequest;
import ib.mn.network.utils.DeviceInfoUtils;
import ib.push.message.RegisterRequest2;
import ib.push.message.RegisterResponse;

/**
 * Registers an app using its appId, package name and secret together with the stored pc token. The
 * result goes to the callback, then the connection closes if closeWhenDone is set.
 */
final class PeaRegisterRequest extends AsyncRequest
{
    private String appId;
    private String packageName;
    private String sessionKey;
    private Context context;
    private ResultRunnable runnable;
    private boolean closeWhenDone;

    PeaRegisterRequest(Context service,
        NetworkClient client, String appId, String packageName, String sessionKey, Context context, ResultRunnable runnable, boolean closeWhenDone)
    {
        super(service, client);
        this.appId = appId;
        this.packageName = packageName;
        this.sessionKey = sessionKey;
        this.context = context;
        this.runnable = runnable;
        this.closeWhenDone = closeWhenDone;
    }

    @Override protected final Envelope getSequence()
    {
        if(Config.debugMode) {
            Log.dd("PushEnabledAppRegist with appId=", appId, "/packageName=", packageName);
        }

        // sessionKey holds the app secret. The pc token is read from the store at build time, so
        // PC_REGISTER must already have stored one.
        RegisterRequest2 registerRequest = new RegisterRequest2()
            .setAppId(appId)
            .setPackageName(packageName)
            .setAppSecret(sessionKey)
            .setPcToken(IpsTokenStore.getPcToken(DeviceInfoUtils.getDeviceUuid()))
            .setLibVer("1.26");

        Envelope envelope = new Envelope();
        envelope.setVersion("1.26");
        envelope.setType(Envelope.REQUEST);
        envelope.setMethodId(1395340840);
        envelope.setPayload(registerRequest);

        return envelope;
    }

    @Override protected final Object processPair(Envelope request, Envelope response)
    {
        RegisterResponse receiveData = (RegisterResponse)(response.getPayload());
        if(Config.debugMode) {
            Log.d("requestPEARegister.onResult() - PEA_REGISTER ResultCode = ", receiveData.getResponseCode().getMsg());
        }
        // Only SUCCESS counts. On any other code the callback gets false with null request and
        // response.
        if(receiveData.getResponseCode().getCode() == ResultCode.SUCCESS.getCode()){
            runnable.execute(true, request, response);
        }
        else{
            if(Config.debugMode) {
                Log.e("msgRes.getResponseCode().getCode()" + receiveData.getResponseCode().getCode() + " == ResCode.SUCCESS.getNumber():" + ResultCode.SUCCESS.getCode());
            }
            runnable.execute(false, null, null);
        }
        // SessionRequests always passes false, so the connection stays open for the route request
        // registerApp sends next.
        if(closeWhenDone){
            AccountSessionClient.INSTANCE.disconnect(null);
        }
        return null;
    }

    @Override protected final Object processSingle(Envelope request)
    {
        if(Config.debugMode) {
            Log.e("requestPEARegister.onError() - PEA_REGISTER");
        }
        if(Config.debugMode) {
            Log.e("requestPEARegister.onError() - PEA_REGISTER");
        }

        runnable.execute(false, null, null);

        if(closeWhenDone){
            AccountSessionClient.INSTANCE.disconnect(null);
        }
        return null;
    }

}
