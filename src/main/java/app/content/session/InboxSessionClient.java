/*
 * Sends inbox requests through one shared network client: acknowledging that a push was received
 * or read, fetching a page of messages, fetching one message, and fetching category info. Each
 * public method enqueues an AsyncRequest. Its getSequence builds a REQUEST envelope, and its
 * processPair or processSingle turns the reply, or the lack of one, into a call of the caller's
 * ResultRunnable, with true only for a SUCCESS code. restart() is the only way to reach the
 * instance. Its first call also creates a main-looper Handler that, once start() arms it, checks
 * the history every 13 seconds and then either flushes or disconnects.
 */
package app.content.session;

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
import ib.mn.network.prefs.ips.IpsTokenStore;
import ib.mn.network.request.AsyncRequest;
import ib.mn.network.request.ResultSource;
import ib.mn.network.utils.DeviceInfoUtils;
import ib.push.message.AccessTokenRequest;
import ib.push.message.AuthRequest;
import ib.push.message.ListResponse;
import ib.push.message.DeliveryChannel;
import ib.push.message.MessageReceipt;
import ib.push.message.PagedRequest;
import ib.push.message.PagedResponse;
import ib.push.message.PushResponse6;
import ib.push.message.PushService;
import ib.push.message.RequestType;
import ib.push.message.ResponseCodeMessage;
import ib.push.message.ResponseEnvelope;
import ib.push.message.ResponseResult;
import ib.push.message.ServerKeyMessage;
import ib.push.message.SortOrder;
import ib.push.message.SortRequest;
import ib.push.message.TokenListRequest;

import java.util.List;

public final class InboxSessionClient extends NetworkClient {

	/**
	 * Singleton instance.
	 */
	private static InboxSessionClient instance;

	static {
		// Created once when the class loads and never reassigned in this class; restart() only
		// attaches the handler to this one object.
		instance = new InboxSessionClient(new StubConfigFactory());
	}

	/**
	 * Constructor.
	 *
	 * @param cf config factory
	 *           .
	 */
	private InboxSessionClient(ResultSource cf) {
		super(cf);
	}

	/**
	 * Returns the singleton, creating the traffic handler on first use.
	 *
	 * @return instance.
	 */
	public synchronized static final InboxSessionClient restart() {
		// The handler is built once and reused afterwards; the method is synchronized on the
		// class, so two first callers cannot each create one.
		if (instance.callbackHandler == null) {
			// Bound to the main looper, so handleMessage runs on the main thread whatever thread
			// called restart().
			instance.callbackHandler = new Handler(Looper.getMainLooper()) {

				public final void handleMessage(Message msg) {
					if (instance != null) {
						/*
						 * Wake up again if queue is not empty.
						 */
						final int size;
						// getHistorySize is called with Long.MAX_VALUE. While it reports entries,
						// the handler re-arms itself for another 13 s and flushes. For example, a
						// size of 3 schedules the next check and flushes now, while a size of 0
						// ends the cycle with disconnect(null).
						if ((size = instance.getHistorySize(Long.MAX_VALUE)) > 0) {
							// Clearing message 0 first leaves at most one pending wake-up, so
							// wake-ups from start() and from this tick cannot pile up.
							this.removeMessages(0);
							this.sendEmptyMessageDelayed(0, 13000);
							instance.flush();

							if (Config.debugMode) {
								Log.ii("[Message] ContentSessionClient.onTrafficListener(): Collect again. "
										+ "Current history size=", size);
							}
						} else {
							// Nothing is rescheduled on this branch, so the cycle stays idle until
							// start() is called again.
							instance.disconnect(null);
							if (Config.debugMode) {
								Log.i("[Message] ContentSessionClient.onTrafficListener(): Not collect again.");
							}
						}
					}
				}

			};
		}

		return instance;
	}

	@Override
	public final void start() {
		// Does nothing until restart() has created the handler. Otherwise it replaces any pending
		// wake-up with a fresh one 13 s out, so calling start() again postpones the next check
		// instead of adding a second one.
		if (callbackHandler != null) {
			callbackHandler.removeMessages(0);
			callbackHandler.sendEmptyMessageDelayed(0, 13000);
		}
	}

	/**
	 * Acknowledges receipt of a pushed message identified by serverMessageKey and keyType. The
	 * reply payload is read as PushResponse6, and its body code decides the outcome: true for
	 * SUCCESS, false for any other code, and false with a null reply when processSingle runs.
	 */
	public final void ackNotiReceived(Context cxt, String serverMessageKey, PushService keyType, ResultRunnable callback) {
		new AsyncRequest(cxt, this) {

			private InboxSessionClient outer;

			@Override
			protected final Envelope getSequence() {
				ServerKeyMessage smsg = new ServerKeyMessage();
				smsg.setServerMessageKey(serverMessageKey);
				smsg.setKeyType(keyType);

				Envelope seq = new Envelope();
				seq.setType(RequestType.REQUEST);
				seq.setVersion("1.26");
				seq.setPayload(smsg);
				// Every operation in this class sends the same version string with its own method
				// id. The cast in each processPair must match the reply type for that operation,
				// or it throws ClassCastException.
				seq.setMethodId(2139559120);

				return seq;
			}

			@Override
			protected final Object processPair(final Envelope oSeq, final Envelope rSeq) {
				PushResponse6 resMsg = (PushResponse6)rSeq.getPayload();
				if (Config.debugMode) {
					Log.d("[inbox] NotiReceiveAck().onResult() - ResultCode = ",
							resMsg.getBody().getMsg());
				}

				if (resMsg.getBody().getCode() == ResultCode.SUCCESS.getCode()) {
					// The reply envelope is passed on failure too, so the caller can read the
					// non-success code.
					callback.execute(true, oSeq, rSeq);
				} else {
					callback.execute(false, oSeq, rSeq);
				}
				return null;
			}

			@Override
			protected final Object processSingle(final Envelope oSeq) {
				if (Config.debugMode) {
					Log.w("[inbox] NotiReceiveAck().onResult() - Error on Transmitting");
				}

				// There is no reply here, so rSeq is null; callers that read the payload must
				// check for that.
				callback.execute(false, oSeq, null);
				return null;
			}

		}.enqueue();

	}

	/*
	 * Client API
	 */

	public final void sendInboxReadAck(Context cxt, String serverMessageKey,
			PushService keyType, DeliveryChannel readChannel, ResultRunnable callback) {

		// Reports a message as read, with keyType sent as the category and readChannel as the
		// status. Success follows the same rule as ackNotiReceived, and a transmit error reports
		// false with no reply.
		new AsyncRequest(cxt, this) {

			private InboxSessionClient outer;

			@Override
			protected final Envelope getSequence() {
				MessageReceipt msg = new MessageReceipt();
				msg.setServerMessageKey(serverMessageKey)
						.setCategory(keyType)
						.setStatus(readChannel);

				Envelope seq = new Envelope();
				seq.setType(RequestType.REQUEST);
				seq.setVersion("1.26");
				seq.setPayload(msg);
				seq.setMethodId(1265332157);

				return seq;
			}

			@Override
			protected final Object processPair(final Envelope oSeq,
											   final Envelope rSeq) {
				// Unlike ackNotiReceived, this reply is a ResponseCodeMessage, and the code comes
				// from getResponseCode() rather than from a body.
				ResponseCodeMessage resMsg = (ResponseCodeMessage) rSeq.getPayload();
				if (Config.debugMode) {
					Log.d("[inbox] InboxMessageReadAck().onResult() - ResultCode = ",
							resMsg.getResponseCode().getMsg());
				}

				if (resMsg.getResponseCode().getCode() == ResultCode.SUCCESS.getCode()) {
					callback.execute(true, oSeq, rSeq);
				} else {
					callback.execute(false, oSeq, rSeq);
				}
				return null;
			}

			@Override
			protected final Object processSingle(Envelope oSeq) {
				if (Config.debugMode) {
					Log.w("[inbox] InboxMessageReadAck().onResult() - Error on Transmitting");
				}
				callback.execute(false, oSeq, null);
				return null;
			}

		}.enqueue();

	}

	/**
	 * Requests one page of the inbox. The access token is looked up from appId and the device UUID
	 * inside getSequence, so it is whatever token is stored when the envelope is built. sorting,
	 * start and count go into a SortRequest, and limit is optional.
	 */
	public final void getInboxList(Context cxt, String appId, int limit,
								   SortOrder sorting, int start, int count, ResultRunnable callback) {
		new AsyncRequest(cxt, this) {

			private InboxSessionClient outer;

			@Override
			protected final Envelope getSequence() {

				PagedRequest msg = new PagedRequest();
				msg.setAccessToken(
						IpsTokenStore.getAccessToken(appId, DeviceInfoUtils.getDeviceUuid()))
						.setPagingInfo(
								new SortRequest()
										.setSortType(sorting)
										.setStart(start)
										.setCount(count)
						);
				// A negative limit such as -1 leaves the limit unset; 0 and above are sent as
				// given.
				if(limit >= 0)
					msg.setLimit(limit);

				Envelope seq = new Envelope();
				seq.setType(RequestType.REQUEST);
				seq.setVersion("1.26");
				seq.setPayload(msg);
				seq.setMethodId(1710351384);

				return seq;
			}

			@Override
			protected final Object processPair(final Envelope oSeq, final Envelope rSeq) {
				// The reply is a PagedResponse; the callback receives the whole reply envelope,
				// not a parsed list.
				PagedResponse resMsg = (PagedResponse) rSeq.getPayload();
				if (Config.debugMode) {
					Log.d("[inbox] GetInboxList().onResult() - ResultCode = ",
							resMsg.getResponseCode().getMsg());
				}

				if (resMsg.getResponseCode().getCode() == ResultCode.SUCCESS.getCode()) {
					callback.execute(true, oSeq, rSeq);
				} else {
					callback.execute(false, oSeq, rSeq);
				}

				return null;
			}

			@Override
			protected final Object processSingle(final Envelope oSeq) {
				if (Config.debugMode) {
					Log.w("[inbox] GetInboxList().onResult() - Error on Transmitting");
				}

				callback.execute(false, oSeq, null);

				return null;
			}

		}.enqueue();

	}

	/**
	 * Fetches a single message by server key, using the same token lookup as getInboxList; the
	 * reply is read as ResponseEnvelope.
	 */
	public final void getInboxMessage(Context cxt, String appId, String serverKey,
									  ResultRunnable callback) {
		new AsyncRequest(cxt, this) {

			private InboxSessionClient outer;

			@Override
			protected final Envelope getSequence() {
				AuthRequest msg = new AuthRequest();
				msg.setAccessToken(
						IpsTokenStore.getAccessToken(appId, DeviceInfoUtils.getDeviceUuid()))
						.setServerMessageKey(serverKey);

				Envelope seq = new Envelope();
				seq.setType(RequestType.REQUEST);
				seq.setVersion("1.26");
				seq.setPayload(msg);
				seq.setMethodId(924631877);

				return seq;
			}

			@Override
			protected final Object processPair(final Envelope oSeq, final Envelope rSeq) {
				ResponseEnvelope resMsg = (ResponseEnvelope) rSeq.getPayload();
				if (Config.debugMode)
					Log.d("[inbox] GetInboxMessageReq().onResult() - ResultCode = ",
							resMsg.getResponseCode().getMsg());

				if (resMsg.getResponseCode().getCode() == ResultCode.SUCCESS.getCode()) {
					callback.execute(true, oSeq, rSeq);
				} else {
					callback.execute(false, oSeq, rSeq);
				}

				return null;
			}

			@Override
			protected final Object processSingle(final Envelope oSeq) {
				if (Config.debugMode)
					Log.w("[inbox] GetInboxMessageReq().onResult() - Error on Transmitting");

				callback.execute(false, oSeq, null);

				return null;
			}

		}.enqueue();
	}

	/**
	 * Sends only the access token. The reply is a ListResponse, the type InboxTasks casts the
	 * payload to.
	 */
	public final void getInboxCategoryInfo(Context cxt, String appId, ResultRunnable callback) {
		new AsyncRequest(cxt, this) {

			private InboxSessionClient outer;

			@Override
			protected final Envelope getSequence() {
				AccessTokenRequest msg = new AccessTokenRequest();
				msg.setAccessToken(
						IpsTokenStore.getAccessToken(appId, DeviceInfoUtils.getDeviceUuid()));

				Envelope seq = new Envelope();
				seq.setType(RequestType.REQUEST);
				seq.setVersion("1.26");
				seq.setPayload(msg);
				seq.setMethodId(2010652392);

				return seq;
			}

			@Override
			protected final Object processPair(final Envelope oSeq, final Envelope rSeq) {
				ListResponse resMsg = (ListResponse) rSeq.getPayload();
				if (Config.debugMode)
					Log.d("[inbox] GetInboxCategoryInfo().onResult() - ResultCode = ",
							resMsg.getResponseCode().getMsg());

				if (resMsg.getResponseCode().getCode() == ResultCode.SUCCESS.getCode()) {
					callback.execute(true, oSeq, rSeq);
				} else {
					callback.execute(false, oSeq, rSeq);
				}

				return null;
			}

			@Override
			protected final Object processSingle(final Envelope oSeq) {
				if (Config.debugMode)
					Log.w("[inbox] GetInboxCategoryInfo().onResult() - Error on Transmitting");

				callback.execute(false, oSeq, null);

				return null;
			}

		}.enqueue();
	}

	/**
	 * Requests category info for several tokens. appId comes from the caller and is used only for
	 * the access-token lookup. The reply is read as ResponseResult. A null tokenList throws
	 * NullPointerException when the envelope is built.
	 */
	public final void getInboxCategoryInfoList(Context cxt, String appId, List<String> tokenList,
										 ResultRunnable callback) {
		new AsyncRequest(cxt, this) {

			private InboxSessionClient outer;

			@Override
			protected final Envelope getSequence() {
				TokenListRequest msg = new TokenListRequest();
				msg.setAccessToken(
						IpsTokenStore.getAccessToken(appId, DeviceInfoUtils.getDeviceUuid()));

				// Tokens are added in list order. An empty list sends only the access token.
				for (String token : tokenList) {
					msg.addToken(token);
				}

				Envelope seq = new Envelope();
				seq.setType(RequestType.REQUEST);
				seq.setVersion("1.26");
				seq.setPayload(msg);
				seq.setMethodId(1067339361);

				return seq;
			}

			@Override
			protected final Object processPair(final Envelope oSeq, final Envelope rSeq) {
				ResponseResult resMsg = (ResponseResult) rSeq.getPayload();
				if (Config.debugMode)
					Log.d("[inbox] GetInboxCategoryInfo().onResult() - ResultCode = ",
							resMsg.getResponseCode().getMsg());

				if (resMsg.getResponseCode().getCode() == ResultCode.SUCCESS.getCode()) {
					callback.execute(true, oSeq, rSeq);
				} else {
					callback.execute(false, oSeq, rSeq);
				}

				return null;
			}

			@Override
			protected final Object processSingle(final Envelope oSeq) {
				if (Config.debugMode)
					Log.w("[inbox] GetInboxCategoryInfo().onResult() - Error on Transmitting");

				callback.execute(false, oSeq, null);

				return null;
			}

		}.enqueue();
	}

}
