/*
 * Manages one Netty client socket connection described by a RequestConfig. connect, reconnect,
 * disconnect and send check the LockGuard first and give up at once (false or -1) if it is held,
 * instead of waiting. The Unlocked helpers expect the caller to hold it. connectUnlocked lazily
 * builds the bootstrap, NetChannelHandler and pipeline, then connects with a bounded wait. On
 * failure it tears everything down and runs the profile's timeoutTask through notifyDisconnected.
 * Static helpers schedule and cancel AlarmManager intents that restart the calling service with an
 * action.
 */
package app.network;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import ib.android.util.Log;
import app.network.base.NetworkUtil;
import ib.mn.network.config.Config;
import ib.mn.network.lock.LockGuard;
import ib.mn.network.request2.RequestConfig;

import java.net.InetSocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLEngine;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * Socket 네트워킹을 담당
 * <p>
 * 이 클래스의 내부 메소드는 nonLock으로 시작하는 함수를 제외하고는 모두 한발 양보한다.
 */
public class NetworkConnection {
    /**
     * Compared only by reference to null. With the no-argument constructor it stays null, so
     * connectUnlocked fails and notifyDisconnected has no timeout task to run.
     */
    private RequestConfig profile = null;
    /**
     * channelHandler and bootstrap are created together in connectUnlocked and cleared together in
     * disconnectUnlocked; a null handler means there is no connection.
     */
    private BaseChannelHandler channelHandler;
    /**
     * Used as a try-lock: each public operation checks isLocked, then takes the lock and releases
     * it in finally.
     */
    private LockGuard lock = new LockGuard();
    private ClientBootstrap bootstrap;

    /**
     * 생성자에서는 mProfile만 설정한다.
     *
     * @param profile Network Profile
     */
    NetworkConnection(RequestConfig profile) {
        if (profile == null)
            throw new NullPointerException();
        this.profile = profile;
    }

    public NetworkConnection() {
    }

    final RequestConfig getProfile() {
        return profile;
    }

    /**
     * Any exception while checking the channel is reported as not connected.
     */
    final boolean isConnected() {
        try {
            return isChannelConnected();
        } catch (Exception e) {
            if (Config.debugMode) {
                Log.e(e);
            }

            return false;
        }
    }

    /**
     * Returns 0 when there is no handler or the handler throws.
     */
    final long getLastActivity() {
        try {
            if (channelHandler == null)
                return 0;
            return channelHandler.getLastConnectTime();
        } catch (Exception e) {
            if (Config.debugMode) {
                Log.e(e);
            }

            return 0;
        }
    }

    /**
     * Returns false only when the lock is held; returns true even if tear-down throws, since the
     * exception is only logged.
     */
    final boolean disconnect() {
        if (lock.isLocked()) {
            if (Config.debugMode) {
                Log.w("disconnect() - Maybe locking somewhere. End with no work.");
            }
            return false;
        }
        lock.lock();

        if (Config.debugMode) {
            Log.e("11");
        }

        if (Config.debugMode) {
            Log.w("disconnect start called by " + Log.getCaller());
        }

        try {
            disconnectUnlocked();
            return true;
        } catch (Exception e) {
            if (Config.debugMode) {
                Log.e(e);
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    final boolean connect(Context context) {
        if (lock.isLocked()) {
            if (Config.debugMode) {
                Log.w("connect() - Maybe locking somewhere. End with no work.");
            }
            return false;
        }
        lock.lock();

        try {
            // A valid channel is kept. Otherwise leftover handler and bootstrap are cleared first,
            // so connectUnlocked builds fresh ones, because it only rebuilds when either is null.
            if (isConnected()) {
                if (Config.debugMode) {
                    Log.d("connect() - Already connected. End with no work.");
                }
                return true;
            }
            disconnectUnlocked();

            ChannelFuture future = connectUnlocked(context);
            // connectUnlocked returns null on every failure and has already run notifyDisconnected
            // in those cases.
            if (future != null && future.isSuccess()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            if (Config.debugMode) {
                Log.e(e);
            }
            disconnectUnlocked();
        } finally {
            lock.unlock();
        }

        // Reached only when the try block threw, since every path inside it returns. State is
        // cleared while the lock is held, and the timeout task runs after it has been released.
        notifyDisconnected();
        return false;
    }

    /**
     * Unlike connect, always tears down first, even when the current channel is still valid.
     */
    final boolean reconnect(Context context) {
        if (lock.isLocked()) {
            if (Config.debugMode) {
                Log.w("reconnect() - Maybe locking somewhere. End with no work.");
            }
            return false;
        }
        lock.lock();

        if (Config.debugMode) {
            Log.w("Reconnect start ");
        }
        if (Config.debugMode) {
            Log.e("2");
        }

        try {
            disconnectUnlocked();
            ChannelFuture future = connectUnlocked(context);

            if (future != null && future.isSuccess()) {
                if (Config.debugMode) {
                    Log.v("Reconnect success ");
                }
                return true;
            } else {
                if (Config.debugMode) {
                    Log.v("Reconnect fail ");
                }
                return false;
            }
        } catch (Exception e) {
            if (Config.debugMode) {
                Log.e(e);
            }
            disconnectUnlocked();
        } finally {
            lock.unlock();
        }

        notifyDisconnected();
        return false;
    }

    /**
     * Returns writeMessage's result, or -1 when the lock is held, no connection can be made, or an
     * exception occurs. The envelope's callback gets false only on the connection-failure paths;
     * an exception from writeMessage is printed without running it.
     */
    final long send(Context context, Envelope revelope, boolean autoConnect) {
        long reVal = -1;
        if (lock.isLocked()) {
            if (Config.debugMode) {
                Log.w("send() - Maybe locking somewhere. End with no work.");
            }
            return reVal;
        }
        lock.lock();

        try {
            if (!isChannelConnected()) {
                if (autoConnect) {
                    // Skips disconnectUnlocked, so an existing bootstrap and handler are reused if
                    // both are still set.
                    ChannelFuture future = connectUnlocked(context);
                    if (future == null || !future.isSuccess()) {
                        if (Config.debugMode) {
                            Log.w("send() - Fail to auto connect. End with no work.");
                        }

                        revelope.runCallback(false, revelope, null);
                        return reVal;
                    }
                } else {
                    if (Config.debugMode) {
                        Log.w("send() - Not connected. End with no work.");
                    }

                    revelope.runCallback(false, revelope, null);
                    return reVal;
                }
            }

            // Checked again after any auto-connect, so the write happens only on a channel the
            // handler reports valid.
            if (!isChannelConnected()) {
                if (Config.debugMode) {
                    Log.w("send() - Not connected. End with no work. - 2");
                }

                revelope.runCallback(false, revelope, null);
                return reVal;
            } else {
                reVal = channelHandler.writeMessage(revelope);
                if (Config.debugMode) {
                    Log.ww("send() - reVal = ", reVal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return reVal;
    }

    /**
     * Both channel helpers do nothing without a handler and only log exceptions.
     */
    final void pauseChannel() {
        try {
            if (channelHandler != null) {
                channelHandler.throttledFlush();
            }
        } catch (Exception e) {
            if (Config.debugMode) {
                Log.e(e);
            }
        }
    }

    private void resumeChannel() {
        try {
            if (channelHandler != null) {
                channelHandler.flush();
            }
        } catch (Exception e) {
            if (Config.debugMode) {
                Log.e(e);
            }
        }
    }

    /**
     * Returns the handler's history size since the given time, or 0 when there is no handler or it
     * throws.
     */
    final int getStatus(long since) {
        try {
            if (channelHandler == null)
                return 0;
            return channelHandler.getHistorySize(since);
        } catch (Exception e) {
            if (Config.debugMode) {
                Log.e(e);
            }

            return 0;
        }
    }

    /**
     * 소켓 채널이 유효한지 검사한다.
     *
     * @description handler가 null인지 검사한는 일을 받드시 해주어야 한다.
     */
    private boolean isChannelConnected() {
        // The null check must come first, because isChannelValid is called on the handler next.
        if (channelHandler == null) {
            if (Config.debugMode) {
                Log.i("mChannelHandler is null when nonLockIsConnected() called by " + Log.getCaller());
            }
            return false;
        }
        if (channelHandler.isChannelValid() == false) {
            if (Config.debugMode) {
                Log.i("mChannelHandler.validateChannel() returns false!! called by "
                        + Log.getCaller());
            }
            return false;
        }

        return true;
    }

    /**
     * 연결이 마지막으로 이루어졌던 시간을 얻는다.
     *
     * @return 최근 연결이 이루어진 시간
     */
    private long getLastActivityUnlocked() {
        if (channelHandler == null)
            return 0;
        return channelHandler.getLastConnectTime();
    }

    /**
     * Closes the channel before releasing the bootstrap's external resources, then nulls both so
     * the next connectUnlocked rebuilds them; always returns true.
     */
    private boolean disconnectUnlocked() {
        if (Config.debugMode) {
            Log.w("nonLockDisconnect() called by " + Log.getCaller());
        }

        if (Config.debugMode) {
            Log.e("3");
        }

        if (channelHandler != null) {
            if (Config.debugMode) {
                Log.e("12");
            }

            channelHandler.closeChannel();
            channelHandler = null;
        }

        if (bootstrap != null) {
            if (Config.debugMode) {
                Log.e("12-1");
            }

            bootstrap.releaseExternalResources();
            bootstrap = null;
        }
        return true;
    }

    private ChannelFuture connectUnlocked(Context context) {
        try {
            // No active network: tears down, notifies and returns null before any socket work.
            if (NetworkUtil.activeNetworkType(context) == null) {
                if (Config.debugMode) {
                    Log.e("nonLockConnect() - NetState is unavailable.");
                }
                disconnectUnlocked();
                notifyDisconnected();
                return null;
            }
            // A missing address info returns null without tear-down or notification, unlike the
            // other failure paths.
            if (profile.info == null) {
                if (Config.debugMode) {
                    Log.e("nonLockConnect() - mProfile.addressManager is null.");
                }
                return null;
            }

            String host = profile.info.getHost();
            int port = profile.info.getPort();

            // create client bootstrap if not exists
            if (bootstrap == null || channelHandler == null) {
                // Each rebuild creates two new cached thread pools for the channel factory;
                // disconnectUnlocked hands them back through releaseExternalResources.
                Executor bossExecutor = Executors.newCachedThreadPool();
                Executor workerExecutor = Executors.newCachedThreadPool();

                ChannelFactory channelFactory = new NioClientSocketChannelFactory(bossExecutor, workerExecutor);
                bootstrap = new ClientBootstrap(channelFactory);
                channelHandler = new NetChannelHandler(bootstrap, profile);

                SSLEngine sslEngine = null;
                // An SSLEngine is created only when profile.keepAlive is true; otherwise null goes
                // to the pipeline factory.
                if (profile.keepAlive) {
                    sslEngine = SslProvider.getInstance().createSSLEngine(host, port);
                    if (Config.debugMode) {
                        Log.i("nonLockConnect(): Using SSL Layer.");
                    }
                } else {
                    if (Config.debugMode) {
                        Log.i("nonLockConnect(): Not using SSL Layer.");
                    }
                }

                // pipeline 생성
                NetPipelineFactory pipelineFactory = new NetPipelineFactory(context, channelHandler, sslEngine, profile);
                bootstrap.setPipeline(pipelineFactory.getPipeline());

                // tcpNoDelay is the inverse of retryOnFail: disabled when retryOnFail is true.
                bootstrap.setOption("tcpNoDelay", !profile.retryOnFail);
                bootstrap.setOption("keepAlive", true);
                bootstrap.setOption("reuseAddress", true);
            }

            if (Config.debugMode) {
                Log.dd("nonLockConnect(): Connection Tried=", host, ":", port);
            }

            if (Config.debugMode) {
                Log.e("5");
            }

            ChannelFuture future = bootstrap.connect(new InetSocketAddress(host, port));
            // Waits at most profile.timeout milliseconds; if the connect has not finished by then,
            // isSuccess is false and the failure path below runs.
            future.awaitUninterruptibly(profile.timeout);

            if (!future.isSuccess()) {
                if (Config.debugMode) {
                    Log.d("nonLockConnect(): Connection Fail");
                }
                if (future.getCause() != null)
                    future.getCause().printStackTrace();
                disconnectUnlocked();
                notifyDisconnected();
                return null;
            }

            if (Config.debugMode) {
                Log.d("nonLockConnect(): Connection Success");
            }

            return future;
        } catch (Exception e) {
            // Any exception during setup or connect gets the same tear-down and notification as a
            // failed connect.
            e.printStackTrace();

            if (Config.debugMode) {
                Log.e(e);
            }

            disconnectUnlocked();
            notifyDisconnected();

            if (Config.debugMode) {
                Log.e("nonLockConnect() - catch Exception.");
            }
            return null;
        }
    }

    /**
     * Runs the task synchronously on the calling thread; does nothing when the profile or its task
     * is null.
     */
    private final void notifyDisconnected() {
        if (profile != null && profile.timeoutTask != null)
            profile.timeoutTask.run();
    }

    public static void scheduleAction(Service service, String action, long delayMillis) {
        // Cancelling first leaves at most one pending alarm for this action.
        cancelAction(service, action);

        // RTC_WAKEUP uses wall-clock time, so the trigger is now plus the delay: a delay of 30000
        // fires about 30 seconds later and logs "30sec".
        long alarm_time = System.currentTimeMillis();

        if (Config.debugMode) {
            Log.dd("ServiceUtil: Scheduling Action \"" + action + "\" with delay " + (delayMillis / 1000) + "sec");
        }

        Intent intent = new Intent();
        // The schedule, cancel and lookup helpers build the same class, action and request code 0,
        // so their PendingIntent lookups match one another.
        intent.setClass(service, service.getClass());
        intent.setAction(action);
        intent.putExtra("alias", "sample0001");

        PendingIntent pendingIntent = PendingIntent.getService(service, 0, intent, 0);

        final AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, alarm_time + delayMillis, pendingIntent);
    }

    public static void cancelAction(Service service, String action) {
        Intent intent = new Intent();
        intent.setClass(service, service.getClass());
        intent.setAction(action);
        intent.putExtra("alias", "sample0001");

        PendingIntent pendingIntent = PendingIntent.getService(service, 0, intent, 0);

        final AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);

        // PendingIntent도 명시적으로 Cancel 해준다.
        if (pendingIntent != null) {
            // Cancelling the PendingIntent itself, not only the alarm, means a later
            // FLAG_NO_CREATE lookup no longer finds it.
            pendingIntent.cancel();
        }
    }

    @SuppressWarnings("unused")
    private static boolean isActionScheduled(Service service, String action) {
        Intent intent = new Intent();
        intent.setClass(service, service.getClass());
        intent.setAction(action);
        intent.putExtra("alias", "sample0001");

        // With FLAG_NO_CREATE, getService returns null when no matching PendingIntent exists, so
        // the result tells whether one is pending.
        PendingIntent pendingIntent = PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_NO_CREATE);

        return pendingIntent != null;
    }

    @SuppressWarnings("unused")
    private static boolean isServiceRunning(Context context, Class<? extends Service> serviceClass)
            throws SecurityException {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String serviceClassName = serviceClass.getName();
        // Integer.MAX_VALUE asks for all running services, which are matched by class name.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
