/*
 * Converts outgoing Envelope objects to MethodCall messages and incoming MethodCall messages back
 * to Envelope objects, pairing each server response with the request that was sent. Requests pass
 * through encode into sentHistory, keyed by request id. decode finds the matching entry, removes
 * it, and runs its callback with success, or with failure if the entry is past its deadline.
 * expiredCollector and kickHistory drain the same table with failure callbacks, and every method
 * that touches it is synchronized on this codec. Both encode and decode hold the optional wake
 * lock while they work.
 */
package app.network;

import android.os.PowerManager;
import android.os.SystemClock;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.mn.network.request2.RequestConfig;
import ib.mn.network.utils.ErrorInfo;
import ib.push.message.MethodCall;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.jboss.netty.channel.ChannelHandlerContext;

public class RevelopeCodec extends MessageCodec {

	/**
	 * Pending requests by request id; a duplicate id replaces the earlier entry, whose callback
	 * then never runs from this table.
	 */
	private Map<Integer, Envelope> sentHistory = new Hashtable<Integer, Envelope>();
	private Object lock = new Object();
	/**
	 * When set, its margin moves expiry checks back in time, expand is called after timeouts, and
	 * collapse is called after a matched response; the constructor leaves it null, so the margin
	 * is 0.
	 */
	private ExpirationMargin timeoutPolicy = null;
	/**
	 * Cleared before and after each expiredCollector run, so it holds no references between runs.
	 */
	private ArrayList<Envelope> expiredBuffer = new ArrayList<Envelope>();
	private PowerManager.WakeLock wakeLock;
	private RequestConfig config = null;

	public RevelopeCodec(PowerManager.WakeLock wakeLock, RequestConfig config) {
		super();
		this.wakeLock = wakeLock;
		this.config = config;

		this.timeoutPolicy = null;
	}

	@Override
	protected final Object encode(ChannelHandlerContext ctx, Object msg)
			throws Exception {

		boolean locked = false;

		if (Config.debugMode) {
			Log.v("RevelopeBicoder.encode() - STT");
		}

		if (wakeLock != null) {
			wakeLock.acquire();
			locked = true;
		}

		try {
			MethodCall env = null;

			// A null message or an unknown type yields null, and the finally block still releases
			// the wake lock.
			if (msg == null) {
				if (Config.debugMode) {
					Log.e("RevelopeBicoder.encode(): Should not reach here. null object");
				}
			} else {
				Envelope revelope = (Envelope) msg;

				switch (revelope.getType()) {
				case REQUEST:
					// Only requests are recorded, since only they expect a reply; responses go out
					// without touching the history.
					env = toEnvelope(revelope);
					break;
				case RESPONSE:
					env = getEnvelope(revelope);

					break;

				default:
					if (Config.debugMode) {
						Log.e("RevelopeBicoder.encode(): Should not reach here. Unknown type.");
					}
					break;
				}
			}

			return env;
		} finally {
			if (wakeLock != null && locked) {
				wakeLock.release();
			}

			if (Config.debugMode) {
				Log.v("RevelopeBicoder.encode() - END");
			}
		}
	}

	@Override
	protected final Object decode(Object msg) throws Exception {

		boolean locked = false;

		if (Config.debugMode) {
			Log.v("RevelopeBicoder.decode() - STT");
		}

		if (wakeLock != null) {
			wakeLock.acquire();
			locked = true;
		}

		try {
			Envelope revelope = null;

			if (msg == null) {
				if (Config.debugMode) {
					Log.e("RevelopeBicoder.decode(): Should not reach here. null object");
				}
			} else {
				// A message that is not a MethodCall throws ClassCastException out of decode.
				MethodCall env = (MethodCall) msg;
				revelope = decodeEnvelope(env);
			}

			return revelope;
		} finally {
			if (wakeLock != null && locked) {
				wakeLock.release();
			}

			if (Config.debugMode) {
				Log.v("RevelopeBicoder.decode() - END");
			}
		}
	}

	// send request
	/**
	 * 요청 메시지를 {@link #sentHistory}에 저장하고, {@link MethodCall}으로 변환하여 반환한다.
	 */
	private MethodCall toEnvelope(Envelope item) {
		addHistory(item);

		return item.toMessage();
	}

	// response
	/**
	 * {@link Envelope}를 {@link MethodCall}로 변환한다.
	 */
	private static MethodCall getEnvelope(Envelope item) {
		return item.toMessage();
	}

	/**
	 * <p>
	 * 서버로 부터 받은 {@link MethodCall}를 {@link Envelope}로 변환한다.<br>
	 * 기본 구조는 {@link #extractReqFromHistory(MethodCall)} 참고
	 * </p>
	 */
	private Envelope decodeEnvelope(MethodCall env) {

		Envelope message = null;
		if (Config.debugMode) {
			Log.v("RevelopeBicoder.decodeEnvelope() - STT");
		}

		// With no factory to build payloads, nothing is decoded and null is returned.
		if (config.factory != null) {
			message = new Envelope();
			message.setVersion(env.getPath());
			message.setRequestId(env.getRequestId());
			message.setType(env.getType());
			message.setMethodId(env.getMethodId());
			message.setPayload(config.factory.create(env.getMethodId(),
					env.getType(), env.getData()));

			if (message.getType() == Envelope.RESPONSE) {
				Envelope historyItem = extractReqFromHistory(env);

				// A response with no live matching request is dropped, and no callback runs.
				if (historyItem == null) {
					return null;
				}

				// 응답용 저장된 곳에서 콜백 요청 메소드를 가져와서 저장
				message.setCallback(historyItem.getCallback());

				if (Config.debugMode) {
					Log.v("RevelopeBicoder.decodeResponse(): tcp normal callback");
				}
				// The callback receives the original request and the decoded response, and then
				// the timeout policy's collapse is called.
				message.runCallback(true, historyItem, message);

				if (this.timeoutPolicy != null) {
					this.timeoutPolicy.collapse();
				}

			} else if (message.getType() == Envelope.REQUEST) {
				// 요청용 메소드를 가져와서 파일에 저장
				message.setCallback(config.factory.createTask(env.getMethodId()));

				if (Config.debugMode) {
					Log.v("RevelopeBicoder.decodeRequest(): tcp normal callback");
				}
				message.runCallback(true, null, message);
			}

			if (Config.debugMode) {
				Log.v("RevelopeBicoder.decodeEnvelope() - END");
			}
		}

		return message;
	}

	/**
	 * <p>
	 * 서버로 부터 {@link MethodCall}를 받았을 떄, {@link #sentHistory}에서 대응하는 짝을 찾아 반환.
	 * 짝을 {@link #sentHistory}에서 삭제하고 찾은 {@link Envelope}를 반환한다.
	 * </p>
	 * 
	 * <p>
	 * 짝을 찾지 못하거나 만료되었으면 <code>null</code>반환.
	 * </p>
	 */
	private synchronized Envelope extractReqFromHistory(MethodCall respEnvelope) {
		Envelope sentItem = null;

		if (Config.debugMode) {
			Log.v("RevelopeBicoder.extractReqFromHistory() - STT");
		}

		int revelopeId = respEnvelope.getRequestId();
		int resId = respEnvelope.getMethodId();
		if (Config.debugMode) {
			Log.vv("RevelopeBicoder.extractReqFromHistory(): RequestId=",
					revelopeId, ", MethodId=", ErrorInfo.nameOf(resId));
		}

		// The entry is removed before any check, so a mismatched or expired entry is also taken
		// out of the table.
		sentItem = sentHistory.remove(Integer.valueOf(revelopeId));
		if (sentItem == null) {
			if (Config.debugMode) {
				Log.w("RevelopeBicoder.extractReqFromHistory(): sentItem == null.");
			}
			sentItem = null;
		} else if (sentItem.getRequestId() != revelopeId) {
			if (Config.debugMode) {
				Log.w("RevelopeBicoder.extractReqFromHistory(): different RequestId");
			}
			sentItem = null;
		} else if (sentItem.getMethodId() != resId) {
			if (Config.debugMode) {
				Log.w("RevelopeBicoder.extractReqFromHistory(): different MethodId");
			}
			sentItem = null;
		} else {
			long margin = 0;

			if (this.timeoutPolicy != null) {
				margin = this.timeoutPolicy.getMargin();
			}

			// Subtracting the margin moves the check time back: at elapsedRealtime 10000 with
			// margin 2000, expiry is tested at 8000, which gives the request 2000 ms more.
			if (sentItem.isExpiredAt((SystemClock.elapsedRealtime() - margin))) {
				// tcp error 콜백 요청
				if (Config.debugMode) {
					Log.w("RevelopeBicoder.extractReqFromHistory(): expired. try tcp error callback.");
				}
				// A late response still counts as a timeout, so the request's callback reports
				// failure and expand is called on the policy.
				sentItem.runCallback(false, sentItem, null);

				if (this.timeoutPolicy != null) {
					this.timeoutPolicy.expand();
				}
				sentItem = null;
			} else if (sentItem.getType() != Envelope.REQUEST) {
				if (Config.debugMode) {
					Log.e("RevelopeBicoder.extractReqFromHistory(): Should not reach here.");
				}
				sentItem = null;
			}

		}
		if (Config.debugMode) {
			Log.v("RevelopeBicoder.extractReqFromHistory() - END");
		}
		return sentItem;
	}

	/**
	 * {@link #sentHistory}에 요청메시지 저장
	 */
	private synchronized void addHistory(Envelope sentItem) {
		if (Config.debugMode) {
			Log.v("RevelopeBicoder.addHistory() - STT");
		}

		if (Config.debugMode) {
			Log.vv("RevelopeBicoder.addHistory(): RequestId=", sentItem.getRequestId(), ", MethodId=", ErrorInfo.nameOf(sentItem.getMethodId()));
		}
		sentHistory.put(sentItem.getRequestId(), sentItem);

		if (Config.debugMode) {
			Log.v("RevelopeBicoder.addHistory() - END");
		}

	}

	/**
	 * <ul>
	 * <li>{@link #sentHistory}의 모든 메시지에 대해 에러 콜백 실행</li>
	 * <li>{@link #sentHistory} 초기화</li>
	 * </ul>
	 */
	final synchronized void kickHistory() {
		if (Config.debugMode) {
			Log.v("RevelopeBicoder.kickHistory() - STT");
		}

		// Every pending request is failed before the table is cleared, so none is left without a
		// callback.
		for (Envelope sentItem : sentHistory.values()) {
			if (Config.debugMode) {
				Log.v("RevelopeBicoder.kickHistory(): try tcp error callback");
			}
			sentItem.runCallback(false, sentItem, null);
		}
		sentHistory.clear();

		if (Config.debugMode) {
			Log.v("RevelopeBicoder.kickHistory() - END");
		}
	}

	/**
	 * {@link #sentHistory}를 체크하고 만료된 아이템 찾음(타임아웃). 찾으면 에러 콜백을 실행하고,
	 * 만료된 아이템을 {@link #sentHistory}에서 삭제한다.
	 */
	final synchronized void expiredCollector() {
		int collectCount = 0;

		if (Config.debugMode) {
			Log.v("RevelopeBicoder.expiredCollector() - STT");
		}

		long checktime = SystemClock.elapsedRealtime();

		// Iterating a copy lets entries be removed from sentHistory inside the loop.
		expiredBuffer.clear();
		expiredBuffer.addAll(sentHistory.values());

		for (Envelope sentItem : expiredBuffer) {

			if (sentItem == null) {
				if (Config.debugMode) {
					Log.v("RevelopeBicoder.expiredCollector(): sentItem is null.");
				}

			} else {
				// Entries whose callback reports recalled are dropped quietly, with no failure
				// callback, and they are not counted as expired.
				if ((sentItem.getCallback() != null && sentItem.getCallback().isRecalled())) {
					sentHistory.remove(Integer.valueOf(sentItem.getRequestId()));
				} else {

					long margin = 0;

					if (this.timeoutPolicy != null) {
						margin = this.timeoutPolicy.getMargin();
					}

					// checktime is taken once before the loop, so all entries are judged against
					// the same moment.
					if (!sentItem.isExpiredAt((checktime - margin))) {
						if (Config.debugMode) {
							Log.v("RevelopeBicoder.expiredCollector(): sentItem is alive.");
						}
					} else {
						++collectCount;
						sentHistory.remove(Integer.valueOf(sentItem.getRequestId()));

						if (Config.debugMode) {
							Log.v("RevelopeBicoder.expiredCollector(): try tcp error callback of ", ErrorInfo.nameOf(sentItem.getMethodId()));
						}

						sentItem.runCallback(false, sentItem, null);
					}
				}
			}
		}

		// expand is called once per run, however many entries expired.
		if (collectCount > 0) {
			if (Config.debugMode) {
				Log.dd("RevelopeBicoder.expiredCollector(): collected ",
						collectCount, " expired Revelope(s).");
			}
			if (this.timeoutPolicy != null) {
				this.timeoutPolicy.expand();
			}
		}
		expiredBuffer.clear();

		if (Config.debugMode) {
			Log.v("RevelopeBicoder.expiredCollector() - END");
		}
	}

	// close
	final void semanticClose() {
		// Closing fails every pending request, so callers are not left waiting.
		if (Config.debugMode) {
			Log.v("RevelopeBicoder.semanticClose(): call kickHistory()");
		}
		kickHistory();
	}

	// history size
	private int getHistorySize() {
		// Long.MAX_VALUE counts every live entry except one whose timeout equals Long.MAX_VALUE.
		return getHistorySizeUnder(Long.MAX_VALUE);
	}

	final synchronized int getHistorySizeUnder(long timeout) {
		if (Config.debugMode) {
			Log.v("RevelopeBicoder.getHistorySizeUnder() - STT");
		}

		int len = 0;

		try {
			for (Envelope item : sentHistory.values()) {
				// Counts only entries that still have a callback which is not recalled and whose
				// timeout is below the limit.
				if (item.getCallback() != null
						&& !item.getCallback().isRecalled()
						&& (item.getTimeout() < timeout)) {
					++len;
				}

			}
		} catch (Exception e) {
			if (Config.debugMode) {
				Log.e(e);
			}

			// If iteration fails, this falls back to the raw table size, which includes recalled
			// and callback-less entries.
			len = sentHistory.size();
		}

		if (Config.debugMode) {
			Log.v("RevelopeBicoder.getHistorySizeUnder() - END");
		}

		return len;
	}

}
