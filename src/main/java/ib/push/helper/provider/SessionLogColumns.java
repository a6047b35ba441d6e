/*
 * Shared constants for the session log database: the file name, the table name, the schema
 * version, the column names, and ten successive CREATE TABLE statements for that table.
 * SessionLogDbHelper and SessionLogProvider implement this interface so they can use the constants
 * unqualified. The helper executes only CREATE_TABLE_V10, which matches DATABASE_VERSION 10. Each
 * statement is built by concatenating the column constants, so renaming a constant renames that
 * column in every statement that uses it. Only the columns listed in V10 exist in a created table.
 * A ContentValues key naming any other column makes SQLiteDatabase.insert return -1, and
 * SessionLogProvider.insert then throws SQLException.
 */
package ib.push.helper.provider;

/**
 * 단말 및 세션 정보를 저장하기 위한 SQLite 데이터베이스 칼럼 정의 인터페이스입니다.
 */
public interface SessionLogColumns {
	/** Database name. */
	public static final String DATABASE_NAME = "session_log.db";
	/** Table name. */
	public static final String TABLE_NAME = "session_log";
	/** Version of database. */
	public static final int DATABASE_VERSION = 10;

	/** ID. */
	public static final String ID = "_id";

	/** Push UUID. */
	public static final String PUSH_UUID = "push_uuid";

	/** Log Timestamp. */
	public static final String TIMESTAMP = "timestamp";

	/** Session state. */
	public static final String SESSION_STATE = "session_state";

	/** Session login. */
	public static final String SESSION_LOGIN = "session_login";

	/** Session connect. */
	public static final String SESSION_CONNECT = "session_connect";

	/** ping interval. */
	public static final String PING_INTERVAL = "ping_interval";

	/** connected duration. */
	public static final String CONNECTED_DURATION = "connected_duration";


	/** disconnected duration. */
	public static final String DISCONNECTED_DURATION = "disconnected_duration";

	/** Sum of connected duration. */
	public static final String CONNECTED_SUM = "connected_sum";
	/** Sum of disconnected duration. */
	public static final String DISCONNECTED_SUM = "disconnected_sum";
	/** Count of disconnected. */
	public static final String DISCONNECTED_COUNT = "disconnected_count";
	/** Max time(millis) of connected duration. */
	public static final String MAX_CONNECTED_DURATION = "max_connected_duration";
	/** Max time(millis) of disconnected duration. */
	public static final String MAX_DISCONNECTED_DURATION = "max_disconnected_duration";

	/** Keep alive ping action. */
	public static final String ACTION = "action";

	/** Keep alive bundle action. */
	public static final String ACTION_BUNDLE = "action_bundle";

	/**
	 * account server.
	 */
	public static final String ACCOUNT_SERVER = "account_server";
	/**
	 * ts server.
	 */
	public static final String TS_SERVER = "ts_server";

	/**
	 * Account Reachable
	 */
	public static final String ACCOUNT_REACHABLE = "account_reachable";
	/**
	 * Ts Reachable
	 */
	public static final String TS_REACHABLE = "ts_reachable";
	/**
	 * Network Reachable
	 */
	public static final String NETWORK_REACHABLE = "network_reachable";

	/**
	 * Reconnect Count.
	 */
	public static final String RECONNECT_COUNT = "reconnect_count";

	/** Current Count. */
	public static final String CURRENT_COUNT = "current_count";


	/**
	 * Session Close
	 */
	public static final String SESSION_CLOSED = "session_closed";

	/** Active Network Name. */
	public static final String ACTIVE_NETWORK = "active_network";

	/** Network Type. */
	public static final String NETWORK_TYPE = "network_type";

	/** Network State. */
	public static final String NETWORK_STATE = "network_state";

	/** Network Reason. */
	public static final String NETWORK_REASON = "network_reason";

	/** Network Info. */
	public static final String NETWORK_INFO = "network_info";

	/** Network Ip. */
	public static final String NETWORK_IP = "network_ip";

	/** Network traffic delta for Download. */
	public static final String RX_DELTA = "rx_delta";
	/** Network traffic delta for Upload. */
	public static final String TX_DELTA = "tx_delta";

	/** Network traffic usage for Upload. */
	public static final String TX_USAGE = "tx_usage";

	/** Network traffic usage for Download. */
	public static final String RX_USAGE = "rx_usage";

	/** Battery Level, also indicate charging status. */
	public static final String BATTERY_LEVEL = "battery_level";

	/** texting note. */
	public static final String NOTE = "note";

	/** Reserved field. */
	public static final String RESERVED1 = "reserved1";
	/** Reserved field. */
	public static final String RESERVED2 = "reserved2";
	/** Reserved field. */
	public static final String RESERVED3 = "reserved3";

	/** Visibility.(0:visible, 1:invisible) */
	public static final String FLAG_HIDDEN = "flag_hidden";

	/** WHEN timestamp of the device info */
	public static final String DATE = "date";

	/** Create a push device info log table V1. **/
	public static final String CREATE_TABLE_V1 = "create table " + TABLE_NAME + " ("
			+ ID + " integer primary key autoincrement, "
			+ PUSH_UUID + " text, " + TIMESTAMP + " integer, " + CONNECTED_DURATION + " integer, "
			+ DISCONNECTED_DURATION + " integer, " + SESSION_LOGIN + " text, "
			+ SESSION_CONNECT + " text, " + PING_INTERVAL + " integer, "
			+ ACTION + " text, " + ACTION_BUNDLE + " text, "
			+ ACCOUNT_SERVER + " text, " + TS_SERVER + " text, "
			+ ACCOUNT_REACHABLE + " integer, " + TS_REACHABLE + " integer, "
			+ RECONNECT_COUNT + " integer, " + CURRENT_COUNT + " integer, "
			+ SESSION_CLOSED + " text, "
			+ NETWORK_REACHABLE + " integer, "
			+ NETWORK_TYPE + " text, " + NETWORK_STATE + " text, " + NETWORK_REASON + " text, "
			+ NETWORK_INFO + " text, " + NETWORK_IP + " text, "
			+ RX_DELTA + " integer, " + TX_DELTA + " integer, "
			+ RX_USAGE + " integer, " + TX_USAGE + " integer, " + BATTERY_LEVEL + " text, "
			+ RESERVED1 + " text, " + RESERVED2 + " text, " + RESERVED3 + " text, "
			+ FLAG_HIDDEN + " integer, " + DATE + " text "
			+ ");";

	/** Create a push device info log table V2. **/
	public static final String CREATE_TABLE_V2 = "create table " + TABLE_NAME + " ("
			+ ID + " integer primary key autoincrement, "
			+ PUSH_UUID + " text, " + TIMESTAMP + " integer, " + CONNECTED_DURATION + " integer, "
			+ DISCONNECTED_DURATION + " integer, " + SESSION_LOGIN + " text, "
			+ SESSION_CONNECT + " text, " + PING_INTERVAL + " integer, "
			+ ACTION + " text, " + ACTION_BUNDLE + " text, "
			+ ACCOUNT_SERVER + " text, " + TS_SERVER + " text, "
			+ ACCOUNT_REACHABLE + " integer, " + TS_REACHABLE + " integer, "
			+ RECONNECT_COUNT + " integer, " + CURRENT_COUNT + " integer, "
			+ SESSION_CLOSED + " text, "
			+ NETWORK_REACHABLE + " integer, "
			+ NETWORK_TYPE + " text, " + NETWORK_STATE + " text, " + NETWORK_REASON + " text, "
			+ NETWORK_INFO + " text, " + NETWORK_IP + " text, "
			+ RX_DELTA + " integer, " + TX_DELTA + " integer, "
			+ NOTE + " text, "
			+ RESERVED1 + " text, " + RESERVED2 + " text, " + RESERVED3 + " text, "
			+ FLAG_HIDDEN + " integer, " + DATE + " text "
			+ ");";

	/** Create a push device info log table V3. **/
	public static final String CREATE_TABLE_V3 = "create table " + TABLE_NAME + " ("
			+ ID + " integer primary key autoincrement, "
			+ PUSH_UUID + " text, " + TIMESTAMP + " integer, " + CONNECTED_DURATION + " integer, "
			+ DISCONNECTED_DURATION + " integer, " + SESSION_LOGIN + " text, "
			+ SESSION_CONNECT + " text, " + PING_INTERVAL + " integer, "
			+ ACTION + " integer, "
			+ ACCOUNT_SERVER + " text, " + TS_SERVER + " text, "
			+ ACCOUNT_REACHABLE + " integer, " + TS_REACHABLE + " integer, "
			+ RECONNECT_COUNT + " integer, " + CURRENT_COUNT + " integer, "
			+ SESSION_CLOSED + " text, "
			+ NETWORK_REACHABLE + " integer, "
			+ NETWORK_TYPE + " text, " + NETWORK_STATE + " text, " + NETWORK_REASON + " text, "
			+ NETWORK_INFO + " text, " + NETWORK_IP + " text, "
			+ RX_DELTA + " integer, " + TX_DELTA + " integer, "
			+ NOTE + " text, "
			+ RESERVED1 + " text, " + RESERVED2 + " text, " + RESERVED3 + " text, "
			+ FLAG_HIDDEN + " integer, " + DATE + " text "
			+ ");";

	/**
	 * Same as V3 without the rx_delta and tx_delta columns. As in V3, action is an integer column
	 * and action_bundle is absent. note stays in the place V1 gave to rx_usage, tx_usage and
	 * battery_level.
	 */
	public static final String CREATE_TABLE_V4 = "create table " + TABLE_NAME + " ("
			+ ID + " integer primary key autoincrement, "
			+ PUSH_UUID + " text, " + TIMESTAMP + " integer, " + CONNECTED_DURATION + " integer, "
			+ DISCONNECTED_DURATION + " integer, " + SESSION_LOGIN + " text, "
			+ SESSION_CONNECT + " text, " + PING_INTERVAL + " integer, "
			+ ACTION + " integer, "
			+ ACCOUNT_SERVER + " text, " + TS_SERVER + " text, "
			+ ACCOUNT_REACHABLE + " integer, " + TS_REACHABLE + " integer, "
			+ RECONNECT_COUNT + " integer, " + CURRENT_COUNT + " integer, "
			+ SESSION_CLOSED + " text, "
			+ NETWORK_REACHABLE + " integer, "
			+ NETWORK_TYPE + " text, " + NETWORK_STATE + " text, " + NETWORK_REASON + " text, "
			+ NETWORK_INFO + " text, " + NETWORK_IP + " text, "
			+ NOTE + " text, "
			+ RESERVED1 + " text, " + RESERVED2 + " text, " + RESERVED3 + " text, "
			+ FLAG_HIDDEN + " integer, " + DATE + " text "
			+ ");";

	/**
	 * V4 without the session_closed column; every other column and its type is unchanged.
	 */
	public static final String CREATE_TABLE_V5 = "create table " + TABLE_NAME + " ("
			+ ID + " integer primary key autoincrement, "
			+ PUSH_UUID + " text, " + TIMESTAMP + " integer, " + CONNECTED_DURATION + " integer, "
			+ DISCONNECTED_DURATION + " integer, " + SESSION_LOGIN + " text, "
			+ SESSION_CONNECT + " text, " + PING_INTERVAL + " integer, "
			+ ACTION + " integer, "
			+ ACCOUNT_SERVER + " text, " + TS_SERVER + " text, "
			+ ACCOUNT_REACHABLE + " integer, " + TS_REACHABLE + " integer, "
			+ RECONNECT_COUNT + " integer, " + CURRENT_COUNT + " integer, "
			+ NETWORK_REACHABLE + " integer, "
			+ NETWORK_TYPE + " text, " + NETWORK_STATE + " text, " + NETWORK_REASON + " text, "
			+ NETWORK_INFO + " text, " + NETWORK_IP + " text, "
			+ NOTE + " text, "
			+ RESERVED1 + " text, " + RESERVED2 + " text, " + RESERVED3 + " text, "
			+ FLAG_HIDDEN + " integer, " + DATE + " text "
			+ ");";

	/**
	 * V5 with session_login, session_connect and ping_interval replaced by a single session_state
	 * text column placed directly after disconnected_duration.
	 */
	public static final String CREATE_TABLE_V6 = "create table " + TABLE_NAME + " ("
			+ ID + " integer primary key autoincrement, "
			+ PUSH_UUID + " text, " + TIMESTAMP + " integer, " + CONNECTED_DURATION + " integer, "
			+ DISCONNECTED_DURATION + " integer, " + SESSION_STATE + " text, "
			+ ACTION + " integer, "
			+ ACCOUNT_SERVER + " text, " + TS_SERVER + " text, "
			+ ACCOUNT_REACHABLE + " integer, " + TS_REACHABLE + " integer, "
			+ RECONNECT_COUNT + " integer, " + CURRENT_COUNT + " integer, "
			+ NETWORK_REACHABLE + " integer, "
			+ NETWORK_TYPE + " text, " + NETWORK_STATE + " text, " + NETWORK_REASON + " text, "
			+ NETWORK_INFO + " text, " + NETWORK_IP + " text, "
			+ NOTE + " text, "
			+ RESERVED1 + " text, " + RESERVED2 + " text, " + RESERVED3 + " text, "
			+ FLAG_HIDDEN + " integer, " + DATE + " text "
			+ ");";

	/**
	 * V6 without reconnect_count and current_count, so network_reachable now follows ts_reachable
	 * directly.
	 */
	public static final String CREATE_TABLE_V7 = "create table " + TABLE_NAME + " ("
			+ ID + " integer primary key autoincrement, "
			+ PUSH_UUID + " text, " + TIMESTAMP + " integer, " + CONNECTED_DURATION + " integer, "
			+ DISCONNECTED_DURATION + " integer, " + SESSION_STATE + " text, "
			+ ACTION + " integer, "
			+ ACCOUNT_SERVER + " text, " + TS_SERVER + " text, "
			+ ACCOUNT_REACHABLE + " integer, " + TS_REACHABLE + " integer, "
			+ NETWORK_REACHABLE + " integer, "
			+ NETWORK_TYPE + " text, " + NETWORK_STATE + " text, " + NETWORK_REASON + " text, "
			+ NETWORK_INFO + " text, " + NETWORK_IP + " text, "
			+ NOTE + " text, "
			+ RESERVED1 + " text, " + RESERVED2 + " text, " + RESERVED3 + " text, "
			+ FLAG_HIDDEN + " integer, " + DATE + " text "
			+ ");";

	/**
	 * V7 without network_ip, note and the three reserved columns, so after network_info only
	 * flag_hidden and date remain.
	 */
	public static final String CREATE_TABLE_V8 = "create table " + TABLE_NAME + " ("
			+ ID + " integer primary key autoincrement, "
			+ PUSH_UUID + " text, " + TIMESTAMP + " integer, " + CONNECTED_DURATION + " integer, "
			+ DISCONNECTED_DURATION + " integer, " + SESSION_STATE + " text, "
			+ ACTION + " integer, "
			+ ACCOUNT_SERVER + " text, " + TS_SERVER + " text, "
			+ ACCOUNT_REACHABLE + " integer, " + TS_REACHABLE + " integer, "
			+ NETWORK_REACHABLE + " integer, "
			+ NETWORK_TYPE + " text, " + NETWORK_STATE + " text, " + NETWORK_REASON + " text, "
			+ NETWORK_INFO + " text, "
			+ FLAG_HIDDEN + " integer, " + DATE + " text "
			+ ");";

	/**
	 * V8 without connected_duration and disconnected_duration, so timestamp is followed directly
	 * by session_state.
	 */
	public static final String CREATE_TABLE_V9 = "create table " + TABLE_NAME + " ("
			+ ID + " integer primary key autoincrement, "
			+ PUSH_UUID + " text, " + TIMESTAMP + " integer, "
			+ SESSION_STATE + " text, "
			+ ACTION + " integer, "
			+ ACCOUNT_SERVER + " text, " + TS_SERVER + " text, "
			+ ACCOUNT_REACHABLE + " integer, " + TS_REACHABLE + " integer, "
			+ NETWORK_REACHABLE + " integer, "
			+ NETWORK_TYPE + " text, " + NETWORK_STATE + " text, " + NETWORK_REASON + " text, "
			+ NETWORK_INFO + " text, "
			+ FLAG_HIDDEN + " integer, " + DATE + " text "
			+ ");";

	/**
	 * The layout SessionLogDbHelper.onCreate actually creates: V9 with network_info replaced by
	 * active_network text. It has 16 columns: _id, push_uuid, timestamp, session_state, action,
	 * account_server, ts_server, account_reachable, ts_reachable, network_reachable, network_type,
	 * network_state, network_reason, active_network, flag_hidden and date. Editing this statement
	 * does not change installed databases unless DATABASE_VERSION is raised too. SQLiteOpenHelper
	 * runs onCreate only for a new file and onUpgrade only when the stored version is lower, and
	 * that upgrade drops the old table with all its rows.
	 */
	public static final String CREATE_TABLE_V10 = "create table " + TABLE_NAME + " ("
			+ ID + " integer primary key autoincrement, "
			+ PUSH_UUID + " text, " + TIMESTAMP + " integer, "
			+ SESSION_STATE + " text, "
			+ ACTION + " integer, "
			+ ACCOUNT_SERVER + " text, " + TS_SERVER + " text, "
			+ ACCOUNT_REACHABLE + " integer, " + TS_REACHABLE + " integer, "
			+ NETWORK_REACHABLE + " integer, "
			+ NETWORK_TYPE + " text, " + NETWORK_STATE + " text, " + NETWORK_REASON + " text, "
			+ ACTIVE_NETWORK + " text, "
			+ FLAG_HIDDEN + " integer, " + DATE + " text "
			+ ");";

} // End of interface.
