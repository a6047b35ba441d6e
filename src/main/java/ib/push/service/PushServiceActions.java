package ib.push.service;

/**
 * Push System 과 통신에 필요한 Action 및 데이터 key 지정
 */
public final class PushServiceActions {

    /**
     * 서비스를 종료한다.
     */
    private static String stopServiceAction = "ib.push.service.STOP_SERVICE";

    /**
     * 서비스를 시작한다.
     */
    private static String startServiceAction = "ib.push.service.START_SERVICE";


    /**
     * These action strings must match the literals spelled out in BasePushService and
     * PushServiceBase. Those classes do not read these fields, so any rename has to be made in
     * both places.
     */
    private static String registerAction = "ib.push.service.REGISTER";

    private static String unregisterAction = "ib.push.service.UNREGISTER";

    /**
     * 접속중단시(LongWait) 재접속 시도 알람 Action
     */
    private static String longAlarmAction = "ib.push.service.ALM_LONG";

    /**
     * onWait() 으로 인해 접속중단 상태(ForceWait)에서 재접속 시도 알람 Action
     */
    private static String forceAlarmAction = "ib.push.service.ALM_FORCE";

    /**
     * 세션 확인을 위한 주기적 alive 알람 Action
     */
    private static String aliveAlarmAction = "ib.push.service.ALM_ALIVE";

    /**
     * 네트워크 전송 기록 처리 지연 발송을 위한 Alarm 수신 Action
     */
    private static String collectAlarmAction = "ib.push.service.ALM_COLLECT";

    /**
     * PC Re-routing 요청 Alarm 수신 Action
     */
    private static String rerouteAlarmAction = "ib.push.service.ALM_REROUTE";

    // Data Actions
    /**
     * 네트워크 전송 트래픽 발생을 통보
     */
    private static String trafficDataAction = "ib.push.service.DAT_TRAFFIC";

    /**
     * alive count down 값을 갱신하고 alive 알람을 재지정
     */
    private static String aliveDataAction = "ib.push.service.DAT_ALIVE";
    /**
     * Long extra read by onAlive. Only a positive value changes the alive alarm, and actionAlive
     * leaves it out for terms of zero or less.
     */
    private static String aliveTermKey = "aliveTerm";
    /**
     * Boolean extra. When it is absent, onAlive treats it as true and stores the positive term
     * with ConnectionPrefs.setMaxAliveTerm.
     */
    private static String aliveTermUpdateKey = "aliveTerm_update";

    /**
     * 지정된 시간 동안 접속동작을 중단 (ForceWait)<br/>
     * Content: millisecond time ("waitTerm")<br/>
     * onWait(intent) 호출
     */
    private static String forceWaitDataAction = "ib.push.service.DAT_FORCE_WAIT";
    /**
     * Long extra read by onWait. A missing or non-positive value cancels the wait, and anything
     * above 86400000 ms (one day) is clamped.
     */
    private static String waitTermKey = "waitTerm";

    private static String msgDataAction = "ib.push.service.DAT_MSG";

    private static String orderDataAction = "ib.push.service.DAT_ORDER";

    /**
     * 최초 접속 시도 (onFirstConnect 호출)
     */
    private static String loginDataAction = "ib.push.service.DAT_LOGIN";

    /**
     * Re-Routing 주기 알람 등록 (onReroute 호출)
     */
    private static String rerouteDataAction = "ib.push.service.DAT_REROUTE";

    // Broadcast Actions

    // check spc app
    public static String checkSpcAction = "ib.push.service.action.CHECK_SPC";

    private static String setRegisteredPcidAction = "ib.push.SET_REGISTERED_PCID";

    private static String transferSpcAction = "ib.push.TRANSFER_SPC";


    private static String pctokenKey = "pctoken";

    private static String pcappidKey = "pcappid";

    private static String pcappVersionKey = "pcapp_version";

    private static String senderPkgnameKey = "sender_pkgname";

    private static String senderVersionKey = "sender_version";

    private static String eventActionKey = "event_action";
    
    // 네트워크 통신량 관련
    private static String trafficByWriteKey = "traffic_by_write";
}
