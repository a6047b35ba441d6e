package ib.a.net.core;

import android.content.Context;

import ib.android.util.Log;
import app.network.Envelope;
import app.network.NetworkClient;
import app.network.RequestIdGenerator;
import app.network.ResultRunnable;
import ib.mn.network.config.Config;
import ib.mn.network.config.ResultCode;
import ib.mn.network.request.AsyncRequest;
import ib.mn.network.utils.DeviceInfoUtils;
import ib.push.message.DeviceInfo2;
import ib.push.message.TokenResponse;

/**
 * Asks for a pc token for this device's uuid. A result counts as success only when the code is
 * SUCCESS and a token is present.
 */
final class PcRegisterRequest extends AsyncRequest
{
    private Context context;
    private ResultRunnable runnable;
    private boolean closeWhenDone;

    PcRegisterRequest(Context service,
        NetworkClient client, Context context, ResultRunnable runnable, boolean closeWhenDone)
    {
        super(service, client);
        this.context = context;
        this.runnable = runnable;
        this.closeWhenDone = closeWhenDone;
    }

    @Override protected final Envelope getSequence()
    {
        DeviceInfo2 request = new DeviceInfo2();

        String deviceID = DeviceInfoUtils.getDeviceUuid();
        if(Config.debugMode) {
            Log.d("PushClientRegist.onPreExecute() - PC_REGISTER deviceID = ", deviceID);
        }
        request.setDeviceId(deviceID);
        request.setLibVer("1.26");

        Envelope envelope = new Envelope();
        envelope.setVersion("1.26");
        // Unlike the route and app-registration envelopes, this one carries a request id taken
        // from RequestIdGenerator.
        envelope.setRequestId(RequestIdGenerator.nextId());
        envelope.setType(Envelope.REQUEST);
        envelope.setMethodId(2136215682);
        envelope.setPayload(request);

        return envelope;
    }

    @Override protected final Object processPair(Envelope request, Envelope response)
    {
        TokenResponse receiveData = (TokenResponse)(response.getPayload());
        if(Config.debugMode) {
            Log.d("AccountSessionClient", "PushClientRegist.onResult() - PC_REGISTER resultCode = "+receiveData.getResponseCode().getCode());
        }

        if(receiveData.getResponseCode().getCode() == ResultCode.SUCCESS.getCode()){
            if(receiveData.getToken() == null){	//	success without a PC token counts as a failure
                if(Config.debugMode) {
                    Log.e("PushClientRegist.onResult() - Success. But PCToken is null...서버에 문제가 있다 & Callback error.");
                }
                runnable.execute(false, null, null);
            }
            else{
                runnable.execute(true, request, response);
            }
        }
        else{
            // Any non-SUCCESS code gives false with null request and response.
            runnable.execute(false, null, null);
        }

        // SessionRequests always passes false, so the same connection is reused for the app
        // registration that follows in AccountSessionClient.
        if(closeWhenDone){
            AccountSessionClient.INSTANCE.disconnect(null);
        }
        return null;
    }

    @Override protected final Object processSingle(Envelope request)
    {
        if(Config.debugMode) {
            Log.e("PushClientRegist.onError() - PC_REGISTER");
        }
        runnable.execute(false, null, null);

        if(closeWhenDone){
            AccountSessionClient.INSTANCE.disconnect(null);
        }
        return null;
    }
}
