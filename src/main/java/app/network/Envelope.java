/*
 * Holds one socket request or response (request id, type, version path, method id, payload)
 * together with a completion callback and a timer that starts at construction. toMessage checks
 * the fields and copies them into a MethodCall. A REQUEST that has no id yet gets one from
 * RequestIdGenerator, and a RESPONSE also gets a success StatusResponse. runCallback delivers the
 * outcome at most once for each setCallback, so several failure paths cannot fire the same
 * callback twice.
 */
package app.network;

import android.os.SystemClock;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.mn.network.config.ResultCode;
import ib.mn.network.utils.ErrorInfo;
import ib.push.message.MethodCall;
import ib.push.message.RequestType;
import ib.push.message.StatusResponse;
import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 소켓을 통해 request를 보내기 위한 Envelope
 */
public final class Envelope {
    public static final RequestType REQUEST = RequestType.REQUEST;
    public static final RequestType RESPONSE = RequestType.RESPONSE;

    /**
     * -1 means unassigned: toMessage fills it in for REQUEST envelopes and rejects RESPONSE
     * envelopes that still hold -1.
     */
    private int requestId = -1;
    private RequestType type = null;
    private String version = null;
    private int methodId = -1;
    private ByteStore payload = null;
    private ResultRunnable callback = null;
    /**
     * One-shot guard for runCallback; setCallback clears it so that a newly attached callback can
     * run once.
     */
    private boolean callbackInvoked = false;
    private static int lastId = -1;
    /**
     * Milliseconds on the elapsedRealtime clock, so wall-clock changes do not affect expiry;
     * timeout defaults to 13000 ms.
     */
    private long startTime;
    private long timeout;

    public Envelope() {
        startTime = SystemClock.elapsedRealtime();
        timeout = 13000L;
    }

    public final int getRequestId() {
        return requestId;
    }

    public final void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public final RequestType getType() {
        return type;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getVersion() {
        return version;
    }

    public final void setType(RequestType type) {
        this.type = type;
    }

    public final int getMethodId() {
        return methodId;
    }

    public final void setMethodId(int msgId) {
        this.methodId = msgId;
    }

    public final ByteStore getPayload() {
        return payload;
    }

    public final void setPayload(ByteStore payload) {
        this.payload = payload;
    }

    public final ResultRunnable getCallback() {
        return callback;
    }

    public final void setCallback(ResultRunnable callback) {
        this.callback = callback;
        // Replacing the callback rearms the one-shot guard, even if the previous callback already
        // ran.
        this.callbackInvoked = false;
    }

    /**
     * Does nothing when no callback is set or it already ran; otherwise marks it invoked before
     * executing, so a runCallback made from inside the callback is ignored. NetworkConnection.send
     * passes this envelope and null as the two envelopes on failure.
     */
    public final void runCallback(boolean success, Envelope p1,
                                  Envelope p2) {
        if (callback == null) {
            if (Config.debugMode) {
                Log.e("Revelope.runCallback() - Callback is null. End with no work.");
            }
            return;
        }
        if (callbackInvoked) {
            if (Config.debugMode) {
                Log.ee("Revelope.runCallback() - Callback for ", ErrorInfo.nameOf(methodId), " is already called. End with no work.");
            }
            return;
        }

        callbackInvoked = true;
        callback.execute(success, p1, p2);
    }

    public final long getTimeout() {
        return timeout;
    }

    /**
     * Network 요청이 Timed-out인지 검사
     */
    private boolean isTimedOut() {
        return isExpiredAt(SystemClock.elapsedRealtime());
    }

    /**
     * Network 요청이 정해진 시각에 Timed-out인지 검사
     */
    public final boolean isExpiredAt(long targetTime) {
        // Strict comparison: with startTime 1000 and timeout 13000, a target of 14000 is not
        // expired (13000 < 13000 is false), but 14001 is.
        return (timeout < targetTime - startTime);
    }

    /**
     * Network 요청의 남은 시간을 얻음
     */
    private long remainingTime(long targetTime) {
        // Goes negative once expired: startTime 1000, timeout 13000 and target 15000 give -1000.
        return startTime + timeout - targetTime;
    }

    /**
     * Request의 타이머를 재시작
     */
    private void restartTimer(long timeout) {
        // Measures from now, so isExpiredAt and remainingTime then count from the new start with
        // the given timeout.
        startTime = SystemClock.elapsedRealtime();
        this.timeout = timeout;
    }

    /**
     * Request의 타이머를 재시작
     */
    private void resetTimer() {
        startTime = SystemClock.elapsedRealtime();
        this.timeout = 13000L;
    }

    /**
     * message를 만든다.
     *
     * @return MethodCall
     */
    public final MethodCall toMessage() {
        // Checks run in order payload, methodId, type, version, requestId; the first missing one
        // makes the result null and nothing is built.
        if (payload == null) {
            return null;
        }
        if (methodId == -1) {
            if (Config.debugMode) {
                Log.v("getMethodId - null");
            }
            return null;
        }
        if (type == null) {
            if (Config.debugMode) {
                Log.v("getType - null");
            }
            return null;
        }
        if (version == null) {
            if (Config.debugMode) {
                Log.v("getVersion - null");
            }
            return null;
        }
        if (requestId == -1) {
            // The generated id is stored back into the field, so later toMessage calls on this
            // envelope reuse the same id.
            if (type == REQUEST) {
                requestId = RequestIdGenerator.nextId();
            } else {
                if (Config.debugMode) {
                    Log.v("getRequestId - null");
                }
                return null;
            }
        }
        MethodCall call = new MethodCall();
        // An InvalidProtocolBufferException raised while filling the call discards the partly
        // built call and returns null.
        try {
            call.setPath(version);
            call.setRequestId(Integer.valueOf(requestId));
            call.setType(type);
            call.setMethodId(Integer.valueOf(methodId));
            call.setData(ByteString.copyFrom(payload.read()));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
        // Responses always carry the SUCCESS code and its name; no other status is set here.
        if (type == RESPONSE) {
            StatusResponse st = new StatusResponse();
            st.setCode(Integer.valueOf(ResultCode.SUCCESS.getCode()));
            st.setMsg(ResultCode.SUCCESS.name());
            call.setPayload(st);
        }
        return call;
    }
}
