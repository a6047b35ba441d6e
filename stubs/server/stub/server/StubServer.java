/*
 * STAND-IN, NOT PART OF THE LIBRARY. One small server that plays the three servers the library talks
 * to, which cannot be had here: the account server (PC register, app register/deregister, push
 * route, inbox-account user/device/route/push-allow calls), the push session server (login, session
 * check, receipt ack, pushes and orders sent to logged-in devices) and the inbox server (list,
 * message body, read ack, categories, delete). It was written from the client's own requests and
 * answers (method ids in RequestFactory, message classes in ib.push.message, senders in
 * ib.a.net.core, ib.push.event.SessionClient and app.content.session.InboxSessionClient) and keeps
 * its state in memory. Used by tests and the example; run main() for a console.
 *
 * Wire: TLS (SslHandler, server mode), 4-byte big-endian length frames, each frame one
 * ib.push.message.MethodCall (methodId, type REQUEST=1/RESPONSE=2, path, requestId, payload =
 * status {code, msg}, data = the method's message).
 */
package stub.server;

import com.google.protobuf.ByteString;

import ib.mn.network.config.ResultCode;
import ib.mn.network.utils.GpbSupport;
import ib.push.message.*;
import ib.push.proto.base.ByteStore;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;
import org.jboss.netty.handler.ssl.SslHandler;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public final class StubServer {
	public static final String DEFAULT_HOST = "127.0.0.1";
	public static final int DEFAULT_PORT = 6100;

	// account server
	static final int PC_REGISTER = 2136215682, APP_REGISTER = 1395340840, APP_DEREGISTER = 1047450162,
			PUSH_ROUTE = 2123402765, USER_REGISTER = 304961268, DEVICE_REGISTER = 1683033950,
			DEVICE_MODIFY = 1724073967, SERVICE_ROUTE = 1380382831, PUSH_ALLOW = 223102948;
	// push session server
	static final int LOGIN = 250301424, SESSION_CHECK = 244317941, RECEIPT_ACK = 2139559120,
			PUSH = 1077599970, ORDER = 1801135116;
	// inbox server
	static final int INBOX_LIST = 1710351384, INBOX_MESSAGE = 924631877, READ_ACK = 1265332157,
			CATEGORIES = 2010652392, DELETE = 1067339361;

	/** What the client sends for each method (a request, or its answer to PUSH/ORDER). */
	private static final Map<Integer, Supplier<ByteStore>> FROM_CLIENT = new HashMap<>();

	static {
		FROM_CLIENT.put(PC_REGISTER, DeviceInfo2::new);
		FROM_CLIENT.put(APP_REGISTER, RegisterRequest2::new);
		FROM_CLIENT.put(APP_DEREGISTER, PushRegisterRequest::new);
		FROM_CLIENT.put(PUSH_ROUTE, PcTokenMessage::new);
		FROM_CLIENT.put(USER_REGISTER, AccountRegisterRequest::new);
		FROM_CLIENT.put(DEVICE_REGISTER, PushRequest2::new);
		FROM_CLIENT.put(DEVICE_MODIFY, PushRegistration::new);
		FROM_CLIENT.put(SERVICE_ROUTE, AccessTokenRequest2::new);
		FROM_CLIENT.put(PUSH_ALLOW, DevicePushRequest::new);
		FROM_CLIENT.put(LOGIN, PcTokenRequest::new);
		FROM_CLIENT.put(SESSION_CHECK, EmptyMessage::new);
		FROM_CLIENT.put(RECEIPT_ACK, ServerKeyMessage::new);
		FROM_CLIENT.put(PUSH, SMsgAck::new);
		FROM_CLIENT.put(ORDER, OrderAck::new);
		FROM_CLIENT.put(INBOX_LIST, PagedRequest::new);
		FROM_CLIENT.put(INBOX_MESSAGE, AuthRequest::new);
		FROM_CLIENT.put(READ_ACK, MessageReceipt::new);
		FROM_CLIENT.put(CATEGORIES, AccessTokenRequest::new);
		FROM_CLIENT.put(DELETE, TokenListRequest::new);
	}

	// ---- state, guarded by this ----
	private static final class App { String appId, packageName, secret, pushUuid, pcToken; }
	private static final class Device { String uuid, packageName, pushToken, phone, gcmId; boolean enabled; final Map<String, String> tags = new LinkedHashMap<>(); }
	private static final class Session { String pcToken, label; }
	private static final class Msg { String key, title, text; long date, readAt = -1; int category; long seq; final Map<String, String> payload = new LinkedHashMap<>(); }

	private final Map<String, String> pcTokens = new LinkedHashMap<>();          // pc token (pcUuid) -> device id
	private final Map<String, App> apps = new LinkedHashMap<>();                 // appId -> registration
	private final Map<String, String> accessTokens = new LinkedHashMap<>();      // inbox access token -> appId
	private final Map<String, Device> devices = new LinkedHashMap<>();           // device uuid -> inbox device info
	private final Map<String, String> appAccessTokens = new LinkedHashMap<>();   // device uuid -> app access token
	private final Map<Channel, Session> sessions = new LinkedHashMap<>();         // logged-in channels
	private final Map<String, Msg> messages = new LinkedHashMap<>();             // message key -> pushed message
	private final SortedMap<Integer, String> categories = new TreeMap<>();
	private final Set<String> receiptAcks = new LinkedHashSet<>();               // keys acked with 2139559120
	private final Map<String, Integer> deviceAcks = new LinkedHashMap<>();       // key -> SMsgAck code
	private final Map<String, String> orderKeys = new HashMap<>();               // order uuid -> order key
	private final Map<String, Integer> orderAcks = new LinkedHashMap<>();        // order key -> OrderAck code
	private Boolean pushAllowed;
	private long seq;
	private int pingSeconds = 600, reconnectTimeoutSeconds = 30, reconnectCount = 3, connectDelaySeconds = 0;

	private final List<String> events = Collections.synchronizedList(new ArrayList<>());
	private final AtomicInteger requestIds = new AtomicInteger();
	private final String host;
	private final int port;
	private NioServerSocketChannelFactory factory;
	private ChannelGroup channels;
	private Channel serverChannel;

	/** port 0 picks a free port; getPort() then tells which. */
	public StubServer(String host, int port) {
		this.host = host;
		this.port = port;
		categories.put(1, "General");
	}

	// ---------------------------------------------------------------- lifecycle

	public synchronized StubServer start() throws Exception {
		if (serverChannel != null) return this;
		String path = System.getProperty("stub.keystore", "target/tls/server.p12");
		char[] pass = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
		if (!new java.io.File(path).isFile())
			throw new java.io.FileNotFoundException("key store " + path + " not found: run the Maven build (it makes target/tls/server.p12) or set -Dstub.keystore");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(path)) { ks.load(in, pass); }
		// "PKIX" and "TLS" from the default providers: inside a Robolectric JVM that is Conscrypt,
		// and the JDK's own TLS must not be initialised there first.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
		kmf.init(ks, pass);
		final SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		channels = new DefaultChannelGroup("stub-server");
		factory = new NioServerSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
		ServerBootstrap bootstrap = new ServerBootstrap(factory);
		bootstrap.setOption("reuseAddress", true);
		bootstrap.setOption("child.tcpNoDelay", true);
		bootstrap.setPipelineFactory(() -> {
			SSLEngine engine = ssl.createSSLEngine();
			engine.setUseClientMode(false);
			ChannelPipeline p = Channels.pipeline();
			p.addLast("ssl", new SslHandler(engine));
			p.addLast("frames", new LengthFieldBasedFrameDecoder(1048576, 0, 4, 0, 4));
			p.addLast("prefix", new LengthFieldPrepender(4));
			p.addLast("handler", new Handler());
			return p;
		});
		serverChannel = bootstrap.bind(new InetSocketAddress(host, port));
		channels.add(serverChannel);
		event("listening on " + host + ":" + getPort());
		return this;
	}

	public void stop() {
		ChannelGroup group;
		NioServerSocketChannelFactory f;
		synchronized (this) {
			if (serverChannel == null) return;
			group = channels;
			f = factory;
			serverChannel = null;
			sessions.clear();
		}
		group.close().awaitUninterruptibly();
		f.releaseExternalResources();
		event("stopped");
	}

	public String getHost() { return host; }

	public synchronized int getPort() {
		return serverChannel == null ? port : ((InetSocketAddress) serverChannel.getLocalAddress()).getPort();
	}

	/** The login policy (seconds): ping interval, reconnect timeout, reconnect count, connect delay. */
	public synchronized void setPolicy(int pingSeconds, int reconnectTimeoutSeconds, int reconnectCount, int connectDelaySeconds) {
		this.pingSeconds = pingSeconds;
		this.reconnectTimeoutSeconds = reconnectTimeoutSeconds;
		this.reconnectCount = reconnectCount;
		this.connectDelaySeconds = connectDelaySeconds;
	}

	// ---------------------------------------------------------------- server -> device

	/** Pushes a message (category 1) to every logged-in device; returns how many got it. */
	public int push(String title, String text) { return push(title, text, 1); }

	public int push(String title, String text, int category) {
		List<Channel> targets;
		List<byte[]> frames = new ArrayList<>();
		String key;
		synchronized (this) {
			Msg m = new Msg();
			m.key = UUID.randomUUID().toString();
			m.title = title;
			m.text = text;
			m.date = System.currentTimeMillis();
			m.category = category;
			m.seq = ++seq;
			categories.putIfAbsent(category, "Category " + category);
			// Extra keys read by TcpNetstatUtil.ConnectionPayload (names from PushCode). IB_MOP:
			// digit 0 = MessageServiceType 2 (push + inbox), flags 1..3 off.
			m.payload.put(PushCode.IB_MK.name(), m.key);
			m.payload.put(PushCode.IB_PUSH_TITLE.name(), title);
			m.payload.put(PushCode.IB_PUSH_TEXT.name(), text);
			m.payload.put(PushCode.IB_MOP.name(), "2000");
			m.payload.put(PushCode.IB_CATEGORY.name(), String.valueOf(category));
			messages.put(m.key, m);
			key = m.key;
			targets = new ArrayList<>(sessions.keySet());
			for (Channel ch : targets) {
				EntryList entries = new EntryList();
				for (Map.Entry<String, String> e : m.payload.entrySet())
					entries.addEntry(new KeyValue().setKey(e.getKey()).setValue(e.getValue()));
				frames.add(request(PUSH, () -> new SMsgRequest()
						.setSMsgKey(GpbSupport.makeUuidMsg(UUID.fromString(m.key)))
						.setPackageName(packageOf(sessions.get(ch)))
						.setPayload(ByteString.copyFrom(entries.read())).read()));
			}
		}
		int n = send(targets, frames);
		event("pushed " + key + " to " + n + " device(s)");
		return n;
	}

	/** Sends a push request carrying these bytes as they are, decodable or not; returns how many devices got it. */
	public int pushRaw(byte[] data) {
		List<Channel> targets;
		List<byte[]> frames = new ArrayList<>();
		synchronized (this) {
			targets = new ArrayList<>(sessions.keySet());
			for (Channel ch : targets)
				frames.add(request(PUSH, () -> data));
		}
		return send(targets, frames);
	}

	/** Closes every push session from the server's side; returns how many it closed. */
	public int closeSessions() {
		List<Channel> targets;
		synchronized (this) {
			targets = new ArrayList<>(sessions.keySet());
		}
		for (Channel ch : targets)
			ch.close();
		return targets.size();
	}

	/** Forgets every pc token it issued, as after a server-side reset; returns how many. */
	public synchronized int forgetPcTokens() {
		int n = pcTokens.size();
		pcTokens.clear();
		return n;
	}

	/** Sends an order to every logged-in device; returns how many got it. */
	public int order(String key, String payload) {
		List<Channel> targets;
		List<byte[]> frames = new ArrayList<>();
		synchronized (this) {
			UUID uuid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
			orderKeys.put(uuid.toString(), key);
			targets = new ArrayList<>(sessions.keySet());
			for (Channel ch : targets)
				frames.add(request(ORDER, () -> new Wire.Out()
						.msg(1, GpbSupport.makeUuidMsg(uuid).read())
						.str(2, packageOf(sessions.get(ch)))
						.enumv(3, LbsType.GPS.getNumber())
						.bytes(4, ByteString.copyFromUtf8(payload)).toBytes()));
		}
		int n = send(targets, frames);
		event("ordered " + key + " to " + n + " device(s)");
		return n;
	}

	private interface Body { byte[] get() throws Exception; }

	private byte[] request(int methodId, Body body) {
		try {
			return frame(methodId, RequestType.REQUEST, requestIds.incrementAndGet(), "1.0.0", body.get());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private int send(List<Channel> targets, List<byte[]> frames) {
		int n = 0;
		for (int i = 0; i < targets.size(); i++) {
			Channel ch = targets.get(i);
			if (ch.isConnected()) {
				ch.write(ChannelBuffers.wrappedBuffer(frames.get(i)));
				n++;
			}
		}
		return n;
	}

	// ---------------------------------------------------------------- read-only state

	public List<String> events() { synchronized (events) { return new ArrayList<>(events); } }
	public synchronized boolean isAppRegistered(String appId) { return apps.containsKey(appId); }
	public synchronized String pushUuidOf(String appId) { App a = apps.get(appId); return a == null ? null : a.pushUuid; }
	public synchronized int loggedInCount() { return sessions.size(); }
	public synchronized String gcmIdOf(String deviceUuid) { Device d = devices.get(deviceUuid); return d == null ? null : d.gcmId; }
	/** Last push-allow value sent by the client; null if it never sent one. */
	public synchronized Boolean pushAllowed() { return pushAllowed; }
	/** Inbox message keys in push order (deleted ones are gone). */
	public synchronized List<String> messageKeys() { return new ArrayList<>(messages.keySet()); }
	public synchronized String lastMessageKey() { String k = null; for (String s : messages.keySet()) k = s; return k; }
	public synchronized Set<String> receiptAckedKeys() { return new LinkedHashSet<>(receiptAcks); }
	/** Message key -> result code of the device's SMsgAck. */
	public synchronized Map<String, Integer> deviceAcks() { return new LinkedHashMap<>(deviceAcks); }
	/** Order key -> result code of the device's OrderAck. */
	public synchronized Map<String, Integer> orderAcks() { return new LinkedHashMap<>(orderAcks); }
	public synchronized Set<String> readKeys() {
		Set<String> s = new LinkedHashSet<>();
		for (Msg m : messages.values()) if (m.readAt >= 0) s.add(m.key);
		return s;
	}

	// ---------------------------------------------------------------- device -> server

	private final class Handler extends SimpleChannelUpstreamHandler {
		@Override public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
			channels.add(e.getChannel());
		}

		@Override public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			Session s;
			synchronized (StubServer.this) { s = sessions.remove(e.getChannel()); }
			if (s != null) event("logout pcToken=" + s.pcToken);
		}

		@Override public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
			ChannelBuffer buf = (ChannelBuffer) e.getMessage();
			byte[] bytes = new byte[buf.readableBytes()];
			buf.readBytes(bytes);
			MethodCall call = new MethodCall();
			call.write(bytes);
			int id = call.getMethodId();
			byte[] data = call.getData() == null ? new byte[0] : call.getData().toByteArray();
			if (call.getType() == RequestType.RESPONSE) {
				received(id, data);
				return;
			}
			byte[] answer = answer(e.getChannel(), id, data);
			if (answer != null)
				e.getChannel().write(ChannelBuffers.wrappedBuffer(
						frame(id, RequestType.RESPONSE, call.getRequestId(), call.getPath(), answer)));
		}

		@Override public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			event("connection error: " + e.getCause());
			e.getChannel().close();
		}
	}

	/** A device's answer to a PUSH or ORDER this server sent. */
	private synchronized void received(int methodId, byte[] data) throws Exception {
		if (!parses(methodId, data)) return;
		Wire r = Wire.parse(data);
		if (methodId != PUSH && methodId != ORDER) {
			event("unexpected response for method " + methodId);
			return;
		}
		Wire span = r.msg(1);
		String uuid = GpbSupport.makeUuid(new Span().setMsb(span.bytes(1)).setLsb(span.bytes(2))).toString();
		int code = (int) r.msg(2).num(1, -1);
		if (methodId == PUSH) {
			deviceAcks.put(uuid, code);
			event("device ack " + uuid + " code=" + code);
		} else {
			String key = orderKeys.getOrDefault(uuid, uuid);
			orderAcks.put(key, code);
			event("order ack " + key + " code=" + code);
		}
	}

	/** The answer data for a device's request, or null for none. */
	private synchronized byte[] answer(Channel ch, int methodId, byte[] data) throws Exception {
		if (!FROM_CLIENT.containsKey(methodId)) {
			event("unhandled method " + methodId + " (no answer)");
			return null;
		}
		if (!parses(methodId, data)) return fail(ResultCode.INVALID_REQUEST);
		Wire r = Wire.parse(data);
		switch (methodId) {
			// ---- account server
			case PC_REGISTER: {
				String pc = UUID.randomUUID().toString();
				pcTokens.put(pc, r.str(1));
				event("pc registered device=" + r.str(1) + " pcToken=" + pc);
				byte[] token = new Wire.Out().enumv(1, ClientType.ANDROIDPHONE.getNumber()).str(2, r.str(1))
						.str(3, pc).str(4, r.has(2) ? r.str(2) : "").toBytes();
				return ok().msg(2, token).toBytes();
			}
			case APP_REGISTER: {
				String pc = r.msg(1).str(3);
				if (!pcTokens.containsKey(pc)) return refused("app register", pc);
				App a = apps.get(r.str(2));
				if (a == null || !pc.equals(a.pcToken)) {
					a = new App();
					a.pushUuid = UUID.randomUUID().toString();
				}
				a.appId = r.str(2); a.secret = r.str(3); a.packageName = r.str(5); a.pcToken = pc;
				apps.put(a.appId, a);
				event("registered app " + a.appId + " pushUuid=" + a.pushUuid);
				return ok().str(2, a.pushUuid).toBytes();
			}
			case APP_DEREGISTER: {
				String pc = r.msg(1).str(3);
				if (!pcTokens.containsKey(pc)) return refused("app deregister", pc);
				App a = apps.get(r.str(2));
				if (a == null || !a.pushUuid.equals(r.str(4))) {
					event("deregister refused: unknown app " + r.str(2));
					return fail(ResultCode.NOT_FOUND);
				}
				apps.remove(a.appId);
				event("deregistered app " + a.appId);
				return ok().toBytes();
			}
			case PUSH_ROUTE: {
				String pc = r.msg(1).str(3);
				if (!pcTokens.containsKey(pc)) return refused("route", pc);
				event("push route pcToken=" + pc + " -> " + host + ":" + getPort());
				return ok().msg(2, address(DataType.PTS)).toBytes();
			}
			case USER_REGISTER: {
				String token = UUID.randomUUID().toString();
				accessTokens.put(token, r.str(1));
				event("user registered account=" + r.str(3) + " app=" + r.str(1) + " accessToken=" + token);
				byte[] info = new Wire.Out().str(1, r.str(1)).str(2, r.has(3) ? r.str(3) : "").str(3, token)
						.int64(6, System.currentTimeMillis()).toBytes();
				return ok().msg(2, info).toBytes();
			}
			case DEVICE_REGISTER: {
				if (!validAccess(r.msg(1))) return refused("device register", r.msg(1).str(3));
				Device d = new Device();
				d.uuid = r.has(11) ? r.str(11) : r.str(6);
				d.phone = r.str(6);
				d.pushToken = r.msg(4).str(1);
				d.packageName = r.msg(4).str(2);
				d.enabled = r.num(7, 1) != 0;
				if (r.has(3)) d.gcmId = r.msg(3).str(1);
				for (Wire kv : r.msgs(10)) d.tags.put(kv.str(1), kv.str(2));
				devices.put(d.uuid, d);
				String appToken = appAccessTokens.computeIfAbsent(d.uuid, k -> UUID.randomUUID().toString());
				event("device registered " + d.uuid + " pushToken=" + d.pushToken + " tags=" + d.tags);
				return ok().str(2, appToken).toBytes();
			}
			case DEVICE_MODIFY: {
				if (!validAccess(r.msg(1))) return refused("device modify", r.msg(1).str(3));
				Device d = devices.get(r.str(2));
				if (d == null) {
					event("device modify refused: unknown device " + r.str(2));
					return fail(ResultCode.NOT_FOUND);
				}
				if (r.has(5)) { d.pushToken = r.msg(5).str(1); d.packageName = r.msg(5).str(2); }
				if (r.has(7)) d.phone = r.str(7);
				if (r.has(8)) d.enabled = r.num(8, 1) != 0;
				if (r.has(4)) d.gcmId = r.msg(4).str(1);
				for (Wire kv : r.msgs(11)) d.tags.put(kv.str(1), kv.str(2));
				event("device modified " + d.uuid + " pushToken=" + d.pushToken + " tags=" + d.tags);
				return ok().toBytes();
			}
			case SERVICE_ROUTE: {
				if (!validAccess(r.msg(1))) return refused("service route", r.msg(1).str(3));
				event("service route -> " + host + ":" + getPort());
				return ok().msg(2, address(DataType.CONTENTS)).msg(2, address(DataType.INBOX))
						.msg(2, address(DataType.FILE)).toBytes();
			}
			case PUSH_ALLOW: {
				if (!validAccess(r.msg(1))) return refused("push allow", r.msg(1).str(3));
				pushAllowed = r.num(4, 0) != 0;
				event("push allowed=" + pushAllowed);
				return ok().toBytes();
			}
			// ---- push session server
			case LOGIN: {
				String pc = r.msg(1).str(3);
				if (!pcTokens.containsKey(pc)) return refused("login", pc);
				Session s = new Session();
				s.pcToken = pc;
				s.label = r.has(2) ? r.str(2) : "";
				sessions.put(ch, s);
				event("login pcToken=" + pc + " package=" + s.label);
				byte[] policy = new Wire.Out().int32(1, pingSeconds).int32(2, reconnectTimeoutSeconds)
						.int32(3, reconnectCount).int32(4, connectDelaySeconds).toBytes();
				return ok().msg(2, policy).toBytes();
			}
			case SESSION_CHECK: {
				Session s = sessions.get(ch);
				event("session check" + (s == null ? " (not logged in)" : " pcToken=" + s.pcToken));
				return new Wire.Out().uint32(1, pingSeconds).toBytes();
			}
			case RECEIPT_ACK: {
				String key = r.str(1);
				if (!messages.containsKey(key)) {
					event("ack for unknown key " + key);
					return fail(ResultCode.NOT_FOUND);
				}
				receiptAcks.add(key);
				event("ack " + key);
				return ok().toBytes();
			}
			// ---- inbox server
			case INBOX_LIST: {
				if (!validAccess(r.msg(1))) return refused("inbox list", r.msg(1).str(3));
				Wire paging = r.msg(2);
				boolean desc = paging.num(1, 1) == SortOrder.DESC.getNumber();
				int start = (int) Math.max(0, paging.num(2, 0));
				int count = (int) paging.num(3, Integer.MAX_VALUE);
				int limit = (int) r.num(3, 0);
				if (limit > 0) count = Math.min(count, limit);
				List<Msg> all = new ArrayList<>(messages.values());
				all.sort(Comparator.comparingLong((Msg m) -> m.date).thenComparingLong(m -> m.seq));
				if (desc) Collections.reverse(all);
				Wire.Out o = ok();
				int n = 0;
				for (int i = start; i < all.size() && n < count; i++, n++) o.msg(2, detail(all.get(i)));
				event("inbox list " + (desc ? "desc" : "asc") + " start=" + start + " -> " + n + " message(s)");
				return o.toBytes();
			}
			case INBOX_MESSAGE: {
				if (!validAccess(r.msg(1))) return refused("inbox message", r.msg(1).str(3));
				Msg m = messages.get(r.str(2));
				if (m == null) {
					event("inbox message unknown key " + r.str(2));
					return fail(ResultCode.NOT_FOUND);
				}
				event("inbox message " + m.key);
				return ok().msg(2, detail(m)).toBytes();
			}
			case READ_ACK: {
				Msg m = messages.get(r.str(1));
				if (m == null) {
					event("read ack for unknown key " + r.str(1));
					return fail(ResultCode.NOT_FOUND);
				}
				if (m.readAt < 0) m.readAt = System.currentTimeMillis();
				event("read " + m.key);
				return ok().toBytes();
			}
			case CATEGORIES: {
				if (!validAccess(r.msg(1))) return refused("categories", r.msg(1).str(3));
				Wire.Out o = ok();
				for (Map.Entry<Integer, String> c : categories.entrySet()) {
					int total = 0, unread = 0;
					for (Msg m : messages.values()) if (m.category == c.getKey()) { total++; if (m.readAt < 0) unread++; }
					// MessageCategory: rank is read as the total count, count as the unread count.
					o.msg(2, new Wire.Out().int32(1, c.getKey()).str(2, c.getValue()).int32(5, total).int32(6, unread).toBytes());
				}
				event("categories " + categories.size());
				return o.toBytes();
			}
			case DELETE: {
				if (!validAccess(r.msg(1))) return refused("delete", r.msg(1).str(3));
				List<String> keys = r.strs(2);
				List<String> unknown = new ArrayList<>();
				for (String k : keys) if (!messages.containsKey(k)) unknown.add(k);
				if (!unknown.isEmpty()) {
					event("delete refused: unknown key(s) " + unknown);
					return fail(ResultCode.NOT_FOUND);
				}
				for (String k : keys) messages.remove(k);
				event("deleted " + keys.size() + " message(s) " + keys);
				return ok().toBytes();
			}
			default:
				event("method " + methodId + " is not served here (no answer)");
				return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The package a push goes to: the app registered with the session's pc token, else the login label. */
	private String packageOf(Session s) {
		for (App a : apps.values()) if (s.pcToken.equals(a.pcToken) && a.packageName != null) return a.packageName;
		return s.label;
	}

	private boolean validAccess(Wire appSessionInfo) {
		return accessTokens.containsKey(appSessionInfo.str(3));
	}

	private byte[] refused(String what, String token) {
		event(what + " refused: invalid token " + token);
		return fail(ResultCode.INVALID_TOKEN);
	}

	private static byte[] status(ResultCode code) {
		try {
			return new StatusResponse().setCode(code.getCode()).setMsg(code.name()).read();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Every answer here except CountMessage has the status at field 1. */
	private static Wire.Out ok() { return new Wire.Out().msg(1, status(ResultCode.SUCCESS)); }

	private static byte[] fail(ResultCode code) { return new Wire.Out().msg(1, status(code)).toBytes(); }

	private byte[] address(DataType type) {
		return new Wire.Out().enumv(1, type.getNumber()).str(2, host).int32(3, getPort()).toBytes();
	}

	/** ResultDetail as the inbox callbacks read it: subject = message key, expiresAt = read time. */
	private static byte[] detail(Msg m) {
		Wire.Out o = new Wire.Out().str(1, m.key).str(2, m.title).str(3, m.text).int64(4, m.date);
		for (Map.Entry<String, String> e : m.payload.entrySet())
			o.msg(5, new Wire.Out().str(1, e.getKey()).str(2, e.getValue()).toBytes());
		if (m.readAt >= 0) o.int64(6, m.readAt);
		return o.toBytes();
	}

	/** Parses what the client sent with the project's class for it. */
	private boolean parses(int methodId, byte[] data) {
		try {
			FROM_CLIENT.get(methodId).get().write(data);
			return true;
		} catch (Exception e) {
			event("bad data for method " + methodId + ": " + e);
			return false;
		}
	}

	private static byte[] frame(int methodId, RequestType type, int requestId, String path, byte[] data) throws Exception {
		MethodCall call = new MethodCall().setMethodId(methodId).setType(type).setRequestId(requestId)
				.setPath(path == null ? "1.0.0" : path).setData(ByteString.copyFrom(data));
		if (type == RequestType.RESPONSE)
			call.setPayload(new StatusResponse().setCode(ResultCode.SUCCESS.getCode()).setMsg(ResultCode.SUCCESS.name()));
		return call.read();
	}

	private void event(String line) {
		events.add(line);
		System.out.println(line);
	}

	private synchronized void list(PrintStream o) {
		o.println("pc tokens: " + pcTokens);
		for (App a : apps.values()) o.println("app " + a.appId + " package=" + a.packageName + " pushUuid=" + a.pushUuid + " pcToken=" + a.pcToken);
		for (Session s : sessions.values()) o.println("logged in pcToken=" + s.pcToken + " package=" + s.label);
		for (Device d : devices.values()) o.println("device " + d.uuid + " package=" + d.packageName + " enabled=" + d.enabled + " tags=" + d.tags);
		o.println("access tokens: " + accessTokens.size() + ", push allowed: " + pushAllowed);
		for (Msg m : messages.values())
			o.println("message " + m.key + " [" + m.category + "] " + m.title + " | " + m.text
					+ (m.readAt >= 0 ? " read" : " unread") + (receiptAcks.contains(m.key) ? " acked" : "")
					+ (deviceAcks.containsKey(m.key) ? " deviceAck=" + deviceAcks.get(m.key) : ""));
		o.println("orders acked: " + orderAcks);
	}

	// ---------------------------------------------------------------- console

	/** Arguments: [host] [port]. Commands on stdin: push <title> | <text>, order <key> <payload>, list, quit. */
	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : DEFAULT_HOST;
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		StubServer server = new StubServer(host, port).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.isEmpty()) continue;
			String[] w = line.split("\\s+", 2);
			String rest = w.length > 1 ? w[1] : "";
			switch (w[0]) {
				case "push": {
					int bar = rest.indexOf('|');
					if (bar < 0 || rest.substring(0, bar).trim().isEmpty()) System.out.println("usage: push <title> | <text>");
					else server.push(rest.substring(0, bar).trim(), rest.substring(bar + 1).trim());
					break;
				}
				case "order": {
					String[] kp = rest.split("\\s+", 2);
					if (kp[0].isEmpty()) System.out.println("usage: order <key> <payload>");
					else server.order(kp[0], kp.length > 1 ? kp[1] : "");
					break;
				}
				case "list": server.list(System.out); break;
				case "quit": server.stop(); return;
				default: System.out.println("commands: push <title> | <text>, order <key> <payload>, list, quit");
			}
		}
		// stdin closed (e.g. started in the background): keep serving until the process is killed.
		Thread.currentThread().join();
	}
}
