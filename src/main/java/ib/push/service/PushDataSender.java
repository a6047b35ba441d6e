package ib.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import ib.android.util.Log;
import ib.mn.network.config.Config;

/**
 * 푸시 DAT 전송 유틸리티 클래스.<br>
 * PushService에서 사용하기 위한 클래스.
 */
public final class PushDataSender {
    /** An instance of PushDataSender. */
    private static PushDataSender instance = null;
    /**
     * The holder is process-wide and the last call wins. It stays null until
     * PushService.onCreate() sets it, so getInstance() callers must allow for null.
     */
    public static void setInstance(PushDataSender inst) {
        instance = inst;
    }
    public static PushDataSender getInstance() {
        return instance;
    }

    /** Worker와 연동하기 위한 Messenger. */
    private Messenger workerMessenger = null;

    /** The Context. */
    private Context context;

    /**
     * Constructor.
     *
     * @param context The context.
     * @param workerMessenger Worker와 연동하기 위한 Messenger.
     */
    public PushDataSender(Context context, Messenger workerMessenger) {
        this.workerMessenger = workerMessenger;
        this.context = context;
    }

    /**
     * Gets the context.
     *
     * @return The context.
     */
    public final Context getContext() {
        return context;
    }

    /**
     * Gets the worker's messenger.
     *
     * @return The messenger.
     */
    private Messenger getWorkerMessenger() {
        return workerMessenger;
    }

    /**
     * Sends traffic data.
     *
     * @param trafficByWrite The traffic by write flag.
     */
    public final void sendTraffic(boolean trafficByWrite) {
        Intent in = new Intent();
        // The DAT_* action strings must match the IntentRunnable keys in PushService, or the
        // worker's handler will not route the intent.
        in.setAction("ib.push.service.DAT_TRAFFIC");
        in.putExtra("traffic_by_write", trafficByWrite);
        sendToWorker(in);
    }

    /**
     * Sends alive data.
     *
     * @param term The alive interval term.
     * @param termUpdate The flag for alive term update.
     */
    public final void sendAlive(long term, boolean termUpdate) {
        Intent in = new Intent();
        in.setAction("ib.push.service.DAT_ALIVE");
        in.putExtra("aliveTerm", term);
        in.putExtra("aliveTerm_update", termUpdate);
        sendToWorker(in);
    }

    /**
     * Sends message data to Worker.
     *
     * @param in The message extras.
     */
    public final void sendMessage(Bundle in) {
        Intent intent = new Intent();
        intent.setAction("ib.push.service.DAT_MSG");
        // The extras of the given bundle are merged into a fresh Intent, so the worker gets them
        // under their original keys beside the DAT_MSG action.
        intent.putExtras(in);
        sendToWorker(intent);
    }

    /**
     * Sends the order message.
     *
     * @param in The order extras.
     */
    public final void sendOrder(Bundle in) {
        Intent intent = new Intent();
        intent.setAction("ib.push.service.DAT_ORDER");
        intent.putExtras(in);
        sendToWorker(intent);
    }

    /**
     * Sends ForceWait request.
     *
     * @param term The force wait term.
     */
    @SuppressWarnings("unused")
    private void sendForceWait(long term) {
        Intent in = new Intent();
        in.setAction("ib.push.service.DAT_FORCE_WAIT");
        in.putExtra("waitTerm", term);
        sendToWorker(in);
    }

    /**
     * Send Login data.
     */
    @SuppressWarnings("unused")
    private void sendLogin() {
        Intent in = new Intent();
        in.setAction("ib.push.service.DAT_LOGIN");
        sendToWorker(in);
    }

    /** Reroute. */
    public final void sendReroute() {
        Intent in = new Intent();
        in.setAction("ib.push.service.DAT_REROUTE");
        sendToWorker(in);
    }

    /**
     * Worker에게 Intent 전송한다.
     *
     * @param intent Intent
     */
    private void sendToWorker(Intent intent) {
        Messenger messenger = getWorkerMessenger();

        // The whole Intent travels in message.obj, so the receiving handler must read obj, not
        // what or data.
        Message message = Message.obtain();
        message.obj = intent;

        try {
            // Any failure here, including a missing messenger, is caught. The data is then dropped
            // with no retry, and it is logged only in debug mode.
            messenger.send(message);
        } catch (Exception e) {
            if (Config.debugMode) {
                Log.w("PushDataListener.sendToWorker(): fail");
            }
        }
    }
}
