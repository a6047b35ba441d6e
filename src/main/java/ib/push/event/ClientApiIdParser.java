/*
 * Maps an incoming method id to the shared handler that should process it, returning null for
 * negative ids and for any id it does not recognise.
 */
package ib.push.event;

import ib.android.util.Log;
import app.network.ResultRunnable;
import ib.mn.network.config.Config;
import ib.mn.network.request2.RequestFactory;
import ib.push.message.handler.OrderHandler;
import ib.push.message.handler.PushMessageHandler;

public final class ClientApiIdParser extends RequestFactory {
	@Override
	public final ResultRunnable createTask(int methodId) {
		if (methodId < 0) {
			if (Config.debugMode) {
				Log.e("MethodIdParser.getClientAPICallback() - Invalid methodId.");
			}
			return null;
		}
		// Only the two listed ids yield a handler; both are singletons, so every call with the
		// same id returns the same instance.
		switch (methodId) {
		case 1077599970:
			return PushMessageHandler.getInstance();
		case 1801135116:
			return OrderHandler.getInstance();
		default:
			if (Config.debugMode) {
				Log.ee(
						new Object[] {"MethodIdParser.getClientAPICallback() - parse id = ", methodId, "is not ClientAPI."});
			}
			return null;
		}
	}
}
