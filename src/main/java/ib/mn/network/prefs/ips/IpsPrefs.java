package ib.mn.network.prefs.ips;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.mn.network.config.NetworkConfig;

/**
 * IPS 관련 정보를 관리하기 위한 클래스. Push Service 관련 Token이나 Domain 이름을 Preference에 기록한다.<br>
 */
public final class IpsPrefs
{
    
    /** preference에서 사용되는 키들의 분리자. */
    private static String separator = "/";
    private static String scheme = "ips://";
    private static String accountServer = scheme + "AccountServer";
    private static String inboxAccountServer = scheme + "InboxAccountServer";
    private static String tsServer = scheme + "TsServer";
    
    private static final String accountDomainKey = scheme + "AccountServer" + separator + "account_domain";
    private static final String accountPortKey = scheme + "AccountServer" + separator + "account_port";
    /**
     * The inbox account domain and port sit under the AccountServer prefix, not
     * InboxAccountServer.
     */
    private static final String inboxAccountDomainKey = scheme + "AccountServer" + separator + "inbox_account_domain";
    private static final String inboxAccountPortKey = scheme + "AccountServer" + separator + "inbox_account_port";
    private static final String packageNameKey = scheme + "AccountServer" + separator + "package_name";
    /**
     * The push deny flag sits under the TsServer prefix.
     */
    private static final String pushDenyKey = scheme + "TsServer" + separator + "push_deny";
    private static final String appSecretKey = scheme + "AccountServer" + separator + "app_secret";
    private static final String packageLibVersionKey = scheme + "AccountServer" + separator + "package_lib_version";
    private static final String applicationIdKey = scheme + "AccountServer" + separator + "application_id";
    /**
     * The GCM id and its registered app version are single values for the whole file, not per app
     * id.
     */
    private static final String gcmIdKey = scheme + "AccountServer" + separator + "gcm_id";
    private static final String gcmRegisteredAppVerKey = scheme + "AccountServer" + separator + "gcm_registered_app_ver";
    /**
     * The key text "spc_pacakge_name" is what is already stored on devices; altering it would make
     * saved values unreadable.
     */
    private static final String spcPackageNameKey = scheme + "AccountServer" + separator + "spc_pacakge_name";
    private static final String spcVersionKey = scheme + "AccountServer" + separator + "spc_version";
    private static final String spcCategoryKey = scheme + "AccountServer" + separator + "spc_category";
    
    /** InboxAccountServer */
     private static final String inboxAccountIdKey = scheme + "InboxAccountServer" + separator + "account_id";
     private static final String verifyCodeKey = scheme + "InboxAccountServer" + separator + "verify_code";
     /**
      * use_gcm_only is stored per app id, but use_spc_mode is a single flag under the TsServer
      * prefix.
      */
     private static final String useGcmOnlyKey = scheme + "InboxAccountServer" + separator + "use_gcm_only";
     private static final String useSpcModeKey = scheme + "TsServer" + separator + "use_spc_mode";
    
    
    /** Preference 참조. */
    private static SharedPreferences prefs;
    
    /**
     * Null means init has not run. Most accessors then skip writes and return null, -1, false or a
     * fixed default.
     */
    private static SharedPreferences getPrefs() {
    	if(prefs == null) {
    		if(Config.debugMode) {
    			Log.e("AbstractMemory.getInstance() - Critical Error!!!!!!!!!!!!!! Preference reference is null!!!!!");
    		}
    	}
	
    	return prefs;
    }
    /** Preference의 name 값. */
    private static String prefsName = null;

    /**
     * Preference에 접근하기 위한 참조를 설정 한다. 어플리케이션의 Application 객체에서 호출한다.
     * 
     * @param context
     *            어플리케이션의 Application Context
     */
    public static synchronized void init(final Context context)
    {
        // Uses its own file "<package>_protected.nv", separate from PrefsBase's "<package>.nv", so
        // clearing one never touches the other. As in PrefsBase, only the first call binds prefs.
        prefsName = context.getPackageName() + "_protected.nv";

        if (prefs == null)
        { /* Preference 설정 */
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

    }
    
    /** 메모리 전체를 삭제한다. */
    private static void clear() {
    	if(Config.debugMode) Log.e("AbstarctMemory.clear() - Warning!!! All memory will be deleted!!");
    	if(getPrefs() != null) getPrefs().edit().clear().commit();
    }

    /**
     * Application id를 Preference에 기록한다. Put application id<br>
     * Sharedpreference key: ips://AccountServer/application_id/{packageName}
     * 
     * @param packageName
     *            클라이언트 패키지 네임
     * @param appId
     *            저장할 application id
     */
    public static void setApplicationId(final String packageName, final String appId) throws IllegalArgumentException
    {
        if(Config.debugMode) Log.i("pkg : "+ packageName +" / appId : "+appId);

        // The null check runs before the prefs check, so a null packageName throws even before
        // init.
        if (packageName == null)
            throw new IllegalArgumentException("packageName must not be null !!");

        // A null appId is not rejected; passing null removes the stored entry for this package.
        if (getPrefs() != null)
            getPrefs().edit().putString(applicationIdKey + separator + packageName, appId).commit();
    }

    /**
     * Application id를 Preference에서 조회한다. Get application id<br>
     * Sharedpreference key: ips://AccountServer/application_id/{packageName}
     * 
     * @param packageName
     *            클라이언트 패키지 네임
     * @return application id
     */
    public static String getApplicationId(final String packageName) throws IllegalArgumentException
    {
        if(Config.debugMode) Log.i("pkg : "+ packageName);
        if (packageName == null)
            throw new IllegalArgumentException("packageName must not be null !!");

        if (getPrefs() == null)
            return null;

        // Application ids are keyed by package name, while package names are keyed by application
        // id, giving a lookup in each direction.
        return getPrefs().getString(applicationIdKey + separator + packageName, null);
    }

    /**
     * Application Secret을 Preference에 기록한다. <br>
     * Sharedpreference key: ips://AccountServer/app_secret/
     * 
     * @param appSecret
     *            Application Secret
     */
    public static void setAppSecret(final String appId, final String appSecret) throws IllegalArgumentException
    {
        if (appId == null)

            throw new IllegalArgumentException("appId & pknName must not be null !!");

        if (getPrefs() != null)
            getPrefs().edit().putString(appSecretKey + separator + appId, appSecret).commit();
    }

    /**
     * Application Secret을 Preference에서 조회한다. <br>
     * Sharedpreference key: ips://AccountServer/app_secret/
     * 
     * @param appId
     *            application id
     * @return 기록된 Application Secret, 없으면 null 반환
     */
    public static String getAppSecret(final String appId) throws IllegalArgumentException
    {
        if (appId == null)
            throw new IllegalArgumentException("appId must not be null !!");

        if (getPrefs() == null)
            return null;

        return getPrefs().getString(appSecretKey + separator + appId, null);
    }

    /**
     * 어플리케이션의 패키지 이름을 Preference에 기록한다.<br>
     * Sharedpreference key: ips://AccountServer/package_name
     * 
     * @param pknName
     *            저장할 패키지 이름
     */
    public static void setPackageName(String appId, final String pknName) throws IllegalArgumentException
    {
        if (appId == null)
            throw new IllegalArgumentException("appId must not be null !!");
        // A null pknName removes the stored package name for this appId.
        if (getPrefs() != null)
            getPrefs().edit().putString(packageNameKey + separator + appId, pknName).commit();
    }

    /**
     * 어플리케이션의 패키지 이름을 Preference에서 반환한다.<br>
     * Sharedpreference key: ips://AccountServer/package_name
     * 
     * @param appId
     *            application id
     * @return 기록된 어플리케이션의 패키지 이름, 없으면 null 반환
     */
    public static String getPackageName(String appId) throws IllegalArgumentException
    {
        if (appId == null)
            throw new IllegalArgumentException("appId must not be null !!");
        if (getPrefs() == null)
            return null;

        return getPrefs().getString(packageNameKey + separator + appId, null);
    }

    /**
     * GCM에 등록된 앱 버전 정보를 Preference에 기록한다.<br>
     * Sharedpreference key: ips://AccountServer/gcm_registered_app_ver
     * 
     * @param appVer
     *            저장할 앱 버전 정보
     */
    public static void setGcmRegisteredAppVer(final int appVer)
    {
        // The local variable shadows the static field and holds the result of getPrefs(), which
        // may be null.
        SharedPreferences prefs = getPrefs();
        if (prefs != null)
            prefs.edit().putInt(gcmRegisteredAppVerKey, appVer).commit();
    }

    /**
     * GCM에 등록된 앱 버전 정보를 Preference에서 반환한다.<br>
     * Sharedpreference key: ips://AccountServer/gcm_registered_app_ver
     * 
     * @return 실패시 -1 반환, 기록된 앱 버전 정보 반환 (default: Integer.MIN_VALUE)
     */
    public static int getGcmRegisteredAppVer()
    {
        SharedPreferences prefs = getPrefs();
        if (prefs == null)
            return -1;

        // -1 means uninitialised and Integer.MIN_VALUE means no version was ever stored, so
        // callers can tell the two cases apart.
        return prefs.getInt(gcmRegisteredAppVerKey, Integer.MIN_VALUE);
    }

    /**
     * Inbox account 서버의 connect host를 Preference에 기록한다.<br>
     * Sharedpreference key: ips://AccountServer/inbox_account_domain
     * 
     * @param domain
     *            inboxaccount의 connect host
     */
    public static void setInboxAccountDomain(final String domain)
    {
        if (getPrefs() != null)
            getPrefs().edit().putString(inboxAccountDomainKey, domain).commit();
    }

    /**
     * Inbox account 서버의 connect host를 반환한다.<br>
     * Sharedpreference key: ips://AccountServer/inbox_account_domain
     * 
     * @return 기록된 inboxAccount의 connect host, 실패시 null 반환
     */
    public static String getInboxAccountDomain()
    {
        if (getPrefs() == null)
            return null;

        // Falls back to NetworkConfig.activeSocketHost when nothing is stored; returns null only
        // before init.
        return getPrefs().getString(inboxAccountDomainKey, NetworkConfig.activeSocketHost);
    }

    /**
     * Inbox account 서버의 port를 Preference에 기록한다.<br>
     * Sharedpreference key: ips://AccountServer/inbox_account_port
     * 
     * @param port
     *            inboxAccount의 port
     */
    public static void setInboxAccountPort(final int port)
    {
        SharedPreferences prefs = getPrefs();
        if (prefs != null)
            prefs.edit().putInt(inboxAccountPortKey, port).commit();
    }

    /**
     * Inbox account 서버의 port를 Preference에서 반환한다. (default:6100)<br>
     * Sharedpreference key: ips://AccountServer/inbox_account_port
     * 
     * @return 실패시 -1 반환, 기록된 inboxAccount port를 반환함
     */
    public static int getInboxAccountPort()
    {
        SharedPreferences prefs = getPrefs();
        if (prefs == null)
            return -1;
        // Returns 6100 when nothing is stored and -1 only before init.
        return prefs.getInt(inboxAccountPortKey, 6100);
    }

    /**
     * account 서버의 connect host를 Preference에 기록한다.<br>
     * Sharedpreference key: ips://AccountServer/account_domain
     * 
     * @param domain
     *            account의 connect host
     */
    public static void setAccountDomain(final String domain)
    {
        if (getPrefs() != null)
            getPrefs().edit().putString(accountDomainKey, domain).commit();
    }

    /**
     * account 서버의 connect host를 반환한다.<br>
     * Sharedpreference key: ips://AccountServer/account_domain
     * 
     * @return 기록된 account의 connect host, 실패시 null 반환
     */                 
    public static String getAccountDomain()
    {
        if (getPrefs() == null)
            return null;
        // Falls back to NetworkConfig.activeHost when nothing is stored; returns null only before
        // init.
        return getPrefs().getString(accountDomainKey, NetworkConfig.activeHost);
    }

    /**
     * account 서버의 port를 Preference에 기록한다.<br>
     * Sharedpreference key: ips://AccountServer/account_port
     * 
     * @param port
     *            account의 port
     */
    public static void setAccountPort(final int port)
    {
        SharedPreferences prefs = getPrefs();
        if (prefs != null)
            prefs.edit().putInt(accountPortKey, port).commit();
    }

    /**
     * account 서버의 port를 Preference에서 반환한다. (default:6100)<br>
     * Sharedpreference key: ips://AccountServer/account_port
     * 
     * @return 실패시 -1 반환, 기록된 account port 반환
     */
    public static int getAccountPort()
    {
        SharedPreferences prefs = getPrefs();
        if (prefs == null)
            return -1;
        // Returns 6100 when nothing is stored and -1 only before init.
        return prefs.getInt(accountPortKey, 6100);
    }

    /**
     * SPC Category를 Preference에 기록한다.<br>
     * Sharedpreference key: ips://AccountServer/spc_category
     * 
     * @param pc_category
     *            Service type
     */
    public static void setPcCategory(final String pc_category)
    {
        SharedPreferences prefs = getPrefs();
        if (prefs != null)
        {
            prefs.edit().putString(spcCategoryKey, pc_category).commit();
            if(Config.debugMode) Log.e("setPCCategory( '" + pc_category + "' ) called by " + Log.getCaller());
        }
    }

    /**
     * SPC Category를 Preference에서 반환한다. (default:net.ib.notification)<br>
     * Sharedpreference key: ips://AccountServer/spc_category
     * 
     * @return 실패시 net.ib.notification, 기록된 SPC Category 반환
     */
    public static String getPcCategory()
    {
        SharedPreferences prefs = getPrefs();
        if (prefs == null)
        {
            if(Config.debugMode) Log.d("getPCCategory(): net.ib.notification  called by " + Log.getCaller());
            return "net.ib.notification";
        }
        // In debug mode the stored value is read twice, once for the log and once for the return.
        if(Config.debugMode) Log.d("getPCCategory(): " + prefs.getString(spcCategoryKey, "net.ib.notification")+ "  called by " + Log.getCaller());
        // Returns "net.ib.notification" both before init and when nothing is stored. A stored null
        // is removed on write, so the result is never null.
        return prefs.getString(spcCategoryKey, "net.ib.notification");
    }

    /**
     * SPC의 패키지 이름을 Preference에 기록한다.<br>
     * Sharedpreference key: ips://AccountServer/spc_pacakge_name
     * 
     * @param pknName
     *            저장할 패키지 이름
     */
    @SuppressLint("CommitPrefEdits")
	public static void setSpcPackageName(final String pknName)
    {
        SharedPreferences prefs = getPrefs();
        if (prefs != null)
        {
            prefs.edit().putString(spcPackageNameKey, pknName).commit();
            if(Config.debugMode) Log.w("setSPCName( " + pknName + " ) called by " + Log.getCaller());
        }
    }

    /**
     * SPC의 패키지 이름을 Preference에서 반환한다.<br>
     * Sharedpreference key: ips://AccountServer/spc_pacakge_name
     * 
     * @return 기록된 spc패키지의 이름, 없으면 null 반환
     */
    public static String getSpcPackageName()
    {
        SharedPreferences prefs = getPrefs();
        if (prefs == null)
            return null;

        String sPkgName = prefs.getString(spcPackageNameKey, null);
        if(Config.debugMode) Log.d("getSPCName() " + sPkgName + " called by " + Log.getCaller());

        return sPkgName;
    }

    /**
     * SPC의 Version을 Preference에 기록한다.<br>
     * Sharedpreference key: ips://AccountServer/spc_version
     * 
     * @param version
     *            설치된 SPC의 Version 정보
     */
    @SuppressLint("CommitPrefEdits")
	public static void setSpcVersion(final String version)
    {
        SharedPreferences prefs = getPrefs();
        if (prefs != null)
        {
            prefs.edit().putString(spcVersionKey, version).commit();
            if(Config.debugMode) Log.w("setSPCVersion( " + version + " ) called by " + Log.getCaller());
        }
    }

    /**
     * SPC의 Version을 Preference에서 반환한다.<br>
     * Sharedpreference key: ips://AccountServer/spc_version
     * 
     * @return 기록된 SPC의 Version, 없으면 null 반환
     */
    public static String getSpcVersion()
    {
        SharedPreferences prefs = getPrefs();
        if (prefs == null)
            return null;
        if(Config.debugMode) Log.w("getSPCVersion(): " + prefs.getString(spcVersionKey, null)+ " called by " + Log.getCaller());

        return prefs.getString(spcVersionKey, null);
    }

    /**
     * GCM Id를 Preference에 기록한다.<br>
     * Sharedpreference key: ips://AccountServer/gcm_id
     * 
     * @param registrationId
     *            저장할 GCM id
     */
    public static void setGcmId(final String registrationId)
    {
        if (getPrefs() != null)
            getPrefs().edit().putString(gcmIdKey, registrationId).commit();
    }

    /**
     * Preference에서 GCM Id를 반환한다.<br>
     * Sharedpreference key: ips://AccountServer/gcm_id
     * 
     * @return 기록된 GCM id, 없으면 null 반환
     */
    public static String getGcmId()
    {
        if (getPrefs() == null)
            return null;

        return getPrefs().getString(gcmIdKey, null);
    }

    /**
     * Push를 거부한 상태인지 여부
     */
    public static boolean isPushDeny()
    {
        // Precondition: init must have run, because getPrefs() is dereferenced here without a null
        // check. Before init this throws NullPointerException.
        return getPrefs().getBoolean(pushDenyKey, false);
    }

    /**
     * Push 수신 거부 상태를 저장한다.
     * @param flag 거부하면 true, 원상태이면 false
     */
    public static void setPushDeny(final boolean flag)
    {
        // Same precondition as isPushDeny: init must have run first.
        getPrefs().edit().putBoolean(pushDenyKey, flag).commit();
    }

    /**
     * Library version를 Preference에 기록한다. <br>
     * Sharedpreference key: ips://AccountServer/package_lib_version
     * 
     * @param pknName
     *            패키지이름
     * @param version
     *            저장할 lib version
     */
    private static void setPackageLibVersion(final String pknName, final int version)
            throws IllegalArgumentException
    {

        if (pknName == null)
            throw new IllegalArgumentException("appId must not be null !!");
        if (getPrefs() != null)
            getPrefs().edit().putInt(packageLibVersionKey + separator + pknName, version).commit();
    }

    /**
     * Library version를 Preference에서 반환한다.<br>
     * Sharedpreference key: ips://AccountServer/package_lib_version
     * 
     * @param pknName
     *            패키지이름
     * @return Library 버전, 없으면 -1 반환
     */
    private static int getPackageLibVersion(final String pknName) throws IllegalArgumentException
    {

        if (pknName == null)
            throw new IllegalArgumentException("appId must not be null !!");
        if (getPrefs() == null)
            return -1;

        // setPackageLibVersion and setPackageLibVersionText write the same key, one as int and one
        // as String. Reading the key with the other type throws ClassCastException.
        return getPrefs().getInt(packageLibVersionKey + separator + pknName, -1);
    }

    /**
     * Library version text를 Preference에 기록한다.<br>
     * Sharedpreference key: ips://AccountServer/package_lib_version
     * 
     * @param pknName
     *            패키지 이름
     * @param version
     *            앱 버전
     */
    private static void setPackageLibVersionText(final String pknName, final String version)
            throws IllegalArgumentException
    {
        if (pknName == null)
            throw new IllegalArgumentException("appId must not be null !!");
        if (getPrefs() != null)
            getPrefs().edit().putString(packageLibVersionKey + separator + pknName, version)
                    .commit();
    }

    /**
     * Library version을 Preference에서 반환한다.<br>
     * Sharedpreference key: ips://AccountServer/package_lib_version
     * 
     * @param pknName
     *            패키지 이름
     * @return 기록된 앱의 버전 정보, 없으면 null 반환
     */
    private static String getPackageLibVersionText(final String pknName)
            throws IllegalArgumentException
    {
        if (pknName == null)
            throw new IllegalArgumentException("appId must not be null !!");
        if (getPrefs() == null)
            return null;

        // Reads the same key as getPackageLibVersion, so only a value written by
        // setPackageLibVersionText comes back as text.
        return getPrefs().getString(packageLibVersionKey + separator + pknName, null);
    }
    
    /**
     * AccountServer를 통해 발급 된 계정 정보를 Preference에 기록한다. <br>
     * Sharedpreference key: ips://InboxAccountServer/account_id/app_id
     * 
     * @param appId
     *            발급 된 app id
     * @param accountId
     *            저장할 Account Id
     */
    public static synchronized void setAccountId(String appId, final String accountId)
    {
        // A null appId or an uninitialised store makes this a silent no-op. The lock is the class
        // itself, shared with the other synchronized account, verify code and GCM-only accessors.
        if (appId == null || getPrefs() == null)
        {
            if(Config.debugMode) Log.e("NvIpsToken.setAccountId() - getInstance() is null. End with no work.");
            return;
        }
        // A null id or one shorter than 4 characters removes the stored entry instead of saving
        // it, because putString with null removes the key. "abc" clears the entry; "abcd" is
        // stored.
        if (accountId == null || accountId.length() < 4)
        {
            /* AppAccessToken is invalid. Deleting AppAccessToken. */
            getPrefs().edit()
                    .putString(inboxAccountIdKey + separator + appId, null).commit();
            
            if(Config.debugMode) Log.ee("NvIpsToken.setAccountId() - Clear AppAccessToken!! message=", accountId);
            return;
        }
        
        getPrefs().edit().putString(inboxAccountIdKey + separator + appId, accountId).commit();
    }

    /**
     * Preference에 기록 된 Account ID를 반환한다. <br>
     * Sharedpreference key: ips://InboxAccountServer/account_id/app_id
     * 
     * @param appId
     *            발급 된 app id
     * @return 기록된 Account ID 반환.
     */
    public static synchronized String getAccountId(final String appId)
    {
        if (appId == null || getPrefs() == null)
        {
            if(Config.debugMode) Log.e("NvIpsToken.getAppAccessToken() - getInstance() is null. End with no work.");
            return null;
        }

        return getPrefs().getString(inboxAccountIdKey + separator + appId,
                null);
    }
    
    /**
     * AccountServer를 통해 발급 된 계정 정보를 Preference에 기록한다. <br>
     * Sharedpreference key: ips://InboxAccountServer/verify_code/app_id
     * 
     * @param appId
     *            발급 된 app id
     * @param verifyCode
     *            저장할 Verify Code
     */
    public static synchronized void setInboxVerifyCode(String appId, final String verifyCode)
    {
        if (appId == null || getPrefs() == null)
        {
            if(Config.debugMode) Log.e("NvIpsToken.setInboxVerifyCode() - getInstance() is null. End with no work.");
            return;
        }
        // A verify code that is null or shorter than 4 characters is never stored; the method
        // returns after the removal below.
        if (verifyCode == null || verifyCode.length() < 4)
        {
            /* AppAccessToken is invalid. Deleting AppAccessToken. */
            getPrefs().edit()
                    .putString(verifyCodeKey + separator + appId, null).commit();
            
            if(Config.debugMode) Log.ee("NvIpsToken.setInboxVerifyCode() - Clear AppAccessToken!! message=", verifyCode);
            return;
        }
        
        getPrefs().edit().putString(verifyCodeKey + separator + appId, verifyCode).commit();
    }

    /**
     * Preference에 기록 된 Verify Code를 반환한다. <br>
     * Sharedpreference key: ips://InboxAccountServer/verify_code/app_id
     * 
     * @param appId
     *            발급 된 app id
     * @return 기록된 Verify Code 반환.
     */
    public static synchronized String getInboxVerifyCode(final String appId)
    {
        if (appId == null || getPrefs() == null)
        {
            if(Config.debugMode) Log.e("NvIpsToken.getInboxVerifyCode() - getInstance() is null. End with no work.");
            return null;
        }

        return getPrefs().getString(verifyCodeKey + separator + appId,
                null);
    }
    
    /**
     * Push service 여부 저장 <br>
     * Sharedpreference key: ips://InboxAccountServer/use_gcm_only/app_id
     * 
     * @param appId
     *            application id
     * @param isGcmOnly
     *            서비스 여부
     */
    public static synchronized void setUseGcmOnly(final String appId , final boolean isGcmOnly)
    {
        if (appId == null || getPrefs() == null)
        {
            if(Config.debugMode) Log.e("NvIpsToken.setUseGCMOnly() - appId or getInstance() is null. End with no work.");
            return;
        }
        
        // Stored per app id; an app id never written reads back as false.
        getPrefs().edit().putBoolean(useGcmOnlyKey + separator + appId, isGcmOnly).commit();
     
    }
    
    /**
     * Push service 여부 <br>
     * Sharedpreference key: ips://InboxAccountServer/use_gcm_only/app_id
     * 
     * @param appId
     *            application id
     * @return 설정값 반환
     */
    public static synchronized boolean getUseGcmOnly(final String appId)
    {
        if (appId == null || getPrefs() == null)
        {
            if(Config.debugMode) Log.e("NvIpsToken.getUseGCMOnly() - appID or getInstance() is null. End with return false.");
            return false;
        }
        
        return getPrefs().getBoolean(useGcmOnlyKey + separator + appId, false);
    }

    /**
     * SPC 모드 사용 여부 반환 <br>
     * Sharedpreference key: ips://TsServer/use_spc_mode
     * 
     * @return 설정값, Preference가 없으면 false 반환
     */
    public static boolean isUseSpcMode()
    {
        if (getPrefs() != null) {
            // Returns false both before init and when nothing is stored.
            return getPrefs().getBoolean(useSpcModeKey, false);
        }else {
            return false;
        }
    }

    /**
     * SPC 모드 사용 여부 저장 <br>
     * Sharedpreference key: ips://TsServer/use_spc_mode
     * 
     * @param useSpcMode
     *            SPC 모드 사용 여부
     */
    public static void setUseSpcMode( final boolean useSpcMode)
    {
        if (getPrefs() != null)
        {
            getPrefs().edit().putBoolean(useSpcModeKey, useSpcMode).commit();
        } 
    }

}
