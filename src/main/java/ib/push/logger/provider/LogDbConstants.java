/*
 * Shared names for the log database: the file, table and version, the keys used both as Bundle
 * keys and as table columns, and the SQL that creates the table. Some of the keys name fields
 * inside the JSON text columns rather than table columns.
 */
package ib.push.logger.provider;

/**
 * 로그용 상수 값들
 * 
 */
public interface LogDbConstants {
	// database 기본 정보
	String dbName = "ib_push_log.db";
	String tableName = "session";
	/**
	 * Raising this number makes LogDatabaseHelper drop and recreate the table, which loses all
	 * stored rows.
	 */
	int dbVersion = 4;

	// 컬럼 값들
	String idColumn = "_id";
	String pushUuidColumn = "push_uuid";
	String timestampColumn = "timestamp";
	String actionColumn = "action";
	String messageColumn = "message";
	/**
	 * stacktrace, spc_name and spc_version are keys inside the lib_info JSON, and the ts_* keys
	 * that PushLogger writes sit inside the ts_info JSON.
	 */
	String stacktraceColumn = "stacktrace";
	String versionNameColumn = "version_name";
	String versionCodeColumn = "version_code";
	String spcNameColumn = "spc_name";
	String spcVersionColumn = "spc_version";
	String ipAddressColumn = "ip_address";
	String tsLoginColumn = "ts_login";
	String tsConnColumn = "ts_conn";
	String tsAvailColumn = "ts_avail";
	String tsLastTryLoginColumn = "ts_last_try_login";
	String tsClosedColumn = "ts_closed";
	String tsMaxAliveTermColumn = "ts_max_alive_term";
	String tsConnMaxColumn = "ts_conn_max";
	String tsConnCurrColumn = "ts_conn_curr";
	String mobileColumn = "mobile";
	String wifiColumn = "wifi";
	String phoneStateColumn = "phone_state";
	String networkColumn = "network";
	String libInfoColumn = "lib_info";
	String tsInfoColumn = "ts_info";

	// database 생성 SQL
	String createTableSql = "create table "
			+ tableName
			+ " ("
			+ idColumn
			+ " integer primary key autoincrement, "
			+ networkColumn
			+ " text, "
			+ phoneStateColumn
			+ " text, "
			+ libInfoColumn
			+ " text, "
			+ tsInfoColumn
			+ " text, "
			+ pushUuidColumn
			+ " text, "
			+ actionColumn
			+ " text, "
			+ messageColumn
			+ " text, "
			+ versionNameColumn
			+ " text, "
			+ versionCodeColumn
			+ " integer, "
			+ timestampColumn
			+ " integer "
			+ ");";
}
