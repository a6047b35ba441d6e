package ib.push.service;

import android.content.Intent;

import ib.android.util.Log;
import app.network.base.IntentRunnable;
import ib.mn.network.config.Config;

/**
 * A PushService class for Message Push.<br>
 * 메시지 푸시(Message Push)를 위한 서비스.
 */
public abstract class PushService extends PushServiceBase {
    @Override
    public void onCreate() {
        super.onCreate();
        if (Config.debugMode) {
            Log.d("onCreate()");
        }

        // Each onCreate() replaces the global sender with one bound to this service's mMessenger.
        // That messenger becomes the target of every send*() call.
        PushDataSender.setInstance(new PushDataSender(PushService.this,
                mMessenger));

        // Handlers are registered after the sender exists. DAT_MSG and DAT_ORDER must keep the
        // same action strings used in PushDataSender.
        addEvents();
    }

    /**
     * 기타 Event들을 Handler에 등록한다.
     */
    private void addEvents() {
        // 푸시 등록
        addIntentRunnable(new IntentRunnable("ib.push.service.REGISTER") {
            @Override
            public void run(Intent in) {
                onActionRegister(in);
            }
        });

        // 푸시 등록 해제
        addIntentRunnable(new IntentRunnable("ib.push.service.UNREGISTER") {
            @Override
            public void run(Intent in) {
                onActionUnregister(in);
            }
        });

        // 푸시 메시지 수신
        addIntentRunnable(new IntentRunnable("ib.push.service.DAT_MSG") {
            @Override
            public void run(Intent in) {
                onMessage(in);
            }
        });

        // 오더 메시지 수신
        addIntentRunnable(new IntentRunnable("ib.push.service.DAT_ORDER") {
            @Override
            public void run(Intent in) {
                onOrder(in);
            }
        });
    }

    /********************************************************
     * 이벤트 핸들러 함수
     ********************************************************/
    /**
     * 푸시 등록 요청을 처리한다.
     *
     * @param intent The Intent.
     */
    protected abstract void onActionRegister(Intent intent);

    /**
     * 푸시 등록 해제 요청을 처리한다.
     *
     * @param intent The Intent.
     */
    protected abstract void onActionUnregister(Intent intent);

    /**
     * 푸시 수신했다.
     *
     * @param intent The Intent.
     */
    protected abstract void onMessage(Intent intent);

    /**
     * 오더 수신했다.
     *
     * @param intent The Intent.
     */
    protected abstract void onOrder(Intent intent);
}
