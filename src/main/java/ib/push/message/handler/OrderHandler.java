package ib.push.message.handler;

import android.os.Bundle;

import ib.android.util.Log;
import app.network.Envelope;
import app.network.ResultRunnable;
import ib.mn.network.config.Config;
import ib.push.message.OrderAck;
import ib.push.message.OrderRequest;
import ib.push.service.PushDataSender;

/**
 * 서버가 보낸 오더(1801135116)를 DAT_ORDER 로 서비스에 넘기고 OrderAck 로 응답한다.
 */
public final class OrderHandler extends ResultRunnable {
	private static OrderHandler instance = new OrderHandler();

	private OrderHandler() {
		super(null);
	}

	public static OrderHandler getInstance() {
		return instance;
	}

	@Override
	public void run(boolean isSuccess, Envelope sent, Envelope received) {
		PushDataSender sender = PushDataSender.getInstance();
		if (received == null || !(received.getPayload() instanceof OrderRequest) || sender == null) {
			if(Config.debugMode) Log.e("OrderHandler.run() - OrderRequest or PushDataSender is null. End with no work.");
			return;
		}
		OrderRequest request = (OrderRequest) received.getPayload();

		Bundle bundle = new Bundle();
		bundle.putString("pea_package_name", request.getPackageManage());
		bundle.putByteArray("payload", request.getPayload().toByteArray());
		sender.sendOrder(bundle);

		OrderAck ack = new OrderAck();
		ack.setOrderKey(request.getOrderKey()).setResponseCode(PushMessageHandler.success());
		PushMessageHandler.answer(sender.getContext(), received, ack);
	}
}
