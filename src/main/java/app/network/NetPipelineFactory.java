/*
 * Builds a fresh Netty pipeline for each channel: an optional read-timeout stage, optional
 * client-mode SSL, stream framing and length encoding, the envelope codecs and finally the channel
 * handler. The read timeout comes from config.lastStatus, and a wake lock is created only when a
 * Context is given; both feed the stages built in getPipeline. The same BaseChannelHandler object
 * is added to every pipeline this factory builds, so that handler must tell channels apart itself.
 */
package app.network;

import android.content.Context;
import android.os.PowerManager;

import ib.mn.network.request2.RequestConfig;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLEngine;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.jboss.netty.util.HashedWheelTimer;

public final class NetPipelineFactory implements ChannelPipelineFactory {
    private int readTimeout;
    private PowerManager.WakeLock wakeLock;
    private BaseChannelHandler handler;
    private SSLEngine sslEngine;
    private RequestConfig config = null;

    public NetPipelineFactory(Context context, BaseChannelHandler h, SSLEngine se, RequestConfig config) {
        this.handler = h;
        this.sslEngine = se;

        this.config = config;
        // ReadTimeoutHandler reads this int as seconds; zero or a negative value leaves the
        // timeout stage out.
        readTimeout = this.config.lastStatus;

        if (context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Without a Context, wakeLock stays null and the encoder and codecs receive null.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "IPS");
        }
    }

    public final ChannelPipeline getPipeline() {
        ChannelPipeline pipeline = Channels.pipeline();
        
        // timer handler
        HashedWheelTimer timer = null; 
        if( readTimeout > 0) {
            // A new timer is created for every pipeline, ticking every 10 seconds, so a timeout
            // can fire up to about one tick late.
            timer = new HashedWheelTimer(10, TimeUnit.SECONDS);
            pipeline.addLast("TimeoutHandler", new ReadTimeoutHandler(timer, readTimeout));
        }
        
        // --------------------------------
        // SSL Handler
        // --------------------------------
        if (sslEngine != null) {
            sslEngine.setUseClientMode(true);
            pipeline.addLast("SslHandler", new SslHandler(sslEngine));
        }
        // --------------------------------
        // Stream Handler
        // --------------------------------

        pipeline.addLast("StreamBufferDecoder", new StreamFrameDecoder(1048576, 0, 4, 0, 4));
        pipeline.addLast("BufferStreamEncoder", new WakeLockLengthEncoder(wakeLock));
        
        // --------------------------------
        // General Handler
        // --------------------------------
        pipeline.addLast("EnvelopeBicoder", new EnvelopeCodec(wakeLock));
        pipeline.addLast("RevelopeBicoder", new RevelopeCodec(wakeLock, config));
        
        if(timer != null) {
             handler.setTimer(timer);
        }
        
        // Added last, so it sees inbound messages after every other stage has decoded them.
        pipeline.addLast("NetChannelHandler", handler);
        return pipeline;
    }

}
