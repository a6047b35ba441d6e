/*
 * Persists push and session credentials in the preferences from getPrefs(). The push UUID is
 * stored as plain text per account, while the app access token, a per-account AppSessionInfo and a
 * DeviceInfo are AES-encrypted and Base64-encoded first. Each encrypting setter derives its key
 * from the device ID, so a getter recovers a value only when given the same device ID that its
 * setter used. Passing null for the value or device ID to an encrypting setter clears the entry
 * instead. The app and per-account token methods are static synchronized and so serialize on the
 * class; the push UUID and PC token methods are not.
 */
package ib.mn.network.prefs.ips;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.mn.network.prefs.PrefsBase;
import ib.mn.network.utils.AesCipher;
import ib.mn.network.utils.Base64Codec;
import ib.push.message.DeviceInfo;
import ib.push.message.AppSessionInfo;

public final class IpsTokenStore extends PrefsBase {
	// 기기 Registration Key
	private static final String	KEY_DEVICE_REGKEY			= "ips://AccountServer/deivce_regkey";
	private static final String	KEY_PC_TOKEN				= "ips://AccountServer/pc_token";
	// 로그인 한 사용자의 Access Token
	private static final String	KEY_ACCESS_TOKEN_PREFIX		= "ips://InboxAccountServer/access_token";
	/**
	 * Combined with "/" and the account ID to give one push UUID entry per account.
	 */
	private static final String	KEY_PUSH_UUID_PREFIX		= "ips://AccountServer/push_uuid";

	public static void setPushUuid(String accountId, String message) {
		if(IpsTokenStore.getPrefs() == null) {
			if(Config.debugMode) Log.e("NvIpsToken.setAccountId() - getInstance() is null. End with no work.");
			return;
		}

		// An account ID that is null or shorter than 16 characters clears that account's entry
		// rather than storing message; a null ID addresses the key ending in "/null".
		if(accountId == null || accountId.length() < 16) {
			IpsTokenStore.getPrefs().edit().putString(KEY_PUSH_UUID_PREFIX + "/" + accountId, null).commit();
			if(Config.debugMode) Log.ee("NvIpsToken.setAccountId() - Clear AppAccessToken!! message=", message);
			return;
		}

		// Stored as plain text, unlike the token entries below.
		IpsTokenStore.getPrefs().edit().putString(KEY_PUSH_UUID_PREFIX + "/" + accountId, message).commit();
	}

	// 사용자 ID로 push uuid를 가져온다.
	public static String getPushUuid(String accountId) {
		if(IpsTokenStore.getPrefs() == null) {
			if(Config.debugMode) Log.e("NvIpsToken.getAppPushUUID() - getInstance() is null. End with no work.");
			return null;
		}
		return IpsTokenStore.getPrefs().getString(KEY_PUSH_UUID_PREFIX + "/" + accountId, null);
	}

	/**
	 * Stores message encrypted under a key made from deviceId; a null message or deviceId clears
	 * the entry. Errors during encryption are only logged, and any earlier stored value stays in
	 * place.
	 */
	public synchronized static void setAppAccessToken(String message, String deviceId) {
		if(IpsTokenStore.getPrefs() == null) {
			if(Config.debugMode) Log.e("NvIpsToken.setAppAccessToken() - getInstance() is null. End with no work.");
			return;
		}

		if(message == null || deviceId == null) {
			IpsTokenStore.getPrefs().edit().putString(KEY_DEVICE_REGKEY, null).commit();
			if(Config.debugMode) Log.ee("NvIpsToken.setAppAccessToken() - Clear AppAccessToken!! message=", message, "/deviceId=", deviceId);
			return;
		}
		try {
			// 기기 ID를 이용해 키를 생성한다.
			byte[] keyBuffer = deviceId.getBytes("UTF-8");
			byte[] key = new byte[16];
			// The key is the first 16 bytes of the UTF-8 device ID, and a shorter ID leaves the
			// rest at zero: a 10-byte ID fills positions 0 to 9 and leaves 10 to 15 at 0. The same
			// array is passed as both AesCipher arguments.
			System.arraycopy(keyBuffer, 0, key, 0, (keyBuffer.length >= 16) ? 16 : keyBuffer.length);

			// AES 암호화 클래스를 생성한다.
			AesCipher aesCipher = new AesCipher(key, key);

			// Encrypt the input String
			byte[] encrypedBytes = aesCipher.encrypt(message.getBytes());
			// Store as a Base64 encoded String
			IpsTokenStore.getPrefs().edit().putString(KEY_DEVICE_REGKEY, Base64Codec.encode(encrypedBytes)).commit();
		} catch(Exception e) {
			if(Config.debugMode) Log.e("NvIpsToken.setIpnsAccessToken() - Could not write file ", e.getMessage());
		}
	}

	/**
	 * Decrypts with a key rebuilt from deviceId exactly as setAppAccessToken builds it. Returns
	 * null when deviceId or preferences are missing, when nothing is stored, or when decoding or
	 * decryption throws.
	 */
	public synchronized static String getAppAccessToken(String deviceId) {
		if(deviceId == null || IpsTokenStore.getPrefs() == null) {
			if(Config.debugMode) Log.e("NvIpsToken.getAppAccessToken() - getInstance() is null. End with no work.");
			return null;
		}

		try {
			// 기기 ID를 이용해 키를 생성한다.
			byte[] keyBuffer = deviceId.getBytes("UTF-8");
			byte[] key = new byte[16];
			System.arraycopy(keyBuffer, 0, key, 0, (keyBuffer.length >= 16) ? 16 : keyBuffer.length);

			// AES 암호화 클래스를 생성한다.
			AesCipher aesCipher = new AesCipher(key, key);

			String encryptedString;
			if((encryptedString = IpsTokenStore.getPrefs().getString(KEY_DEVICE_REGKEY, null)) == null) {
				if(Config.debugMode) Log.e("NvIpsToken.getIpnsAccessToken() - EncrptedString is null. End with no work.");
				return null;
			}

			// Decrypt the stored String
			byte[] decryptedBytes = aesCipher.decrypt(Base64Codec.decode(encryptedString));

			// Uses the platform default charset, matching message.getBytes() in setAppAccessToken.
			return new String(decryptedBytes);
		} catch(Exception e) {
			if(Config.debugMode) Log.e("NvIpsToken.getIpnsAccessToken() - Could not write file ", e.getMessage());
			return null;
		}
	}

	/**
	 * Same scheme as setAppAccessToken, but the plaintext is info.read() and the entry is keyed by
	 * account ID, so each account keeps its own session.
	 */
	public synchronized static void setAccessToken(String accountId, AppSessionInfo info, String deviceId) {
		if(IpsTokenStore.getPrefs() == null) {
			if(Config.debugMode) Log.e("NvIpsToken.setAppAccessToken() - getInstance() is null. End with no work.");
			return;
		}

		// Clears the entry when info or deviceId is null; accountId is used in the key as given.
		if(info == null || deviceId == null) {
			IpsTokenStore.getPrefs().edit().putString(KEY_ACCESS_TOKEN_PREFIX + "/" + accountId, null).commit();
			if(Config.debugMode) Log.ee("NvIpsToken.setAppAccessToken() - Clear AppAccessToken!! message=", info, "/deviceId=", deviceId);
			return;
		}
		try {
			// 기기 ID를 이용해 키를 생성한다.
			byte[] keyBuffer = deviceId.getBytes("UTF-8");
			byte[] key = new byte[16];
			System.arraycopy(keyBuffer, 0, key, 0, (keyBuffer.length >= 16) ? 16 : keyBuffer.length);

			// AES 암호화 클래스를 생성한다.
			AesCipher aesCipher = new AesCipher(key, key);

			// Encrypt the serialized session info
			byte[] encrypedBytes = aesCipher.encrypt(info.read());
			// Store as a Base64 encoded String
			IpsTokenStore.getPrefs().edit().putString(KEY_ACCESS_TOKEN_PREFIX + "/" + accountId, Base64Codec.encode(encrypedBytes)).commit();
		} catch(Exception e) {
			if(Config.debugMode) Log.e("NvIpsToken.setIpnsAccessToken() - Could not write file ", e.getMessage());
		}
	}

	public synchronized static AppSessionInfo getAccessToken(String accountId, String deviceId) {
		// Returns null when the account, device ID, stored entry or preferences are missing, and
		// also for any decoding, decryption or parsing exception.
		if(accountId == null || deviceId == null || IpsTokenStore.getPrefs() == null) {
			if(Config.debugMode) Log.e("NvIpsToken.getAppAccessToken() - getInstance() is null. End with no work.");
			return null;
		}

		try {
			// 기기 ID를 이용해 키를 생성한다.
			byte[] keyBuffer = deviceId.getBytes("UTF-8");
			byte[] key = new byte[16];
			System.arraycopy(keyBuffer, 0, key, 0, (keyBuffer.length >= 16) ? 16 : keyBuffer.length);

			// AES 암호화 클래스를 생성한다.
			AesCipher aesCipher = new AesCipher(key, key);

			String encryptedString;
			if((encryptedString = IpsTokenStore.getPrefs().getString(KEY_ACCESS_TOKEN_PREFIX + "/" + accountId, null)) == null) {
				if(Config.debugMode) Log.e("NvIpsToken.getIpnsAccessToken() - EncrptedString is null. End with no work.");
				return null;
			}

			// Decrypt the stored String
			byte[] decryptedBytes = aesCipher.decrypt(Base64Codec.decode(encryptedString));

			AppSessionInfo info = new AppSessionInfo();
			// Parses the bytes that setAccessToken produced with info.read().
			info.write(decryptedBytes);
			return info;
		} catch(Exception e) {
			if(Config.debugMode) Log.e("NvIpsToken.getIpnsAccessToken() - Could not write file ", e.getMessage());
			return null;
		}
	}

	/**
	 * Serializes message with read() and encrypts it like the other tokens, under one key shared
	 * by all accounts; a null message or deviceId clears it.
	 */
	public static void setPcToken(DeviceInfo message, String deviceId) {
		if(Config.debugMode) Log.dd("NvIpsToken.setPCToken() - message=", message, "/deviceId=", deviceId);

		if(IpsTokenStore.getPrefs() == null) {
			if(Config.debugMode) Log.e("NvIpsToken.setPCToken() - getInstance() is null. End with no work.");
			return;
		}

		if(message == null || deviceId == null) {
			IpsTokenStore.getPrefs().edit().putString(KEY_PC_TOKEN, null).commit();
			return;
		}
		try {
			// 기기 ID를 이용해 키를 생성한다.
			byte[] keyBuffer = deviceId.getBytes("UTF-8");
			byte[] key = new byte[16];
			System.arraycopy(keyBuffer, 0, key, 0, (keyBuffer.length >= 16) ? 16 : keyBuffer.length);

			// AES 암호화 클래스를 생성한다.
			AesCipher aesCipher = new AesCipher(key, key);

			// Encrypt the serialized message
			byte[] encrypedBytes = aesCipher.encrypt(message.read());
			// Store as a Base64 encoded String
			IpsTokenStore.getPrefs().edit().putString(KEY_PC_TOKEN, Base64Codec.encode(encrypedBytes)).commit();
		} catch(Exception e) {
			if(Config.debugMode) Log.e("NvIpsToken.setPCToken() - Could not write file ", e.getMessage());
		}
	}

	public static DeviceInfo getPcToken(String deviceId) {
		if(IpsTokenStore.getPrefs() == null) {
			if(Config.debugMode) Log.e("NvIpsToken.getPcToken() - getInstance() is null. End with no work.");
			return null;
		}

		// A null deviceId throws at getBytes below, and the catch turns that into a null result,
		// as it does for data that cannot be decoded or parsed.
		try {
			// 기기 ID를 이용해 키를 생성한다.
			byte[] keyBuffer = deviceId.getBytes("UTF-8");
			byte[] key = new byte[16];
			System.arraycopy(keyBuffer, 0, key, 0, (keyBuffer.length >= 16) ? 16 : keyBuffer.length);

			// AES 암호화 클래스를 생성한다.
			AesCipher aesCipher = new AesCipher(key, key);

			String encryptedString;
			if((encryptedString = IpsTokenStore.getPrefs().getString(KEY_PC_TOKEN, null)) == null) {
				if(Config.debugMode) Log.e("NvIpsToken.getPcToken() - EncrptedString is null. End with no work.");
				return null;
			}

			// Decrypt the stored String
			byte[] decryptedBytes = aesCipher.decrypt(Base64Codec.decode(encryptedString));

			// Rebuilds the DeviceInfo from the bytes that setPcToken produced with message.read().
			DeviceInfo message = new DeviceInfo();
			message.write(decryptedBytes);
			return message;
		} catch(Exception e) {
			if(Config.debugMode) Log.e("NvIpsToken.getPcToken() - Could not write file ", e.getMessage());
			return null;
		}
	}
}
