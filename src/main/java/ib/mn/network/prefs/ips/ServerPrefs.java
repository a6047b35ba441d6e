package ib.mn.network.prefs.ips;

import ib.android.util.Log;
import ib.mn.network.prefs.PrefsBase;

/**
 * Stores server endpoints in the PrefsBase file "<package>.nv" through the inherited getPrefs().
 * PrefsBase.init must run first, and clearing that file removes these values too.
 */
public class ServerPrefs extends PrefsBase {
	private static final String TAG = ServerPrefs.class.getSimpleName();

	private static final String domainKey = "domain";
	private static final String portKey = "port";
	
	private static final String inboxServerDomainKey = "ips://InboxServer/" + domainKey;
	private static final String inboxServerPortKey = "ips://InboxServer/" + portKey;
	private static final String tsServerDomainKey = "ips://TsServer/" + domainKey;
	private static final String tsServerPortKey = "ips://TsServer/" + portKey;
	private static final String contentsServerDomainKey = "ips://ContentsServer/" + domainKey;
	private static final String contentsServerPortKey = "ips://ContentsServer/" + portKey;
	private static final String fileServerDomainKey = "ips://FileServer/" + domainKey;
	private static final String fileServerPortKey = "ips://FileServer/" + portKey;
	private static final String lbsServerDomainKey = "ips://LbsServer/" + domainKey;
	private static final String lbsServerPortKey = "ips://LbsServer/" + portKey;
	
	/**
	 * Inbox server의 connect host를 Preference에 기록한다.<br>
	 * Sharedpreference key: ips://InboxServer/domain
	 * 
	 * @param domain
	 *            Inbox server의 connect host
	 */
	public static void setInboxServerDomain(final String domain) {
		// Only this setter logs a missing store; the other setters skip the write silently.
		if (getPrefs() == null) {
			Log.w(TAG, "Preference  세팅이 안되어 있다.");
			return;
		}
		getPrefs().edit().putString(inboxServerDomainKey, domain).commit();
	}

	/**
	 * Inbox server의 connect host를 반환한다.<br>
	 * Sharedpreference key: ips://InboxServer/domain
	 * 
	 * @return 기록된 Inbox server의 connect host, 실패시 null 반환
	 */
	public static String getInboxServerDomain() {
		if (getPrefs() == null)
			return null;

		// Returns null both before init and when nothing is stored; the same holds for every
		// domain getter here.
		return getPrefs().getString(inboxServerDomainKey, null);
	}

	/**
	 * Inbox server의 port를 Preference에 기록한다.<br>
	 * Sharedpreference key: ips://InboxServer/port
	 * 
	 * @param port
	 *            Inbox server의 port
	 */
	public static void setInboxServerPort(final int port) {
		if (getPrefs() == null)
			return;
		getPrefs().edit().putInt(inboxServerPortKey, port).commit();
	}

	/**
	 * Inbox server의 port를 Preference에서 반환한다.<br>
	 * Sharedpreference key: ips://InboxServer/port
	 * 
	 * @return 실패시 -1 반환, 기록된 Inbox server port를 반환함
	 */
	public static int getInboxServerPort() {
		if (getPrefs() == null)
			return -1;
		// IpsPrefs ports default to 6100, but every port here returns -1 both before init and when
		// nothing was ever stored.
		return getPrefs().getInt(inboxServerPortKey, -1);
	}

	/**
	 * Push 서버의 connect host를 Preference에 기록한다.<br>
	 * Sharedpreference key: ips://TsServer/domain
	 * 
	 * @param domain
	 *            Push 서버의 connect host
	 */
	public static void setTsServerDomain(final String domain) {
		if (getPrefs() != null)
			getPrefs().edit().putString(tsServerDomainKey, domain).commit();
	}

	/**
	 * Push 서버의 connect host를 Preference에서 반환한다.<br>
	 * Sharedpreference key: ips://TsServer/domain
	 * 
	 * @return 실패시 null 반환
	 */
	public static String getTsServerDomain() {
		if (getPrefs() == null)
			return null;

		return getPrefs().getString(tsServerDomainKey, null);
	}

	/**
	 * Push 서버의 port를 Preference에 기록한다. <br>
	 * Sharedpreference key: ips://TsServer/port
	 * 
	 * @param port
	 *            Push 서버의 port
	 */
	public static void setTsServerPort(final int port) {
		if (getPrefs() != null)
			getPrefs().edit().putInt(tsServerPortKey, port).commit();
	}

	/**
	 * Push 서버의 port를 Preference에서 반환한다.<br>
	 * Sharedpreference key: ips://TsServer/port
	 * 
	 * @return 실패시 -1 반환
	 */
	public static int getTsServerPort() {
		if (getPrefs() == null)
			return -1;
		return getPrefs().getInt(tsServerPortKey, -1);
	}
	
	/**
	 * Contents 서버의 connect host를 Preference에 기록한다.<br>
	 * Sharedpreference key: ips://ContentsServer/domain
	 * 
	 * @param domain
	 *            Contents 서버의 connect host
	 */
	public static void setContentsServerDomain(final String domain) {
		if(getPrefs() != null ) getPrefs().edit().putString(contentsServerDomainKey, domain).commit();
	}
	
	/**
	 * Contents 서버의 connect host를 Preference에서 반환한다.<br>
	 * Sharedpreference key: ips://ContentsServer/domain
	 * 
	 * @return 실패시 null 반환
	 */
	public static String getContentsServerDomain() {
		if(getPrefs() == null) return null;
		
		return getPrefs().getString(contentsServerDomainKey, null);
	}
	
	/**
	 * Contents 서버의 port를 Preference에 기록한다. <br>
	 * Sharedpreference key: ips://ContentsServer/port
	 * 
	 * @param port
	 *            Contents 서버의 port
	 */
	public static void setContentsServerPort(final int port) {
		if(getPrefs() != null) getPrefs().edit().putInt(contentsServerPortKey, port).commit();
	}
	
	/**
	 * Contents 서버의 port를 Preference에서 반환한다.<br>
	 * Sharedpreference key: ips://ContentsServer/port
	 * 
	 * @return 실패시 -1 반환
	 */
	public static int getContentsServerPort() {
		if(getPrefs() == null) return -1;
		return getPrefs().getInt(contentsServerPortKey, -1);
	}

	/**
	 * 파일 전송을 위한 파일 서버의 connect host를 Preference에 기록한다.<br>
	 * Sharedpreference key: ips://FileServer/domain
	 * 
	 * @param domain
	 *            파일 서버의 connect host
	 */
	public static void setFileServerDomain(final String domain) {
		if (getPrefs() != null)
			getPrefs().edit().putString(fileServerDomainKey, domain).commit();
	}

	/**
	 * 파일 전송을 위한 파일 서버의 connect host를 Preference에서 반환한다.<br>
	 * Sharedpreference key: ips://FileServer/domain
	 * 
	 * @return 실패시 null 반환
	 */
	public static String getFileServerDomain() {
		if (getPrefs() == null)
			return null;

		return getPrefs().getString(fileServerDomainKey, null);
	}

	/**
	 * 파일 전송을 위한 파일 서버의 port를 Preference에 기록한다. <br>
	 * Sharedpreference key: ips://FileServer/port
	 * 
	 * @param port
	 *            파일 서버의 port
	 */
	public static void setFileServerPort(final int port) {
		if (getPrefs() != null)
			getPrefs().edit().putInt(fileServerPortKey, port).commit();
	}

	/**
	 * 파일 전송을 위한 파일 서버의 port를 Preference에서 반환한다.<br>
	 * Sharedpreference key: ips://FileServer/port
	 * 
	 * @return 실패시 -1 반환
	 */
	public static int getFileServerPort() {
		if (getPrefs() == null)
			return -1;
		return getPrefs().getInt(fileServerPortKey, -1);
	}

	/**
	 * LBS 서버의 port를 Preference에 기록한다. <br>
	 * Sharedpreference key: ips://LbsServer/port
	 * 
	 * @param port
	 *            LBS 서버의 port
	 */
	public static void setLbsServerPort(final int port) {
		if (getPrefs() != null ) getPrefs().edit().putInt(lbsServerPortKey, port).commit();
	}

	/**
	 * LBS 서버의 connect host를 Preference에 기록한다.<br>
	 * Sharedpreference key: ips://LbsServer/domain
	 * 
	 * @param domain
	 *            LBS 서버의 connect host
	 */
	public static void setLbsServerDomain(final String domain) {
		if (getPrefs() != null) getPrefs().edit().putString(lbsServerDomainKey, domain).commit();
	}

	/**
	 * LBS 서버의 port를 Preference에서 반환한다.<br>
	 * Sharedpreference key: ips://LbsServer/port
	 * 
	 * @return 실패시 -1 반환
	 */
	public static int getLbsServerPort() {
		if (getPrefs() == null)
			return -1;
		return getPrefs().getInt(lbsServerPortKey, -1);
	}

	/**
	 * LBS 서버의 connect host를 Preference에서 반환한다.<br>
	 * Sharedpreference key: ips://LbsServer/domain
	 * 
	 * @return 실패시 null 반환
	 */
	public static String getLbsServerDomain() {
		if (getPrefs() == null)
			return null;
		return getPrefs().getString(lbsServerDomainKey, null);
	}
	
	private static String cdnDomainKey = "cdndomain";
	private static String cdnPortKey = "cdnport";
	/**
	 * Both CDN setters are private, so outside this class the CDN values can only be read.
	 */
	private static void setCdnDomain(final String domain) {
		if(getPrefs() != null) getPrefs().edit().putString(cdnDomainKey, domain).commit();
	}
	public static String getCdnDomain() {
		if(getPrefs() == null) return null;
		return getPrefs().getString(cdnDomainKey, null);
	}
	
	private static void setCdnPort(final int port) {
		if(getPrefs() != null) getPrefs().edit().putInt(cdnPortKey, port).commit();
	}
	public static int getCdnPort() {
		if(getPrefs() == null) return -1;
		return getPrefs().getInt(cdnPortKey, -1);
	}

}
