package ib.mn.network.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import ib.mn.network.prefs.PrefsBase;
import ib.mn.network.prefs.ips.IpsTokenStore;

import java.lang.reflect.Method;
import java.util.Base64;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void tokenIsStoredEncryptedAndReadBackWithTheSameDeviceId() throws Exception {
		PrefsBase.init(app);
		String device = DeviceInfoUtils.getDeviceUuid();
		String before = IpsTokenStore.getAppAccessToken(device);
		IpsTokenStore.setAppAccessToken("device-registration-key", device);
		try {
			assertEquals("device-registration-key", IpsTokenStore.getAppAccessToken(device));
			Method prefs = PrefsBase.class.getDeclaredMethod("getPrefs");
			prefs.setAccessible(true);
			String stored = ((SharedPreferences) prefs.invoke(null)).getString("ips://AccountServer/deivce_regkey", null);
			assertFalse(stored.contains("device-registration-key"));
			assertNotEquals("device-registration-key", IpsTokenStore.getAppAccessToken("another-device-id-0001"));
		} finally {
			IpsTokenStore.setAppAccessToken(before, device);
		}
	}

	@Test
	public void base64MatchesTheStandardCodec() {
		Random random = new Random(7);
		for (int length = 0; length < 40; length++) {
			byte[] data = new byte[length];
			random.nextBytes(data);
			String text = Base64Codec.encode(data);
			assertEquals(Base64.getEncoder().encodeToString(data), text);
			assertArrayEquals(data, Base64Codec.decode(text));
		}
	}

	@Test
	public void countryCodeComesFromTheSimThenTheLocale() {
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSimCountryIso("jp");
		assertEquals(81, DeviceInfoUtils.getCountryCode(app));
		shadowOf(telephony).setSimCountryIso("zz");
		assertEquals("unknown country", 82, DeviceInfoUtils.getCountryCode(app));
		shadowOf(telephony).setSimCountryIso("");
		RuntimeEnvironment.setQualifiers("fr-rFR");
		assertEquals(33, DeviceInfoUtils.getCountryCode(app));
	}

	@Test
	public void phoneNumbersAndPackages() {
		assertEquals("01012345678", PhoneUtil.normalizePhoneNumber("+82 10-1234-5678"));
		assertEquals("0111234567", PhoneUtil.normalizePhoneNumber("82-11-123-4567"));
		assertEquals("0212345678", PhoneUtil.normalizePhoneNumber("02-1234-5678"));
		assertTrue(PhoneUtil.isPackageInstalled(app, app.getPackageName()));
		assertFalse(PhoneUtil.isPackageInstalled(app, "no.such.package"));
	}

	/** An SMS store whose first rows have no service center. */
	public static class SmsStore extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"service_center"});
			cursor.addRow(new Object[] {null});
			cursor.addRow(new Object[] {""});
			cursor.addRow(new Object[] {"+821012340000"});
			cursor.addRow(new Object[] {"+829999999999"});
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void smsServiceCenterIsTheFirstNonEmptyOne() {
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		assertEquals("content://sms", SmsUtil.getSmsUri(app));
		assertEquals("+821012340000", SmsUtil.getServiceCenter(app));
	}
}
