/*
 * Runs every connect, disconnect, reconnect, send and flush on one private HandlerThread, so the
 * NetworkConnection is driven from a single thread in call order. Each of these operations posts a
 * Runnable; when a callback is given, connect, disconnect and reconnect report the connection's
 * result through it on that thread, or report false on the calling thread if the post is refused.
 * isConnected and getHistorySize instead query the connection directly on the caller's thread.
 * Subclasses supply start.
 */
package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.mn.network.request.ResultSource;
import ib.mn.network.request2.ErrorListener;
import ib.mn.network.request2.RequestConfig;

public abstract class NetworkClient {
    private Handler handler;
    private HandlerThread thread;

    protected Handler callbackHandler;
    protected NetworkConnection connection;
    private RequestConfig config;
    
    protected NetworkClient(ResultSource rs) {
        config = rs.getPayload();
        
        // The thread is started before the Handler is built, since getLooper returns null for a
        // thread that has not started.
        thread = new HandlerThread(toString());
        thread.start();
        handler = new Handler(thread.getLooper());
        
        connection = new NetworkConnection(config);
    }

    private RequestConfig getConnection() {
        return connection.getProfile();
    }

    public final boolean isConnected() {
        if(Config.debugMode) Log.d("isConnected() " + connection.isConnected() + " - called by " + Log.getCaller());
        return connection.isConnected();
    }
    
    private long getUptime() {
        return connection.getLastActivity();
    }

    public abstract void start();
    
    
	/**
	 * Repeats the constructor's steps with the stored config, giving a new worker thread, handler
	 * and connection.
	 */
	private final void restart() {
		this.thread = new HandlerThread(toString());
		this.thread.start();
		this.handler = new Handler(this.thread.getLooper());
		
		this.connection = new NetworkConnection(this.config);					
	}
    
    public final void connect(final Context context, final ResultRunnable  callback) {
    	// Handler.post returns false when the thread's looper is quitting; the callback is then
    	// told false at once on the calling thread.
    	boolean reVal = handler.post(new Runnable() {
            @Override
            public void run() {
                // Like disconnect, connect runs whether or not a callback is given.
                if(callback != null) {
                    callback.execute(connection.connect(context), null, null);
                }
                else {
                	connection.connect(context);
                }
            }
        });
        if(!reVal && callback != null) {
            callback.execute(false, null, null);
        }
    }
    
    public final void disconnect(final ResultRunnable callback) {
        boolean reVal = handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null) {
                    callback.execute(connection.disconnect(), null, null);
                }
                else {
                	connection.disconnect();
                }
            }
        });
        if(!reVal && callback != null) {
            callback.execute(false, null, null);
        }
    }
    
    public final void reconnect(final Context context, final ResultRunnable callback) {
    	if(Config.debugMode) Log.w("reconnect called by " + Log.getCaller());
        boolean f = handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null) {
                    callback.execute(connection.reconnect(context), null, null);
                }
                else {
                	connection.reconnect(context);
                }
            }
        });
        
        // Unlike connect and disconnect, a refused post is logged here even outside debug mode.
        if(!f) {
            Log.e("reconnect() - can't post runnable.");
            if(callback != null) {
                callback.execute(false, null, null);
            }
        }
    }
    
    /**
     * Null envelopes are ignored. A -1 from send or a failed post is reported through
     * env.runCallback(false).
     */
    public final void send(final Context context, final Envelope env, final boolean hasNum) {
    	if(env == null) return;
    	
    	if( config.errorListener!= null) {
    		ErrorListener fls = config.errorListener;
    	}
    	
        // A -1 from connection.send reports failure on the worker thread, while a refused post
        // reports it on the caller's thread, so envelope callbacks can arrive on either.
        boolean b = handler.post(new Runnable() {
            @Override
            public void run() {
                if ( (connection.send(context, env, hasNum)) == -1) {
                	Log.i("Send error");
                	env.runCallback(false, env, null);
                }
            }
        });
        if (!b) {
        	Log.i("Send error2");
        	env.runCallback(false, env, null);
        }
    }
    
    public final void flush() {
        // There is no callback, and the result of post is not checked, so a refused flush simply
        // does not pause the channel.
        handler.post(new Runnable() {
            @Override
            public void run() {
                connection.pauseChannel();
            }
        });
    }
    
    public final int getHistorySize(long durationMs) {
        try {
            // Called directly on the caller's thread rather than posted; any exception from the
            // connection becomes 0.
            return connection.getStatus(durationMs);
        } catch (Exception e) {
            Log.e(e);
            return 0;
        }
    }
}
