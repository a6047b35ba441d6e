package ib.a.net.core;

import android.content.Context;

import app.network.ResultRunnable;
import ib.mn.network.prefs.ips.IpsTokenStore;

/**
 * Provides building blocks of requests for an Account session.
 */
/* package */ final class SessionRequests
{
    // Doesn't do anything
    public SessionRequests() { }

    /**
     * closeWhenDone reaches only the route request. App registration and pc registration always
     * pass false, and deregistration always passes true, whatever the caller gives.
     */
    protected static void startRouteRequest(final Context context, boolean closeWhenDone, ResultRunnable callback)
    {
        new RouteRequest(context, AccountSessionClient.INSTANCE, context, callback, closeWhenDone).enqueue();
    }

    protected static void registerPushEnabledApp(final Context context, final String appId, final String appSecret, final String packageName, boolean closeWhenDone, ResultRunnable callback)
    {
        // An already-registered app gets success with null request and response, and no request is
        // sent.
        if(IpsTokenStore.getPushUuid(appId) != null){	//	Nothing to do more.
            callback.execute(true, null, null);
            return;
        }
        // The app secret goes into the sessionKey parameter.
        new PeaRegisterRequest(context, AccountSessionClient.INSTANCE, appId, packageName, appSecret, context, callback, false).enqueue();
    }

    protected static void startPushClientRegistration(final Context context, boolean closeWhenDone, ResultRunnable callback)
    {
        new PcRegisterRequest(context, AccountSessionClient.INSTANCE, context, callback, false).enqueue();
    }

    protected static void deregisterPushEnabledApp(final Context context, final String appId, boolean closeWhenDone, ResultRunnable callback)
    {
        new PeaDeregisterRequest(context, AccountSessionClient.INSTANCE, appId, context, callback, true).enqueue();
    }
}
