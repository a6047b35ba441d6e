/*
 * Wraps InboxSessionClient calls so callers need not manage the connection. Each request method
 * checks isConnected(), connects first when needed, then sends the request and hands the reply
 * payload, or null, to a typed callback. The two acknowledgements run as task objects that retry
 * once after a failed connect or send; after a second failure they park themselves in a static
 * pending list. runPendingJobs drains that list, and each parked task starts again with a fresh
 * pair of attempts. getInboxMessage sends a read acknowledgement after a successful fetch.
 */
package app.content.session;

import android.content.Context;

import ib.android.util.Log;
import ib.a.net.core.PushRegistrar;
import app.network.Envelope;
import app.network.ResultRunnable;
import ib.mn.network.config.Config;
import ib.push.callback.ErrorResultCallback;
import ib.push.callback.InboxMessageCallback;
import ib.push.callback.InboxMessageListCallback;
import ib.push.callback.ResponseCallback;
import ib.push.helper.InboxHelper;
import ib.push.message.DeliveryChannel;
import ib.push.message.ListResponse;
import ib.push.message.PushService;
import ib.push.message.ResponseResult;
import ib.push.message.SortOrder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InboxTasks {

    /**
     * Holds tasks that used up their attempts. Nothing in this class runs them until
     * runPendingJobs is called. Tasks are appended from network callbacks and removed from the
     * front.
     */
    private static CopyOnWriteArrayList<InboxTask> pendingJobs;
    /**
     * Shared by both task types: a task is parked only once its counter exceeds this value, so
     * with 1 it gets two attempts. The first failure sets retryCount to 1, which is not above 1,
     * so invoke runs again. The second failure sets it to 2, which is above 1, so the counter
     * resets to 0 and the task is queued.
     */
    private static int maxRetries = 1;


    static {
        pendingJobs = new CopyOnWriteArrayList<>();
    }


    /**
     * Takes tasks from the front until the list is empty.
     */
    public static void runPendingJobs() {
        if (Config.debugMode)
            Log.d("Do Pended jobs !!! Jobs to do is " + pendingJobs.size());

        while (pendingJobs.size() > 0) {
            InboxTask task = pendingJobs.get(0);
            // The head is removed before invoke, so the task's own retry path can append it again
            // without leaving a duplicate entry in the list.
            pendingJobs.remove(0);
            task.invoke();
        }
    }

    public static void sendPushRecvAck(final Context context,
                                       final String pushId, final PushService pushInfo,
                                       final ResultRunnable onDone) {

        // Starts the first attempt at once. onDone is called with true and null envelopes only
        // after the server confirms; a failure never calls it.
        new SendRecvAckTask(context, pushId, pushInfo, onDone).invoke();

    }

    public static void sendReadAck(final Context context,
                                   final String messageId, PushService pushInfo,
                                   final InboxHelper.ReadMethodType readMethod) {

        // ReadAckTask takes no callback, so the caller learns nothing of the outcome.
        new ReadAckTask(context, messageId, pushInfo, readMethod).invoke();

    }

    /**
     * Fetches an inbox page, ascending or descending. The callback gets the reply payload whether
     * or not the code was SUCCESS, so it must check the code itself. It gets null when connecting
     * or sending fails.
     */
    public static void getInboxList(final Context context,
                                    final int start,
                                    final int count,
                                    final int limit,
                                    final boolean ascending,
                                    final InboxMessageListCallback callback) {

        // restart() is called on every use; after its first call it only returns the same
        // instance.
        if (!InboxSessionClient.restart().isConnected()) {
            InboxSessionClient.restart().connect(context, new ResultRunnable(null) {

                @Override
                public final void run(boolean result,
                                      Envelope oSeq, Envelope rSeq) {
                    if (result) {
                        // The app id is read from PushRegistrar when the connection succeeds, and
                        // the boolean picks ASC or DESC.
                        InboxSessionClient.restart().getInboxList(context, PushRegistrar.getAppId(), limit,
                                ascending ? SortOrder.ASC : SortOrder.DESC, start, count, new ResultRunnable(null) {

                                    @Override
                                    public final void run(boolean result,
                                                          Envelope oSeq, Envelope rSeq) {

                                        // result is ignored here: any reply payload is forwarded,
                                        // and null is sent only when there is no reply envelope.
                                        callback.handle(rSeq == null ? null : rSeq.getPayload());

                                    }
                                });
                    } else {
                        if (Config.debugMode)
                            Log.e("Network is unreachable...");
                        callback.handle(null);
                    }
                }
            });
        } else {
            // Same request as in the connect callback, sent without waiting for a connection.
            InboxSessionClient.restart().getInboxList(context, PushRegistrar.getAppId(), limit,
                    ascending ? SortOrder.ASC : SortOrder.DESC, start, count, new ResultRunnable(null) {

                        @Override
                        public final void run(boolean result,
                                              Envelope oSeq, Envelope rSeq) {

                            callback.handle(rSeq == null ? null : rSeq.getPayload());

                        }
                    });
        }

    }

    public static void getInboxMessage(final Context context,
                                       final String messageId,
                                       final PushService pushInfo,
                                       final InboxHelper.ReadMethodType readMethod,
                                       final InboxMessageCallback callback) {

        // One runnable serves both paths below: it is the connect callback, and it is run directly
        // with true when already connected, so the fetch logic lives in one place.
        ResultRunnable sendReq = new ResultRunnable(null) {

            @Override
            public final void run(boolean result, Envelope oSeq,
                                  Envelope rSeq) {
                if (result) {
                    InboxSessionClient.restart().getInboxMessage(context, PushRegistrar.getAppId(),
                            messageId, new ResultRunnable(null) {

                                @Override
                                public final void run(boolean result,
                                                      Envelope oSeq, Envelope rSeq) {

                                    // The callback gets the payload before the read
                                    // acknowledgement is sent. result is true only for a SUCCESS
                                    // code, so a failed fetch sends no acknowledgement.
                                    callback.handle(rSeq == null ? null : rSeq.getPayload());

                                    /* Send read ack if successfully received */
                                    if (result) {
                                        // Goes through ReadAckTask, so the acknowledgement has its
                                        // own retries and may end up parked in pendingJobs.
                                        sendReadAck(context, messageId, pushInfo, readMethod);
                                    }
                                }
                            });
                } else {
                    if (Config.debugMode)
                        Log.e("Network is unreachable...");
                    callback.handle(null);
                }
            }
        };

        // Passing true with null envelopes acts as a successful connect, since sendReq reads only
        // result.
        if (InboxSessionClient.restart().isConnected()) {
            // Direct Send if networked already
            sendReq.execute(true, null, null);
        } else {
            // Wait Network Connected
            InboxSessionClient.restart().connect(context, sendReq);
        }

    }

    /**
     * Fetches category info. The callback gets the ListResponse payload, or null when connecting
     * or sending fails.
     */
    public static void getInboxCategoryInfo(Context context, ResponseCallback callback) {

        ResultRunnable sendReq = new ResultRunnable(null) {

            @Override
            public final void run(boolean result, Envelope oSeq, Envelope rSeq) {
                if (result) {
                    InboxSessionClient.restart().getInboxCategoryInfo(context, PushRegistrar.getAppId(),
                            new ResultRunnable(null) {
                                @Override
                                public final void run(final boolean result, final Envelope oSeq, final Envelope rSeq) {
                                    // The cast matches the ListResponse type that
                                    // getInboxCategoryInfo already read from the same reply in its
                                    // processPair.
                                    callback.handleResponse(rSeq == null ? null : (ListResponse) rSeq.getPayload());
                                }
                            });
                } else {
                    if (Config.debugMode)
                        Log.e("Network is unreachable...");
                    callback.handleResponse(null);
                }
            }
        };

        if (InboxSessionClient.restart().isConnected()) {
            // Direct Send if networked already
            sendReq.execute(true, null, null);
        } else {
            // Wait Network Connected
            InboxSessionClient.restart().connect(context, sendReq);
        }

    }

    /**
     * Unlike the other fetches, the app id comes from the caller and is passed through to the
     * access-token lookup.
     */
    public static void getInboxCategoryInfoList(Context context, String appId, List<String> tokenList,
                                                ErrorResultCallback callback) {
        ResultRunnable sendReq = new ResultRunnable(null) {

            @Override
            public final void run(boolean result, Envelope oSeq, Envelope rSeq) {
                if (result) {
                    InboxSessionClient.restart().getInboxCategoryInfoList(context, appId, tokenList,
                            new ResultRunnable(null) {
                                @Override
                                public final void run(final boolean result, final Envelope oSeq, final Envelope rSeq) {
                                    callback.handle(rSeq == null ? null : (ResponseResult) rSeq.getPayload());
                                }
                            });
                } else {
                    if (Config.debugMode)
                        Log.e("Network is unreachable...");
                    callback.handle(null);
                }
            }
        };

        if (InboxSessionClient.restart().isConnected()) {
            // Direct Send if networked already
            sendReq.execute(true, null, null);
        } else {
            // Wait Network Connected
            InboxSessionClient.restart().connect(context, sendReq);
        }
    }

    /**
     * Common shape for retryable jobs, so pendingJobs can hold both kinds of acknowledgement;
     * invoke starts one attempt.
     */
    interface InboxTask {

        public void invoke();

    }

    /**
     * Sends a read acknowledgement, connecting first when needed. Connect failures and send
     * failures share retryCount, so a failed connect followed by a failed send also parks the
     * task.
     */
    static final class ReadAckTask implements InboxTask {

        /**
         * Holds this, so the anonymous callbacks can re-run or queue the task by reference.
         */
        private final ReadAckTask self;

        private Context context;
        private String messageId;
        private PushService pushInfo;
        private InboxHelper.ReadMethodType readMethod;

        /**
         * Counts attempts since the task was last parked. It resets to 0 when the task is queued,
         * so a later runPendingJobs gives it two fresh attempts.
         */
        private int retryCount = 0;

        public ReadAckTask(Context context, String messageId, PushService pushInfo,
                           InboxHelper.ReadMethodType readMethod) {
            this.context = context;
            this.messageId = messageId;
            this.pushInfo = pushInfo;
            this.readMethod = readMethod;

            self = this;
        }

        @Override
        public final void invoke() {

            if (Config.debugMode) Log.d("[inbox] Message ReadAckObj.invoke() " + retryCount);

            // When not connected, the outcome of connect decides between doing the work, retrying
            // through invoke, or parking the task.
            if (!InboxSessionClient.restart().isConnected()) {
                InboxSessionClient.restart().connect(context, new ResultRunnable(null) {
                    @Override
                    public final void run(boolean result, Envelope oSeq, Envelope rSeq) {
                        if (result) {
                            self.doWork();
                        } else {
                            retryCount++;
                            if (retryCount > maxRetries) {
                                retryCount = 0;
                                pendingJobs.add(self);
                            } else {
                                self.invoke();
                            }
                        }

                    }
                });
            } else {
                self.doWork();
            }
        }

        private void doWork() {
            if (Config.debugMode)
                Log.d("[inbox] Message ReadAckObj.doWork() " + messageId + " // " + pushInfo.name());

            // FROM_INBOX maps to BY_INBOX; any other read method, including null, maps to BY_NOTI.
            DeliveryChannel readChannel = (readMethod == InboxHelper.ReadMethodType.FROM_INBOX)
                    ? DeliveryChannel.BY_INBOX : DeliveryChannel.BY_NOTI;

            InboxSessionClient.restart().sendInboxReadAck(context, messageId, pushInfo, readChannel,
                    new ResultRunnable(null) {
                        @Override
                        public final void run(boolean result, Envelope oSeq, Envelope rSeq) {
                            if (result) {
                                if (Config.debugMode) Log.d("Sending read ack is succeeded.");
                            } else {
                                if (Config.debugMode) Log.d("### Sending read ack is failed. ###");

                                // Same counting rule as a failed connect in invoke: a second
                                // failure in a row parks the task instead of retrying it.
                                InboxTasks.ReadAckTask.this.retryCount++;
                                if (InboxTasks.ReadAckTask.this.retryCount > InboxTasks.maxRetries) {
                                    InboxTasks.ReadAckTask.this.retryCount = 0;
                                    InboxTasks.pendingJobs.add(InboxTasks.ReadAckTask.this.self);
                                    return;
                                }

                                // The retry goes through invoke, so the connection is checked
                                // again before the acknowledgement is resent.
                                InboxTasks.ReadAckTask.this.self.invoke();
                                return;
                            }

                        }
                    });

        }
    }

    /**
     * Sends the receipt acknowledgement for a pushed message with the same two-attempts-then-park
     * rule as ReadAckTask, but reports success to onDone.
     */
    static final class SendRecvAckTask implements InboxTask {

        /**
         * May be null; it is checked before use.
         */
        private final ResultRunnable onDone;
        private final SendRecvAckTask self;

        private Context context;
        private String pushId;
        private PushService pushInfo;

        private int retryCount = 0;

        public SendRecvAckTask(Context context, String pushId, PushService pushInfo,
                               ResultRunnable onDone) {
            this.context = context;
            this.pushId = pushId;
            this.pushInfo = pushInfo;
            this.onDone = onDone;

            self = this;
        }

        @Override
        public final void invoke() {

            if (Config.debugMode) Log.d("[inbox] SendPushRecvAck.invoke() " + retryCount);

            if (!InboxSessionClient.restart().isConnected()) {
                InboxSessionClient.restart().connect(context, new ResultRunnable(null) {
                    @Override
                    public final void run(boolean result, Envelope oSeq, Envelope rSeq) {
                        if (result) {
                            self.doWork();
                        } else {
                            retryCount++;
                            if (retryCount > maxRetries) {
                                retryCount = 0;
                                pendingJobs.add(self);
                            } else {
                                self.invoke();
                            }
                        }

                    }
                });
            } else {
                self.doWork();
            }
        }

        private void doWork() {
            if (Config.debugMode)
                Log.d("[inbox] SendPushRecvAck.doWork() " + pushId + " // " + pushInfo.name());

            InboxSessionClient.restart().ackNotiReceived(context, pushId, pushInfo, new ResultRunnable(null) {
                @Override
                public final void run(boolean result, Envelope oSeq, Envelope rSeq) {
                    if (result) {
                        // onDone receives only true, with no envelopes.
                        if (onDone != null) onDone.execute(true, null, null);
                    } else {
                        retryCount++;
                        if (retryCount > maxRetries) {
                            retryCount = 0;
                            pendingJobs.add(self);
                        } else {
                            self.invoke();
                        }
                    }
                }
            });

        }
    }
}
