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
import ib.push.message.DeviceInfo;
import ib.push.message.PcTokenMessage;
import ib.push.message.PushEnvelope;
import ib.push.message.ServerAddress;

/**
 * Asks for the service route using the stored pc token. processPair handles a request that got a
 * response, and processSingle handles one that did not. Both may close the shared client
 * afterwards.
 */
final class RouteRequest extends AsyncRequest
{
    private Context context;
    private ResultRunnable runnable;
    private boolean closeWhenDone;

    RouteRequest(Context service, NetworkClient client, Context context, ResultRunnable runnable, boolean closeWhenDone)
    {
        super(service, client);
        this.context = context;
        this.runnable = runnable;
        this.closeWhenDone = closeWhenDone;
    }

    @Override protected final Envelope getSequence()
    {
        if(Config.debugMode) {
            Log.d("requestServiceRoute().onPreExecute() - Service_Route");
        }
        // The pc token is read from the store when getSequence runs, not when the request is
        // constructed.
        PcTokenMessage request = new PcTokenMessage();
        DeviceInfo pcToken = IpsTokenStore.getPcToken(DeviceInfoUtils.getDeviceUuid());
        request.setPcToken(pcToken);

        Envelope envelope = new Envelope();
        envelope.setVersion("1.26");
        envelope.setType(Envelope.REQUEST);
        envelope.setMethodId(2123402765);
        envelope.setPayload(request);

        return envelope;
    }

    @Override protected final Object processPair(Envelope request, Envelope response)
    {
        PushEnvelope receiveData = (PushEnvelope)(response.getPayload());
        if(Config.debugMode) {
            Log.d("requestServiceRoute().onResult() - Service_Route ResultCode = ", receiveData.getResponseCode().getMsg());
        }

        // Only SUCCESS counts. Any other code is passed to the callback as false together with
        // both envelopes, so the caller can read the response code.
        if(receiveData.getResponseCode().getCode() == ResultCode.SUCCESS.getCode()){
            ServerAddress serverInfo = receiveData.getResult();
            if(Config.debugMode) {
                Log.ii("requestServiceRoute().onResult() - Receive route info for [", serverInfo.getType().name(), ",", serverInfo.getIp(), ",", serverInfo.getPort(),"]");
            }

            runnable.execute(true, request, response);
        }
        else {
            if(Config.debugMode) {
                Log.e("requestServiceRoute() fail - Service_Route");
            }

            runnable.execute(false, request, response);
        }

        // The callback always runs before this optional disconnect. AccountSessionClient always
        // asks for the close.
        if(closeWhenDone){
            AccountSessionClient.INSTANCE.disconnect(null);
        }
        return null;
    }

    @Override protected final Object processSingle(Envelope request)
    {
        if(Config.debugMode) {
            Log.e("requestServiceRoute().onError() - Service_Route");
        }
        runnable.execute(false, null, null);

        if(closeWhenDone){
            AccountSessionClient.INSTANCE.disconnect(null);
        }
        return null;
    }
}
