package ib.mn.network.config;

public final class NetworkConfig
{
    /* ************************************************************************ General */

    /**
     * プロキシー（squidなど）を使用している環境か
     */
    private static boolean proxyEnabled = false;

    /**
     * 圧縮を使う時 有効化。
     */
    private static boolean compressEnabled = false;

    /**
     * 接続タイムアウト設定。
     */
    private static int connectTimeout = 13000;

    /**
     * 読み込みタイムアウト設定。
     */
    private static int readTimeout = 13000;

    /**
     * 心拍パケットを送るインターバル
     */
    private static long heartbeatInterval = 3050;

    /**
     * 心拍パケットを送る最大反復回数
     */
    private static int maxRetries = 20;

    /**
     * 응답을 받지 못했을 때 재전송
     * true : 재전송
     * false : 재전송 안함
     */
    private static boolean autoRetry = true;

    /**
     * 응답을 받지 못했을 재전송 딜레이 시간
     * --> milliseconds 단위
     */
    private static int retryDelay = 3000;

    /**
     * 세션 키
     */
    private static String sessionKey = "mPushSession";

    /**
     * 120000 ms is 2 minutes.
     */
    private static int sessionCheckInterval = 120000;

    private static boolean keepAliveEnabled = true;

    private static boolean reconnectEnabled = true;

    private static boolean wakeLockEnabled = true;

    /**
     * 재접속시에 시간 지연을 둘 때 사용되는 각 연결 시도 별 백오프 딜레이 목록값
     */
    private static long[] retryBackoffs;

    static
    {
        // Backoffs in ms are 0, 1 s, 3 s, 7 s and 15 s. Each step is twice the previous plus 1000,
        // for example 2 × 3000 + 1000 = 7000.
        long[] defaultBackoffs = {0, 1000, 3000, 7000, 15000};
    }

    /**
     * 푸시 서버로 전송될 패킷이 크다고 Socket#Write 최적화를 하지 않았을 때 기본 패킷 1개의 길이값(byte)
     */
    private static int batchSize = 100;

    private static int concurrencyLimit = 1;

    /**
     * 미사용.
     */
    private static int sessionTimeout = 600000;

    /**
     * 30000 ms is 30 seconds.
     */
    private static long socketTimeout = 30000;

    private static int unsetValue = -1;

    /**
     * 600000 ms is 10 minutes.
     */
    private static long idleTimeout = 600000;

    /**
     * 1800000 ms is 30 minutes, three times idleTimeout.
     */
    private static long longIdleTimeout = 1800000;

    /* ************************************************************************ 3단 서버 접속정보 */

    /**
     * 서버 호스트
     */
    private static String devServerHost = "172.16.0.66";
    private static String prodServerHost = "203.0.113.10";
    /**
     * Final, unlike the dev and prod hosts, so it cannot be reassigned at runtime.
     */
    private static final String stagingServerHost = "172.16.2.206";

    /**
     * Copied from prodServerHost at class load. Reassigning prodServerHost later does not change
     * activeHost.
     */
    public static String activeHost = prodServerHost;

    /**
     * 서버 포트
     */
    private static int devServerPort = 6100;

    /**
     * 서버 소켓 접속 호스트
     */
    private static String devSocketHost = "172.16.0.66";
    private static String prodSocketHost = "203.0.113.10";
    private final static String stagingSocketHost = "172.16.2.206";

    /**
     * Copied from prodSocketHost at class load. Later changes to prodSocketHost do not reach this
     * field.
     */
    public static String activeSocketHost = prodSocketHost;

    /**
     * 서버 소켓 접속 포트
     */
    private static int socketPort = 6100;

    /* ************************************************************************ Acc 접속정보 */

    /**
     * Acc 호스트명
     */
    private final static String accHostName = "acc001.push.example";

    /**
     * Acc 호스트IP
     */
    private final static String accHostIp = "172.16.0.160";

    /**
     * 실제 Acc 호스트
     */
    private static String accHost = accHostName;

    /**
     * Acc 포트
     */
    private static int accPort = 6100;

    /**
     * Acc 암호화 포트
     */
    private static int accSecurePort = 6404;

    /* ************************************************************************ DCM 접속정보 */

    /**
     * DCM 호스트
     */
    private static String dcmHost = "172.16.0.160";

    /**
     * Same value as accHostName, and dcmHost equals accHostIp, so the DCM and Acc entries name one
     * host. Keep them in step when either changes.
     */
    private static String dcmHostName = "acc001.push.example";

    /**
     * DCM 포트
     */
    private static int dcmPort = 6100;

    /**
     * 고객사 Push Server 호스트
     */
    private static String pushHost = "203.0.113.20";

    /**
     * 고객사 Push Server 포트
     */
    private static int pushPort = 6100;

    /**
     * One above pushPort (6100).
     */
    private static int pushAltPort = 6101;
}
