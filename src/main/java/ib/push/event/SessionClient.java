/*
 * Keeps the single push session to the configured server: it opens the connection, logs in with
 * the stored PC token, applies the server's reconnect and ping policy, and tells other apps about
 * the registration by broadcast. tryLogin is the entry point; it decides whether to fetch a
 * service route first, reconnects, then calls requestLogin, counting each attempt in
 * ConnectionPrefs. routeManager is held from the start of a reconnect until its login or
 * disconnect finishes, and each success and failure branch releases it. All state lives in the
 * static instance and in the prefs stores, which ConfigFactory's callbacks also update.
 */
package ib.push.event;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import ib.a.net.core.AccountSessionClient;
import ib.android.util.Log;
import app.network.Envelope;
import app.network.NetworkClient;
import app.network.ResultRunnable;
import ib.mn.network.config.Config;
import ib.mn.network.config.ResultCode;
import ib.mn.network.lock.SemaphoreLock;
import ib.mn.network.prefs.ips.ConnectionPrefs;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.mn.network.prefs.ips.IpsTokenStore;
import ib.mn.network.prefs.ips.ServerPrefs;
import ib.mn.network.request.AsyncRequest;
import ib.mn.network.request.ResultSource;
import ib.mn.network.utils.DeviceInfoUtils;
import ib.mn.network.utils.PhoneUtil;
import ib.push.bridge.PushContextHolder;
import ib.push.helper.PushClientHelper;
import ib.push.helper.PushReceiver;
import ib.push.jobs.PushServiceUtil;
import ib.push.message.DeviceInfo;
import ib.push.message.EmptyMessage;
import ib.push.message.IntFieldsMessage;
import ib.push.message.PcTokenRequest;
import ib.push.message.ResponseInfo;
import ib.push.service.MnPushService;
import ib.push.service.PushDataSender;
import com.google.protobuf.InvalidProtocolBufferException;

public final class SessionClient
		extends NetworkClient {
	/**
	 * -1 means no ping yet, so the first pingIfDue call sees a huge elapsed time and sends.
	 */
	private static long lastPingTime = -1L;

	/**
	 * Built once at class load; restart() hands back this same object and never creates a new one.
	 */
	static SessionClient instance = new SessionClient(new ConfigFactory());

	/**
	 * Set true after a successful login reply and false whenever the connection is found closed.
	 */
	private boolean sessionLoggedIn = false;
	/**
	 * Acquired before each reconnect or disconnect and released in its callback, so the route work
	 * in tryLogin and reconnect cannot overlap.
	 */
	SemaphoreLock routeManager = new SemaphoreLock();

	private SessionClient(ResultSource source) {
		super(source);
	}

	/**
	 * Returns the existing singleton without touching the connection.
	 */
	public static final synchronized SessionClient restart() {
		return instance;
	}

	/**
	 * When connected, disconnects under routeManager and passes the disconnect result to callback.
	 * When not connected, clears the login flag and, if the network is up, restarts the push
	 * service; callback is never invoked on that path.
	 */
	public final void reconnect(final ResultRunnable callback) {
		if (Config.debugMode) {
			Log.d("reconnectTS()");
		}
		if (instance == null) {
			return;
		}
		if (isConnected()) {
			this.routeManager.acquire();
			if (Config.debugMode) {
				Log.d("isConnected() is true, call disconnect(callback)");
			}
			disconnect(new ResultRunnable(null) {
				@Override
				public final void run(boolean finished, Envelope request, Envelope response) {
					if (Config.debugMode) {
						Log.v("disconnect result : " + finished);
					}
					SessionClient.this.routeManager.release();
					if (callback != null)
					{
						callback.execute(finished, request, response);
					}
				}
			});
		} else {
			if (Config.debugMode) {
				Log.d("disconnected");
			}

			setSessionLoggedIn(false);

			// Without a network the service is not started, so the session stays down until a
			// later call finds the network up.
			if (PushServiceUtil.isNetworkAvailable(PushContextHolder.getContext())) {
				PushDataSender sender = PushDataSender.getInstance();
				if (sender != null) {
					MnPushService.actionStart(sender.getContext());
				}
			}
			else if (Config.debugMode) {
				Log.w(
						"Network is not valid currently... So, We have to skip actionStart()");
			}
		}
	}

	@Deprecated
	private boolean wasSessionLoggedIn() {
		return this.sessionLoggedIn;
	}

	/**
	 * getConnection, getUptime and wasSessionLoggedIn all return the same login flag.
	 */
	@Deprecated
	public final boolean getConnection() {
		return this.sessionLoggedIn;
	}

	public final boolean getUptime() {
		return this.sessionLoggedIn;
	}

	/**
	 * Other components are told of the change only when Config.autoReconnect is set; the flag
	 * itself is always updated.
	 */
	public final void setSessionLoggedIn(boolean loggedIn) {
		if (Config.debugMode) {
			Log.d("setSessionClientLogedin(" + loggedIn + ", " + this.sessionLoggedIn + "), " +
					Config.autoReconnect + ", " + (PushClientHelper.getContext() != null ? "true" : "false"));
		}

		this.sessionLoggedIn = loggedIn;

		if (Config.autoReconnect) {
			PushClientHelper.sendLoginChangeMessage(loggedIn);
		}
	}

	/**
	 * callback is called on every path except when getServiceRoute throws IllegalAccessException,
	 * so it must not be null.
	 */
	public final void tryLogin(final Context context, final Intent intent, final ResultRunnable callback) {
		String msg = null;

		if (Config.debugMode) {
			Log.d("isSessionClientLogedin(): " + this.sessionLoggedIn + ", isConnected(): " + isConnected());
		}
		// An existing logged-in, connected session is reported as success without any network
		// work.
		if ((this.sessionLoggedIn) &&
				(isConnected())) {
			if (Config.debugMode) {
				Log.w("tryLogin() - already exist session. end with no work.");
			}
			callback.execute(true, null, null);
			return;
		}
		IpsTokenStore.getPcToken(DeviceInfoUtils.getDeviceUuid());

		String TSServerIP = ServerPrefs.getTsServerDomain();

		long last_session_closed_time = ConnectionPrefs.getSessionClosedTime();
		int reconnet_count = ConnectionPrefs.getReconnectCount();
		int reconnect_current_count = ConnectionPrefs.getReconnectCurrentCount();

		// A route lookup is needed on the first connect (closed time still -1), when no server
		// host is stored, or when attempts are used up. For example, with a limit of 3 and 3
		// attempts made, 3 <= 3 forces the lookup.
		if ((last_session_closed_time == -1L) || (TSServerIP == null) || (reconnet_count <= reconnect_current_count)) {
			if (last_session_closed_time == -1L) {
				msg = "First Connect";
			} else if (TSServerIP == null) {
				msg = "Not Exist IP";
			} else if (reconnet_count <= reconnect_current_count) {
				msg = "Dead Reconnect Count";
			}
			if (Config.debugMode) {
				Log.v("tryLogin() - tryLoginWithPCRoute(). cause : ", msg);
			}
			try {
				// On success the same reconnect-then-login chain runs as in the direct path below.
				// On failure the caller gets false without a reconnect, and routeManager is never
				// taken.
				AccountSessionClient.restart().getServiceRoute(context, intent.getStringExtra("appid"), true, new ResultRunnable(null) {
					@Override
					public final void run(boolean success, Envelope request, Envelope response) {
						if (success) {
							SessionClient.this.routeManager.acquire();
							SessionClient.this.reconnect(context, new ResultRunnable(null) {
								@Override
								public final void run(boolean success, Envelope request, Envelope response) {
									// Counted whether or not the reconnect succeeded; a successful
									// login reply or a session close resets it.
									ConnectionPrefs.increaseReconnectCurrentCount();
									if (Config.debugMode) {
										Log.i(
												"tryLogin() - Try login. [" +
														ConnectionPrefs.getReconnectCurrentCount() + "/" +
														ConnectionPrefs.getReconnectCount() + "] " +
														success);
									}
									if (success) {
										SessionClient.this.requestLogin(context, intent, new ResultRunnable(null) {
											@Override
											public final void run(boolean success, Envelope request, Envelope response) {
												// The lock taken before reconnect is released only
												// once the login reply, or its error, has arrived.
												SessionClient.this.routeManager.release();
												callback.execute(success, null, null);
											}
										});
									} else {
										SessionClient.this.routeManager.release();
										if (Config.debugMode) {
											Log.e("TSSessionClient.tryLogin() - reconnectTS Error. stop service in S-PC.");
										}
										callback.execute(false, null, null);
									}
								}
							});
						} else {
							callback.execute(false, null, null);
							if (Config.debugMode) {
								Log.e("tryLogin() - getPCRoute() result = " + success);
							}
						}
					}
				});
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			if (Config.debugMode) {
				Log.v("tryLogin() - tryLoginWithoutPCRoute().");
			}
			// Direct path: a server host is known and attempts remain, so the stored route is
			// reused.
			this.routeManager.acquire();
			reconnect(context, new ResultRunnable(null) {
				@Override
				public final void run(boolean success, Envelope request, Envelope response) {
					ConnectionPrefs.increaseReconnectCurrentCount();
					if (Config.debugMode) {
						Log.i(
								"tryLogin() - Try login. [" + 
										ConnectionPrefs.getReconnectCurrentCount() + "/" +
										ConnectionPrefs.getReconnectCount() + "] " +
										success);
					}
					if (success) {
						SessionClient.this.requestLogin(context, intent, new ResultRunnable(null) {
							@Override
							public final void run(boolean success, Envelope request, Envelope response) {
								SessionClient.this.routeManager.release();
								callback.execute(success, null, null);
							}
						});
					} else {
						if (Config.debugMode) {
							Log.e("tryLogin() - reconnect Error. stop service in S-PC.");
						}
						SessionClient.this.routeManager.release();
						callback.execute(false, null, null);
					}
				}
			});
		}
	}

	/**
	 * Throttled to one ping per 300000 ms. With the last ping at 1,000,000 ms, a call at 1,200,000
	 * ms gives 200,000 and is ignored, while a call at 1,300,000 ms sends. Returns whether a ping
	 * was sent.
	 */
	public static boolean pingIfDue(Context context) {
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - lastPingTime;
		if (elapsedTime < 300000L) {
			if (Config.debugMode) {
				Log.d("Ping request ignored.. Last ping check timestamp:" + PushServiceUtil.formatDuration(lastPingTime));
			}
			return false;
		}
		if (Config.debugMode) {
			Log.d("send PING by force!");
		}
		Intent intent = new Intent("ib.push.service.ALM_ALIVE");
		String spcPackageName = IpsPrefs.getSpcPackageName();
		// The service intent goes to the stored SPC package when one is set, otherwise to this
		// app.
		intent.setPackage(spcPackageName != null ? spcPackageName : context.getPackageName());
		context.startService(intent);
		// Taken after startService, so the throttle counts from when the ping was sent.
		lastPingTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * Only the last try-login time is reset; the login flag and connection are untouched.
	 */
	public static void clearSession() {
		ConnectionPrefs.resetLastTryLoginTime();
	}

	@Override
	public final void start() {
	}

	/**
	 * Sends the login request asynchronously. processPair handles a server reply and processSingle
	 * a failed exchange, and callback is called exactly once in either case.
	 */
	private void requestLogin(final Context context, final Intent intent, final ResultRunnable callback) {
		new AsyncRequest(context, instance) {
			@Override
			protected final Envelope getSequence() {
				if (Config.debugMode) {
					Log.d("requestLogin().onPreExecute() - MPCPTS_Login");
				}
				PcTokenRequest requestInfo = new PcTokenRequest();
				// The token is looked up by device UUID, and the label is this app's package name.
				requestInfo.setPcToken(IpsTokenStore.getPcToken(DeviceInfoUtils.getDeviceUuid())).setLabel(context.getPackageName());

				Envelope envelope = new Envelope();
				envelope.setVersion("1.0.0");
				envelope.setType(Envelope.REQUEST);
				envelope.setMethodId(250301424);
				envelope.setPayload(requestInfo);

				return envelope;
			}

			@Override
			protected final Object processPair(Envelope requestEnvelope, Envelope resultEnvelope) {
				ResponseInfo serverResponse = (ResponseInfo) resultEnvelope.getPayload();
				if (Config.debugMode) {
					Log.dd(new Object[] {"requestLogin().onResult() - MPCPTS_Login ResultCode = ", serverResponse.getResponseCode().getMsg()});
				}
				// The try-login time is reset on any reply, successful or not.
				ConnectionPrefs.resetLastTryLoginTime();

				int resultCode = serverResponse.getResponseCode().getCode().intValue();
				if (resultCode == ResultCode.SUCCESS.getCode()) {
					SessionClient.this.setSessionLoggedIn(true);

					ConnectionPrefs.resetReconnectCurrentCount();

					// -1 marks a policy field the reply did not carry; the checks below skip any
					// value that is not positive.
					int pingInterval = -1;
					int reConnectTimeout = -1;
					int reConnectCount = -1;
					int connectDelay = -1;

					PushDataSender sender = PushDataSender.getInstance();

					IntFieldsMessage requestInfo = serverResponse.getInfo();
					if (requestInfo != null) {
						pingInterval = requestInfo.getFirstValue();
						reConnectTimeout = requestInfo.getSecondValue();
						reConnectCount = requestInfo.getThirdValue();
						connectDelay = requestInfo.getFourthValue();
					}
					if (Config.debugMode) {
						Log.ii(new Object[] {
								"requestLogin().onResult() - Policy field value :: ", "\nping interval = ", Integer.valueOf(pingInterval), "\nconnect_delay = ",
								Integer.valueOf(connectDelay), "\nreconnet_timeout = ", Integer.valueOf(reConnectTimeout), "\nreconnect_count = ",
								Integer.valueOf(reConnectCount), "\npcRoutePeriod = ", Integer.valueOf(-1), "\nUseLocalPolicy = ",
								Boolean.valueOf(ConnectionPrefs.isUseLocalPolicy())});
					}
					// With a local policy all server values are ignored and only logged.
					if (ConnectionPrefs.isUseLocalPolicy()) {
						if (Config.debugMode) {
							Log.dd(new Object[] {
									"Server Policy is Ignored!!!", "\nping interval = ", Long.valueOf(ConnectionPrefs.getAliveTerm() / 1000L), "\nconnect_delay = ",
									Long.valueOf(ConnectionPrefs.getConnectDelay()), "\nreconnet_timeout = ",
									Long.valueOf(ConnectionPrefs.getReconnectRetryTimeInterval() / 1000L),
									"\nreconnect_count = ", Integer.valueOf(ConnectionPrefs.getReconnectCount()), "\npcRoutePeriod = ", Long.valueOf(
											ConnectionPrefs.getPcRoutePeriod()), "\nUseLocalPolicy = ", Boolean.valueOf(ConnectionPrefs.isUseLocalPolicy())});
						}
					} else {
						// Server values are seconds and are stored in milliseconds: a connectDelay
						// of 30 becomes 30000. Zero or negative values leave the stored setting
						// alone.
						if (connectDelay > 0) {
							ConnectionPrefs.setConnectDelay(connectDelay * 1000);
						}
						if (reConnectTimeout > 0) {
							ConnectionPrefs.setReconnectRetryTimeInterval(reConnectTimeout * 1000);
						}
						if (reConnectCount > 0) {
							ConnectionPrefs.setReconnectCount(reConnectCount);
						}
						if (pingInterval > 0) {
							// The sender, if present, is handed the alive term as read back from
							// ConnectionPrefs after the update.
							ConnectionPrefs.setMaxAliveTerm(pingInterval * 1000);
							if (sender != null) {
								sender.sendAlive(ConnectionPrefs.getAliveTerm(), true);
							}
						}
					}
					// The caller is told of success before the SPC broadcast goes out.
					callback.execute(true, null, null);
					SessionClient.this.sendSetSpcBroadcast(context);
				} else if (resultCode == ResultCode.INVALID_TOKEN.getCode()) {
					if (Config.debugMode) {
						Log.e("requestLogin() fail. Cause invalid token.");
					}
					String callerAppId = null;

					int packageVersion = intent.getIntExtra("lib_version_code", -1);

					String pid = DeviceInfoUtils.getDeviceUuid();

					IpsTokenStore.setPcToken(null, pid);

					callerAppId = intent.getStringExtra("appid");

					IpsTokenStore.setPushUuid(callerAppId, null);
					if (packageVersion >= 10000) {
						IpsTokenStore.setPcToken(null, pid);

						IpsTokenStore.setAccessToken(intent.getStringExtra("appid"), null, pid);
					}
					callback.execute(false, requestEnvelope, resultEnvelope);
					// The app is notified by broadcast after the callback has run.
					notifyErrorToApp(context);
				} else {
					if (Config.debugMode) {
						Log.e("requestLogin() fail. stop service in S-PC.");
					}
					callback.execute(false, null, null);
				}
				return null;
			}

			// Logs the single envelope and reports failure with no envelopes.
			@Override
			protected final Object processSingle(Envelope responseEnvelope) {
				if (Config.debugMode) {
					Log.e("requestLogin().onError() - " + responseEnvelope.toString());
				}
				callback.execute(false, null, null);
				return null;
			}
		}.enqueue();
	}

	/**
	 * Broadcasts a registration error carrying INVALID_TOKEN to apps in the stored PC category;
	 * without a category nothing is sent.
	 */
	private static void notifyErrorToApp(Context context) {
		if (IpsPrefs.getPcCategory() != null) {
			Intent intent = new Intent();
			intent.setAction("ib.push.receiver.REGISTRATION");
			intent.putExtra("pea_package_name", context.getPackageName());
			intent.putExtra("regType", PushReceiver.RegistrationStatus.REGISTER_ERROR.getCode());
			intent.putExtra("regErrorMessge", PushReceiver.PushErrorCode.INVALID_TOKEN.name());
			intent.addCategory(IpsPrefs.getPcCategory());
			// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get the broadcast; it
			// exists from API 12, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			context.sendBroadcast(intent);
		} else {
			Log.e("notifyErr2App() - Category is null!!");
		}
	}

	/**
	 * Sends an empty session-check request. A reply passes true and both envelopes to callback; an
	 * error passes false and no envelopes.
	 */
	public final void requestSessionCheck(Context context, final ResultRunnable callback) {
		new AsyncRequest(context, instance) {
			@Override
			protected final Envelope getSequence() {
				if (Config.debugMode) {
					Log.d("requestSessionChk().onPreExecute() - SESSION_CHECK");
				}
				EmptyMessage request = new EmptyMessage();

				Envelope envelope = new Envelope();
				envelope.setVersion("1.0.0");
				envelope.setType(Envelope.REQUEST);
				envelope.setMethodId(244317941);
				envelope.setPayload(request);

				return envelope;
			}

			@Override
			protected final Object processPair(Envelope requestEnvelope, Envelope resultEnvelope) {
				if (Config.debugMode) {
					Log.d("requestSessionChk().onResult() - SESSION_CHECK");
				}
				callback.execute(true, requestEnvelope, resultEnvelope);
				return null;
			}

			@Override
			protected final Object processSingle(Envelope responseEnvelope) {
				Log.d("requestSessionChk().onError() - SESSION_CHECK");
				callback.execute(false, null, null);
				return null;
			}
		}.enqueue();
	}

	/**
	 * Returns null when no PC token is stored, which makes sendSetSpcBroadcastWithAction send
	 * nothing.
	 */
	private static Intent buildRegisteredIntent(Context context) {
		DeviceInfo pcToken = IpsTokenStore.getPcToken(DeviceInfoUtils.getDeviceUuid());
		if (pcToken == null) {
			return null;
		}
		Intent intent = new Intent("ib.push.SET_REGISTERED_PCID");
		try {
			// If the token cannot be read, the intent is still built and sent without the pctoken
			// extra.
			intent.putExtra("pctoken", pcToken.read());
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		boolean isRegisterWithSPC = false;

		String spcPkgName = IpsPrefs.getSpcPackageName();
		String spcVerName = IpsPrefs.getSpcVersion();

		// The SPC package is named as the PC app only if it is set, is not this app and is
		// installed; otherwise this app names itself with version 1.0.0.
		if ((!TextUtils.isEmpty(spcPkgName)) &&
				(!context.getPackageName().equals(spcPkgName)) && PhoneUtil.isPackageInstalled(context, spcPkgName)) {
			isRegisterWithSPC = true;
		}

		intent.putExtra("sender_pkgname", context.getPackageName());
		intent.putExtra("sender_version", "1.0.0");
		if (isRegisterWithSPC) {
			intent.putExtra("pcappid", spcPkgName);
			intent.putExtra("pcapp_version", spcVerName);
		} else {
			intent.putExtra("pcappid", context.getPackageName());
			intent.putExtra("pcapp_version", "1.0.0");
		}
		return intent;
	}

	public final void sendSetSpcBroadcast(Context context) {
		// An empty action means no event_action extra is added.
		String eventAction = "";
		sendSetSpcBroadcastWithAction(context, eventAction);
	}

	private void sendSetSpcBroadcastWithAction(Context context, String action) {
		if (!IpsPrefs.isUseSpcMode()) {
			return;
		}
		Intent intent = buildRegisteredIntent(context);
		if (intent == null) {
			return;
		}
		if (!TextUtils.isEmpty(action)) {
			intent.putExtra("event_action", action);
		}
		sendSpcIntent(context, intent);
	}

	private static void sendSpcIntent(Context context, Intent intent) {
		// SPC mode is checked again and a null intent is dropped; a missing category still sends
		// the broadcast, only without a category.
		if ((IpsPrefs.isUseSpcMode()) &&
				(intent != null)) {
			String spcCategory = IpsPrefs.getPcCategory();
			if (spcCategory != null) {
				intent.addCategory(spcCategory);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			if (Config.debugMode) {
				Log.e("sendSetSPCBroadcast(): " + intent.toString());
			}
			context.sendBroadcast(intent);
		}
	}
}
