/*
 * Drives the push connection as a state machine over the shared PushMind value. The static action*
 * helpers send start, stop, traffic and alive intents to the service, and the on* handlers react
 * to those intents and to the ALM_* alarms this class schedules through NetworkConnection. A start
 * request moves the mind to ACTIVE and begins a connection phase, which instead enters FORCEWAIT
 * while a stored wait time remains. A stop request moves the mind to INACTIVE and cancels the
 * force and alive alarms. The alive alarm runs a session check whose reply sets the next alive
 * countdown or triggers a reconnect, while traffic pushes the alive alarm back and starts collect
 * alarms that repeat until the history is empty.
 */
package ib.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import ib.a.net.core.AccountSessionClient;
import ib.android.util.Log;
import ib.mn.network.prefs.ips.ConnectionPrefs;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.mn.network.config.Config;
import app.network.NetworkConnection;
import app.network.ResultRunnable;
import app.network.Envelope;
import ib.push.event.SessionClient;
import ib.push.message.CountMessage;
import ib.push.jobs.PushServiceUtil;

public abstract class BasePushService extends PushService {

    @Override
    public String getWorkerTag() {
        return "IPS_svc";
    }


    /**
     * Sends START_SERVICE carrying the appid that IpsPrefs holds for the caller's package; like
     * every helper routed through startServiceWithAction, it does nothing while push is denied.
     */
    public static void actionStart(Context context) {
        if(Config.debugMode) Log.d("actionStart() called by "+ Log.getCaller() +" / packageName : "+ context.getPackageName());
        Intent intent = new Intent();
        intent.putExtra("appid", IpsPrefs.getApplicationId(context.getPackageName()));
        startServiceWithAction(context, "ib.push.service.START_SERVICE", intent);
    }


    /**
     * Same start action, but the given intent's extras are forwarded as they are; a null intent
     * sends the action with only the lib_version_code extra.
     */
    public static void actionStart(Context context, Intent intent) {
        if(Config.debugMode) Log.d("actionStart()  called by "+ Log.getCaller() +", " + (intent != null ? intent.toString() : "null"));
        startServiceWithAction(context, "ib.push.service.START_SERVICE", intent);
    }

    public static void actionStop(Context context) {
        if(Config.debugMode) Log.e("actionStop() called by " + Log.getCaller());
        startServiceWithAction(context, "ib.push.service.STOP_SERVICE", null);
    }

    /**
     * No extras are sent, so onTraffic reads traffic_by_write as its default true and also
     * schedules a collect and a flush.
     */
    public static void actionTraffic(Context context) {
        startServiceWithAction(context, "ib.push.service.DAT_TRAFFIC", null);
    }

    /**
     * Unlike the other helpers, this calls startService directly with an action-only intent, so it
     * skips the push-deny check and the service class lookup in startServiceWithAction. It
     * addresses the spc package when one is stored, else the caller's own package.
     */
    public static void actionAlive(Context context, long nextTerm) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        String spcPackageName = IpsPrefs.getSpcPackageName();
        if(spcPackageName != null) intent.setPackage(spcPackageName);
        else intent.setPackage(context.getPackageName());
        intent.setAction("ib.push.service.DAT_ALIVE");
        // 양수인 alive term 만 수신측에서 적용된다.
        if (nextTerm > 0L) {
            // When the extra is left out, onAlive reads the default -1, which keeps the stored
            // alive term.
            intent.putExtra("aliveTerm", nextTerm);
        }

        context.startService(intent);
    }

    public static void actionAlive(Context context) {
        actionAlive(context, -1L);
    }

    // ----------------------------------------------------------------------------------------------------//

    @Override
    protected void onActionStop(Intent intent) {

        if(Config.debugMode) Log.v("onActionStop() - STT - " + getMind());

        // INACTIVE and FORCEWAIT are left alone; from FORCEWAIT, setMind would refuse INACTIVE
        // anyway while wait time remains. ACTIVE, LONGWAIT and NONE become INACTIVE and lose their
        // force and alive alarms through onPhaseStop.
        switch (getMind()) {
            case INACTIVE:
            case FORCEWAIT:
                break;

            case ACTIVE:
            case LONGWAIT:
                setMind(PushMind.INACTIVE);
                onPhaseStop();
                break;

            case NONE:
                setMind(PushMind.INACTIVE);
                onPhaseStop();
                break;

            // Not reached for the five PushMind values; the exception is created only so a stack
            // trace is logged in debug mode.
            default:
                try {
                    throw new Exception("unknown state");
                } catch (Exception e) {
                    if(Config.debugMode) Log.e(e);
                }
                break;
        }

        if(Config.debugMode) Log.v("onActionStop() - END");
    }


    @Override
    protected void onActionStart(Intent intent) {
        if(Config.debugMode) Log.v("onActionStart() - STT");

        // 수신/발신 차단 체크
        boolean isDeny = IpsPrefs.isPushDeny();

        // While push is denied, the mind is not changed and no connection is attempted.
        if (!isDeny) {
            switch (getMind()) {
                // INACTIVE and NONE become ACTIVE before onPhaseStart, so the onWaitImpl call
                // inside onPhaseStart is not stopped by its FORCEWAIT guard.
                case INACTIVE:
                    setMind(PushMind.ACTIVE);
                    onPhaseStart(intent);
                    break;

                // Starts are ignored here; the ALM_LONG alarm set by onLongWait resumes the
                // service through onAlarmLongWait.
                case LONGWAIT:
                    // do nothing
                    break;

                case FORCEWAIT:
                    // A remaining wait of zero or less from getForceWaitTime means the FORCEWAIT period is
                    // over. Otherwise the request is dropped and ALM_FORCE retries later.
                    if (ConnectionPrefs.getForceWaitTime() <= 0) {
                        // 접속 중단 시간이 지난 경우 다시 시작
                        setMind(PushMind.ACTIVE);
                        onPhaseStart(intent);
                    }
                    break;

                // Already ACTIVE: phase setup and the force-wait check are skipped and
                // onFirstConnect runs directly.
                case ACTIVE:
                    onFirstConnect(intent);
                    break;

                case NONE:
                    setMind(PushMind.ACTIVE);
                    onPhaseStart(intent);
                    break;

                default:
                    try {
                            throw new Exception("unknown state");
                        } catch (Exception e) {
                        if(Config.debugMode) Log.e(e);
                    }
                    break;
            }
        } else {
            if(Config.debugMode) Log.e("onActionStart() - Push deny. End with no work.");
        }

        if(Config.debugMode) Log.v("onActionStart() - END");
    }

    @Override
    protected void onAlarmLongWait(Intent intent) {
        if(Config.debugMode) Log.v("onAlarmLongWait() - STT");

        // Forcing ACTIVE first routes onActionStart into its ACTIVE branch and onFirstConnect. If
        // the mind is FORCEWAIT with wait time left, setMind refuses and the FORCEWAIT branch of
        // onActionStart decides instead.
        setMind(PushMind.ACTIVE);
        onActionStart(intent);

        if(Config.debugMode) Log.v("onAlarmLongWait() - END");
    }

    @Override
    protected void onAlarmForceWait(Intent intent) {
        if(Config.debugMode) Log.v("onAlarmForceWait() - STT");

        // The mind stays FORCEWAIT here. onActionStart resumes only if getForceWaitTime reports that the
        // wait is over.
        onActionStart(intent);

        if(Config.debugMode) Log.v("onAlarmForceWait() - END");
    }

    @Override
    protected void onAlarmAlive(Intent intent) {
        if(Config.debugMode) Log.v("onAlarmDead() - STT");

        onAlarmAliveImpl();

        if(Config.debugMode) Log.v("onAlarmDead() - END");
    }

    /**
     * Runs a session check and plans the next alive cycle from its result. The callback always
     * reports the outcome to ConnectionPrefs.onAliveCheck; on success it hands PushDataSender the
     * next countdown, and on failure it calls reconnect on SessionClient.
     */
    private void onAlarmAliveImpl() {
    	SessionClient.restart().requestSessionCheck(this, new ResultRunnable(null) {
    		@Override
    		public void run(boolean isSuccess, Envelope header, Envelope payload) {

                // With autoReconnect set, a PING_CHECK broadcast limited to this app's package
                // reports the result and the current alive term, raw and formatted.
                if (Config.autoReconnect) {
                    Bundle bundle = new Bundle();
                    bundle.putString("event", "MnNetworkService-onAlarmAliveImpl");
                    bundle.putString("value", "isSuccess:"+ isSuccess +", getAliveTerm():" + ConnectionPrefs.getAliveTerm() + ", " + PushServiceUtil.formatDuration(ConnectionPrefs.getAliveTerm()));
                    Intent intent = new Intent("ib.push.PING_CHECK");
                    intent.setPackage(getBaseContext().getPackageName());
                    intent.putExtra("bundle", bundle);
                    getBaseContext().sendBroadcast(intent);
                }

    			getBaseContext();
    			ConnectionPrefs.onAliveCheck(isSuccess);

    			if (isSuccess) {
    				PushDataSender psDataSender = PushDataSender.getInstance();
    				// Without a PushDataSender instance the success path stops here, after
    				// onAliveCheck has already recorded the result.
    				if (psDataSender == null) {
    					if(Config.debugMode) Log.e("requestSessionChk().onResult() - PushDataListener is null. End with no work.");
    					return;
    				}

    				// An empty reply falls back to sendAlive(20L, false); otherwise the
    				// CountMessage value is multiplied by 1000, so a value of 30 gives
    				// sendAlive(30000, true).
    				if(payload.getPayload() == null) {
    					if(Config.debugMode) Log.d("requestSessionChk().onResult() - SESSION_CHECK message is null.");
    					psDataSender.sendAlive(20L, false);
    				} else {
            			CountMessage message = (CountMessage)payload.getPayload();
    					int countDown = message.getValue();
    					if(Config.debugMode) Log.dd("requestSessionChk().onResult() - SESSION_CHECK PingInterval = ", countDown);
    					psDataSender.sendAlive(countDown * 1000, true);
    				}

    			} else {
    				if(Config.debugMode) Log.d("requestSessionChk().onError() - SESSION_CHECK");
    				SessionClient.restart().reconnect(null);
    			}
    		}
    	});
    }

    @Override
    protected void onAlarmCollect(Intent intent) {
        if(Config.debugMode) Log.v("onAlarmCollect() - STT");

        // Any history left makes onNetworkTraffic schedule ALM_COLLECT again 13000 ms out and
        // flush, so collect alarms keep repeating until the history size reaches zero.
        int historyCount = SessionClient.restart().getHistorySize(Long.MAX_VALUE);
        if (historyCount <= 0) {
            if(Config.debugMode) Log.i("onAlarmCollect(): Not collect again.");
        } else {
            if(Config.debugMode) Log.ii("onAlarmCollect(): Collect again. Current history size=", historyCount);
            onNetworkTraffic();
        }

        if(Config.debugMode) Log.v("onAlarmCollect() - END");
    }


    @Override
    protected void onAlarmReroute(Intent intent) {
        if(Config.debugMode) Log.v("onAlarmReroute() - STT");

        try {
            // The route callback calls onReroute whatever isSuccess is, so the reroute alarm keeps
            // repeating after failed requests; the IllegalAccessException path schedules nothing.
            AccountSessionClient.restart().getServiceRoute(getBaseContext(), intent.getStringExtra("appid"), true, new ResultRunnable(null) {
                @Override
                public void run(boolean isSuccess, Envelope header, Envelope payload) {
                    onReroute(intent);
                }
            });
        } catch (IllegalAccessException e) {
            if(Config.debugMode) e.printStackTrace();
        }

        if(Config.debugMode) Log.v("onAlarmReroute() - END");
    }


    @Override
    protected void onReroute(Intent intent) {
        long pcRoutePeriod = ConnectionPrefs.getPcRoutePeriod();
        // A period of zero or less turns rerouting off: no ALM_REROUTE is scheduled, so the chain
        // driven by onAlarmReroute stops.
        if(pcRoutePeriod > 0) {
            if(Config.debugMode) Log.ii("onReroute() - Start scehdule period : ", pcRoutePeriod);
            NetworkConnection.scheduleAction(this, "ib.push.service.ALM_REROUTE", ConnectionPrefs.getPcRoutePeriod());
        }
    }


    @Override
    protected void onTraffic(Intent intent) {
        // A missing traffic_by_write counts as write traffic. Every traffic intent refreshes the
        // alive alarm through the throttled onAliveImpl(true); only write traffic also schedules a
        // collect and flushes.
        boolean isWriteTraffic = intent.getBooleanExtra("traffic_by_write", true);
        onAliveImpl(true);

        if(isWriteTraffic) {
            if(Config.debugMode) Log.d("onTraffic() - by channel write.");
            onNetworkTraffic();
        }
    }

    @Override
    protected void onAlive(Intent intent) {
        if(Config.debugMode) Log.v("onAlive() - STT");
        long aliveTerm = intent.getLongExtra("aliveTerm", -1L);
        boolean aliveTermUpdate = intent.getBooleanExtra("aliveTerm_update", true);
        onAliveImpl(aliveTerm, aliveTermUpdate);

        if(Config.debugMode) Log.v("onAlive() - END");
    }

    /**
     * alive 액션이 발생되었을 경우 alive 알람을 재지정한다.
     * 양수의 alive term 이 지정되면 (isUpdate 시 저장 후) 바로 알람을 재지정하고,
     * 그 외에는 현재의 Alive Term 으로 진행한다.
     * 
     * @param countDown 지정된 alive term (ms)
     * @param isUpdate 지정된 alive term 저장 여부
     */
    private void onAliveImpl(long countDown, boolean isUpdate) {
        if(Config.debugMode) Log.v("onAliveImpl(" + countDown +", " + isUpdate +")");

        // DAT_ALIVE 에 alive time 이 지정된 경우의 처리::
        if (0 < countDown) {
            // An explicit positive term skips the three-second throttle: onAliveImpl(false)
            // reschedules at once, even right after another alive.
            if (isUpdate) {
                ConnectionPrefs.setMaxAliveTerm(countDown);
            }
            onAliveImpl(false);
        }
        else {
            // positive 값 이외가 들어왔을 경우 현재의 Alive Term 그대로 진행
            onAliveImpl(true);
        }
    }

    /**
     * Sets ACTIVE first, so an alive or traffic event also lifts INACTIVE, NONE or LONGWAIT, and
     * returns early only while FORCEWAIT has wait time left. With the check on, calls within 3000
     * ms of the last alive stamp are dropped: a stamp at 10000 ms uptime and traffic at 12000 ms
     * gives 2000 ≤ 3000, so no new alarm. Otherwise the stamp is renewed and ALM_ALIVE is
     * rescheduled after getAliveTerm() ms.
     */
    private void onAliveImpl(boolean aliveTermCheck) {
        if (!setMind(PushMind.ACTIVE)) {
            if(Config.debugMode) Log.e("onAliveImpl() - Current mind is FORCEWAIT. End with no work.");
            return;
        }

        if(aliveTermCheck) {
            if(SystemClock.elapsedRealtime() - getAliveTime() <= 3000) return;
        }
        // This stamp is what both the throttle above and checkAlive measure from.
        setAliveTime();

        long countDown = ConnectionPrefs.getAliveTerm();
        if(Config.debugMode) Log.ii("Push service alive count down for ", countDown, " ms.");

        Log.v("onAliveImpl() -> ServiceUtil.startSchedule() countDown: "+ countDown);
        // Check alive 처리
        NetworkConnection.scheduleAction(this, "ib.push.service.ALM_ALIVE", countDown);
    }

    /**
     * wait 액션이 발생되었을 때, 지정된 대기시간(최대 하루) 동안 접속하지 않는다 (FORCEWAIT).
     * 
     * @param intent 대기시간("waitTerm")이 담겨있는 Intent
     */
    @Override
    protected void onWait(Intent intent) {
        if(Config.debugMode) Log.v("onWait() - STT");

        onWaitImpl(intent.getLongExtra("waitTerm", -1L));

        if(Config.debugMode) Log.v("onWait() - END");
    }

    /**
     * Returns false without changes when the mind is already FORCEWAIT or countDown is zero or
     * negative. Otherwise the wait is capped at 86400000 ms, so a request for 100000000 becomes
     * 86400000.
     */
    private boolean onWaitImpl(long countDown) {
        if (getMind() == PushMind.FORCEWAIT) {
            if(Config.debugMode) Log.e("onWaitImpl(): Already wait state. End with no work.");
            return false;
        }

        if (countDown <= 0) {
            if(Config.debugMode) Log.i("onWaitImpl(): Negative time. Canceled.");
            return false;
        }

        if (countDown > 86400000L) {
            countDown = 86400000L;
        }

        // 접속시도 시작 알람작동을 위한 정보 digest
        setMind(PushMind.FORCEWAIT);
        // The mind is switched to FORCEWAIT before the wait time is stored, and the pending force
        // and alive alarms are cancelled so that only the new ALM_FORCE below remains.
        onPhaseStopImpl();

        // While getForceWaitTime stays positive, setMind refuses every other state.
        ConnectionPrefs.setForceWaitTime(countDown);
        if(Config.debugMode) Log.ii("Push service will retry after ", countDown, " ms, by FORCEWAIT");
        NetworkConnection.scheduleAction(this, "ib.push.service.ALM_FORCE", countDown);

    	SessionClient.restart().reconnect(null);

        return true;
    }

    // ----------------------------------------------------------------------------------------------------//

    /**
     * FORCEWAIT, ALIVE 알람을 취소한다.
     */
    protected void onPhaseStop() {
        if(Config.debugMode) Log.v("onPhaseStop() - STT");

        onPhaseStopImpl();

        if(Config.debugMode) Log.v("onPhaseStop() - END");
    }

    /**
     * Only ALM_FORCE and ALM_ALIVE are cancelled; ALM_LONG, ALM_COLLECT and ALM_REROUTE stay
     * scheduled.
     */
    private void onPhaseStopImpl() {
        Log.v("onPhaseStopImpl() -> ServiceUtil.stopSchedule()");
        NetworkConnection.cancelAction(this, "ib.push.service.ALM_FORCE");
        NetworkConnection.cancelAction(this, "ib.push.service.ALM_ALIVE");
    }

    /**
     * 접속상태에 대한 복원 시도 시작 액션
     */
    protected void onPhaseStart(Intent intent) {
        if(Config.debugMode) Log.v("onPhaseStart() - STT");
        // 1. 접속 중단 정책 검토
        long countDown = ConnectionPrefs.getForceWaitTime();
        // A stored force wait takes priority over connecting: onWaitImpl enters FORCEWAIT and the
        // phase ends. When it returns false, for example because the mind is already FORCEWAIT,
        // the connection check below still runs.
        if (0 < countDown) {
            if (onWaitImpl(countDown)) {
                return;
            }
        }

        // 2. 연결 여부 검토: 이미 연결되어 있지 않으면 접속 시작 처리
        if(SessionClient.restart().getConnection() && SessionClient.restart().isConnected()) {
            if(Config.debugMode) Log.v("onPhaseStart() - TSSessionClient.getInstance().isConnected() : true");
        } else {
            // Reached when either getConnection() or isConnected() is false.
            onFirstConnect(intent);
        }

        if(Config.debugMode) Log.v("onPhaseStart() - END");
    }

    protected boolean checkAlive() {
        long currentTime = SystemClock.elapsedRealtime();
        // Allows the alive term plus 30 seconds of slack: with a 60000 ms term, an alive stamp
        // 80000 ms old still counts, one 95000 ms old does not. Before any setAliveTime the stored
        // -1 makes the difference the full uptime plus one.
        if(currentTime - getAliveTime() < ConnectionPrefs.getAliveTerm() + 30000) {
            return true;
        }

        return false;
    }

    /**
	 * LongWait 상태를 검토한다.<br/>
	 * 마지막 로그인 시도 이후 경과시간이 재접속 정책기간에 못 미치면
	 * 남은 시간 후 재접속 알람을 등록하고 LONGWAIT 로 진입한다.<br/>
	 * @return true : 동작을 중단해야 함 (FORCEWAIT 또는 LONGWAIT) <br/>
	 * 	       false : 정상적인 경우로 진행해도 좋음
	 */
    protected synchronized boolean onLongWait() {
    	if(Config.debugMode) Log.v("onLongWait() - STT - " + getMind());

        if (getMind() == PushMind.FORCEWAIT) {
            if(Config.debugMode) Log.e("onLongWait() - Current mind is FORCEWAIT. End with no work. - 1");
            return true;
        }

        // Time from the last login attempt to the session close; a positive value is taken off the
        // retry interval. Example: interval 60000 and close 20000 ms after the try give policyTerm
        // 40000; with 10000 ms elapsed since the try, ALM_LONG is set 30000 ms out.
        long sessionConnectTerm = ConnectionPrefs.getSessionClosedTime() - ConnectionPrefs.getLastTryLoginTime();
        long reconnectTime = ConnectionPrefs.getReconnectRetryTimeInterval();
        if(Config.debugMode) Log.i("sessionConnectTerm vs reconnectTime = " + sessionConnectTerm + " : "+ reconnectTime );
        long policyTerm = sessionConnectTerm <= 0 ? reconnectTime : reconnectTime - sessionConnectTerm;

        long elapsed = System.currentTimeMillis()- ConnectionPrefs.getLastTryLoginTime();
        if(Config.debugMode) Log.i("elapsed vs policyTerm = "+elapsed+" : "+ policyTerm);
        if (elapsed < policyTerm) {
            // Stop all phased schedule.
            onPhaseStopImpl();

            // This fails only while FORCEWAIT wait time remains; then nothing is scheduled and
            // true still tells the caller to stop.
            if (!setMind(PushMind.ACTIVE)) {
                if(Config.debugMode) Log.e("onLongWait() - Current mind is FORCEWAIT. End with no work. - 2");
                return true;
            }

            long countDown = policyTerm - elapsed;
            if(Config.debugMode) Log.i("Push service will retry after "+ countDown +" ms(" + PushServiceUtil.formatDuration(countDown) +"), by LONGWAIT");
            if (getMind() != PushMind.LONGWAIT) {
                NetworkConnection.scheduleAction(this, "ib.push.service.ALM_LONG", countDown);
                setMind(PushMind.LONGWAIT);
            }
           
            if(Config.debugMode) Log.v("onLongWait() - END with enter the LONGWAIT");
            return true;
        } else {
        	// The policy period has passed, so the mind becomes ACTIVE (unless FORCEWAIT still
        	// holds) and false lets the caller go on connecting.
        	setMind(PushMind.ACTIVE);
        	
        	if(Config.debugMode) Log.v("onLongWait() - " + elapsed + " is larger than " + policyTerm + " - NO ACTION!"); 
        }
        
        if(Config.debugMode) Log.v("onLongWait() - END without LONGWAIT");
        return false;
    }

    /**
     * Elapsed-realtime stamp of the last network traffic; static, so one value is shared by every
     * instance in the process.
     */
    protected static long lastTrafficTime = 0;
    
    /**
     * 네트워크 트래픽 발생 시각을 기록하고, 전송 기록 처리 알람을 등록한 뒤 flush 한다.
     */
    protected void onNetworkTraffic() {
    	lastTrafficTime = SystemClock.elapsedRealtime();
    	// ALM_COLLECT is set 13000 ms out on each traffic event, then flush is called on the
    	// session client.
    	NetworkConnection.scheduleAction(this, "ib.push.service.ALM_COLLECT", 13000L);
        SessionClient.restart().flush();
    }
}
