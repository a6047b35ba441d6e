/*
 * Netty 3 handler base that passes messages through the abstract encode on the way out and decode
 * on the way in; other events are forwarded unchanged. The returned object decides the outcome.
 * The same object forwards the original event as is, a different non-null object is sent on as a
 * new event, and null drops the message here.
 */
package app.network;

import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;

public abstract class MessageCodec implements ChannelDownstreamHandler, ChannelUpstreamHandler {

    public MessageCodec() {
    }

    @Override
    public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        if (!(e instanceof MessageEvent)) {
            ctx.sendDownstream(e);
            return;
        }

        MessageEvent event = (MessageEvent) e;
        Object originalMessage = event.getMessage();
        event.getChannel();

        Object encodedMessage = encode(ctx, originalMessage);
        if (originalMessage == encodedMessage) {
            ctx.sendDownstream(e);
        } else if (encodedMessage != null) {
            // Reuses the original event's future and remote address, so the writer's future tracks
            // the write of the encoded object.
            Channels.write(ctx, event.getFuture(), encodedMessage, event.getRemoteAddress());
        }
    }

    protected abstract Object encode(ChannelHandlerContext ctx, Object msg) throws Exception;

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        if (!(e instanceof MessageEvent)) {
            ctx.sendUpstream(e);
            return;
        }

        MessageEvent event = (MessageEvent) e;
        Object originalMessage = event.getMessage();
        event.getChannel();
        Object decodedMessage = decode(originalMessage);

        if (originalMessage == decodedMessage) {
            ctx.sendUpstream(e);
        } else if (decodedMessage != null) {
            Channels.fireMessageReceived(ctx, decodedMessage, event.getRemoteAddress());
        }
    }

    /**
     * Unlike encode, decode receives no handler context.
     */
    protected abstract Object decode(Object msg) throws Exception;
}
