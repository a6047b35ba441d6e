package ib.mn.network.config;

import android.os.Environment;

/**
 * <pre>
 * 푸시 전송시에 필요한 설정값들을 모아놓은 클래스입니다.
 * 파일 명 : Config.java
 * </pre>
 *
 */
public final class Config
{
    /* ************************************************************************ 설정 */

    private static String notificationPackage = "net.ib.notification";

    /**
     * (디버깅) 래퍼 클래스에서 디버그 로그 출력 여부를 알리는 값
     */
    public static boolean debugMode = false;
    
    /**
     * 푸시 은닉 할건지 아닐건지.
     */
    private static boolean pingEnabled;

    /**
     * 푸시 테스트 서버 사용 여부
     */
    public static boolean useTestServer = false;

    /**
     * 푸시 연결이 끊겼을 경우 자동으로 재 접속을 수행할 것인지 결정
     */
    public static boolean autoReconnect = true;

    /**
     * These broadcast actions share the ib.push prefix. A sender and its receiver must use the
     * identical literal, so rename both sides together.
     */
    private static String pingCheckAction = "ib.push.PING_CHECK";
    private static String pingChangedAction = "ib.push.PING_CHANGED";
    private static String loginChangeAction = "ib.push.LOGIN_CHANGE";
    private static String tryLoginAction = "ib.push.TRY_LOGIN";

    /**
     * This tag is separate from the IBPUSH tag used by the logging helpers, so the two kinds of
     * output can be filtered independently.
     */
    private static String ipsTag = "IPS";

    /**
     * 최종 데이터를 전송할 시의 프로토콜 버전
     */
    private static String protocolVersion = "1.0.0";

    /**
     * 공통헤더에 담길 SDK 버전 정보
     */
    private static String sdkVersion = "1.26";

    /**
     * 공통헤더에 담길 클라이언트 버전 정보
     */
    private static String appVersion = "1.0.0";

    /**
     * 푸시 서버 포트
     */
    private static int serverPort = 19999;

    /**
     * 데이터 디렉토리(sdcard/android/data 이하)
     */
    public static final String dataDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";

    /**
     * 대체용 접속 포트.
     */
    private static int fallbackPort = 10000;

    /**
     * 재접속시 반복 재시도 횟수
     */
    private static int retryLimit = 74;

}
