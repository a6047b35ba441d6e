package ib.push.message.handler;

import android.content.Context;
import android.content.Intent;

import ib.android.util.Log;
import app.network.Envelope;
import app.network.ResultRunnable;
import ib.mn.network.config.Config;
import ib.mn.network.config.ResultCode;
import ib.mn.network.utils.TcpNetstatUtil;
import ib.push.event.SessionClient;
import ib.push.message.SMsgAck;
import ib.push.message.SMsgRequest;
import ib.push.message.StatusResponse;
import ib.push.proto.base.ByteStore;
import ib.push.service.PushDataSender;

/**
 * 서버가 보낸 푸시 메시지(1077599970)를 DAT_MSG 로 서비스에 넘기고 SMsgAck 로 응답한다.
 */
public final class PushMessageHandler extends ResultRunnable {
	private static PushMessageHandler instance = new PushMessageHandler();

	private PushMessageHandler() {
		super(null);
	}

	public static PushMessageHandler getInstance() {
		return instance;
	}

	@Override
	public void run(boolean isSuccess, Envelope sent, Envelope received) {
		PushDataSender sender = PushDataSender.getInstance();
		if (received == null || !(received.getPayload() instanceof SMsgRequest) || sender == null) {
			if(Config.debugMode) Log.e("PushMessageHandler.run() - SMsgRequest or PushDataSender is null. End with no work.");
			return;
		}
		SMsgRequest request = (SMsgRequest) received.getPayload();

		Intent intent = TcpNetstatUtil.ConnectionPayload.toIntent(request);
		intent.putExtra("pea_package_name", request.getPackageName());
		sender.sendMessage(intent.getExtras());

		SMsgAck ack = new SMsgAck();
		ack.setSMsgKey(request.getSMsgKey()).setResponseCode(success());
		answer(sender.getContext(), received, ack);
	}

	static StatusResponse success() {
		StatusResponse status = new StatusResponse();
		status.setCode(Integer.valueOf(ResultCode.SUCCESS.getCode()));
		status.setMsg(ResultCode.SUCCESS.name());
		return status;
	}

	/** 서버의 요청에 같은 요청 아이디의 응답으로 답한다. */
	static void answer(Context context, Envelope received, ByteStore ack) {
		Envelope response = new Envelope();
		response.setVersion(received.getVersion());
		response.setRequestId(received.getRequestId());
		response.setType(Envelope.RESPONSE);
		response.setMethodId(received.getMethodId());
		response.setPayload(ack);
		SessionClient.restart().send(context, response, false);
	}
}
