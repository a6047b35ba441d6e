/*
 * Derives device identity values from Android telephony and build data and keeps them in static
 * fields, so the carrier name and the UUID are computed on the first call and then reused. The
 * country code reads the SIM and the locale on every call, but it parses its XML code table only
 * once, into a shared Hashtable. The fallback ID combines build-string lengths and the serial into
 * a UUID.
 */
package ib.mn.network.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import push.telephony.country.CountryCodes;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 디바이스 구분에 필요한 정보를 리턴하고, 단말에 내포된 정보글 기반으로 디바이스의 정보를 생성한다.
 */
public final class DeviceInfoUtils {
	
	/** 통신사 명 */
	private static String networkOperator = null;
	/** UUID */
	private static String deviceUuid = null;

	/** 로깅 Tag */
	private static String logTag = "DeviceId";
	
	/**
	 * Filled by getCountryCode from the XML country table on its first call and null until then.
	 */
	private static Hashtable<String, Integer> countryCodes = null;
	
	/**
	 * 통신사명을 리턴한다.
	 * 
	 * @return 통신사명 이 없을 때는 <code>"Unknown"</code>문자열이 리턴된다.
	 */
	public static String getNetworkOperatorName(Context context) {
		
		// Only the first call queries TelephonyManager; later calls return the cached name, even
		// when a different context is passed.
		if(networkOperator == null){
			
			TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						
			String op = teleManager.getNetworkOperatorName();
			
			if (Config.debugMode) {
				ib.android.util.Log.ii("Network Operator info from Device : " + op);
			}
			
			// A null or empty name is stored as "Unknown", so the cache is still set and the query
			// is not repeated.
			if (TextUtils.isEmpty(op)) {
				networkOperator = "Unknown";
			} else {
				networkOperator = op;
			}
			
		}
		return networkOperator;
	}
	
	/**
	 * UUID를 생성하여 리턴한다.
	 * 
	 * @return UUID
	 */
	public static String getDeviceUuid() {
		if(deviceUuid == null){
			// Splits the serial at half its length, so a 7-character serial gives msb its first 3
			// characters and lsb its last 4. Their int hash codes, widened to long, become the two
			// halves of the UUID, so the same serial always yields the same UUID.
			final String msb = Build.SERIAL.substring(0, Build.SERIAL.length() / 2);
			final String lsb = Build.SERIAL.substring(Build.SERIAL.length() / 2);

			final UUID deviceUUID = new UUID(msb.hashCode(), lsb.hashCode());
			deviceUuid = deviceUUID.toString();
			
			if(Config.debugMode){
				ib.android.util.Log.ii("DeviceId.getUniqueDeviceId() - Build.SERIAL = ", Build.SERIAL, "\n",
						"msb = ", msb, "\n",
						"lsb = ", lsb, "\n",
						"deviceUUID = ", deviceUuid);
			}
		}
		
		return deviceUuid;
	}

	public static int getCountryCode(Context context) {
		TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String telecomCountry = null;
		String deviceCountry = null;
		
		tMgr.getSimCountryIso();
		telecomCountry = tMgr.getSimCountryIso();
		
		// Prefers the SIM country ISO; when it is empty, the method falls back to the locale's
		// country, lowercased before the lookup.
		if (TextUtils.isEmpty(telecomCountry))
			deviceCountry = context.getResources().getConfiguration().locale.getCountry().toLowerCase();
		else
			deviceCountry = telecomCountry;
		
		if (countryCodes == null) {
			countryCodes = new Hashtable<String, Integer>();
		
			try {
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlParser = factory.newPullParser();

				xmlParser.setInput(new StringReader(CountryCodes.getCountryData(CountryCodes.CountryKey.CountryCode)));

				// Walks the pull-parser events; each "country" start tag adds its first attribute
				// as the key and its second, parsed as an integer, as the value.
				while ( xmlParser.getEventType() != XmlPullParser.END_DOCUMENT ) {
					if ( xmlParser.getEventType() == XmlPullParser.START_TAG ) {
						String tag = xmlParser.getName();
						if ( tag.equals("country") ) {
							countryCodes.put(xmlParser.getAttributeValue(0), Integer.valueOf(xmlParser.getAttributeValue(1)));
						}
					}
					
					xmlParser.next();
				}
				
			} catch (XmlPullParserException e) {
				//TODO 에러 처리 필요
				e.printStackTrace();
				Log.w(logTag, "Error Occurred on getEventType() in xmlparser ");
				// On a parse or read error the method returns 82 without looking up the country.
				return 82;
			} catch (IOException e) {
				//TODO 에러 처리 필요
				e.printStackTrace();
				Log.w(logTag, "Error Occurred on next() in xmlparser");
				return 82;
			}
		}
		
		Integer countryCode = countryCodes.get(deviceCountry);
		// A country that is not in the table also yields 82.
		return countryCode == null ? 82 : countryCode;
	}
	
	/**
	 * Build 정보를 기반으로 대체 디바이스 ID를 생성한다.
	 */
	private static String buildFallbackDeviceId() {

		final StringBuilder fallbackDeviceId = new StringBuilder();
		// The seed is "35" followed by seven digits, each the length of a Build string modulo 10;
		// a BRAND of "google", for example, adds the digit 6.
		fallbackDeviceId.append("35");

		fallbackDeviceId.append(Build.BOARD.length() % 10);
		fallbackDeviceId.append(Build.BRAND.length() % 10);
		fallbackDeviceId.append(Build.CPU_ABI.length() % 10);
		fallbackDeviceId.append(Build.DEVICE.length() % 10);
		fallbackDeviceId.append(Build.MANUFACTURER.length() % 10);
		fallbackDeviceId.append(Build.MODEL.length() % 10);
		fallbackDeviceId.append(Build.PRODUCT.length() % 10);

		String serial = null;
		try {
			// SERIAL is read by reflection, so any failure falls into the catch, which hashes the
			// literal "serial" in place of the device value.
			final Field field = Build.class.getField("SERIAL");
			serial = field.get(null).toString();
			return new UUID(fallbackDeviceId.toString().hashCode(), serial.hashCode()).toString();
		} catch (final Exception e) {
			return new UUID(fallbackDeviceId.toString().hashCode(), "serial".hashCode()).toString();
		}

	}

}
