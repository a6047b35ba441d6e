/*
 * Wraps one AES cipher for encryption and one for decryption, both initialized with the same key,
 * so encrypt and decrypt are each a single doFinal call. The public constructor uses CBC with
 * PKCS5 padding and a caller-supplied IV, while the private key-only one uses ECB. A missing
 * algorithm or padding provider is only logged, but key or IV problems propagate to the caller.
 */
package ib.mn.network.utils;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import ib.android.util.Log;
import ib.mn.network.config.Config;

import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	private Cipher encryptor;
	private Cipher decryptor;

	/**
	 * @param key
	 *            固定使用ECB模式.
	 */
	private AesCipher(byte[] key) throws InvalidKeyException, InvalidAlgorithmParameterException {
		try
		{
			encryptor = Cipher.getInstance("AES/ECB/PKCS5Padding");
			decryptor = Cipher.getInstance("AES/ECB/PKCS5Padding");
			SecretKeySpec spec = new SecretKeySpec(key, "AES");
			encryptor.init(Cipher.ENCRYPT_MODE, spec);
			decryptor.init(Cipher.DECRYPT_MODE, spec);
		}
		catch (NoSuchAlgorithmException e)
		{
			if (Config.debugMode)
				Log.e(e);
		}
		catch (NoSuchPaddingException e)
		{
			if (Config.debugMode)
				Log.e(e);
		}
	}

	/**
	 * The key must be a length AES accepts (16, 24 or 32 bytes) or init throws
	 * InvalidKeyException, and the IV must be 16 bytes or InvalidAlgorithmParameterException is
	 * thrown.
	 */
	public AesCipher(byte[] key, byte[] iv) throws InvalidKeyException, InvalidAlgorithmParameterException {
		try
		{
			encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
			decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec spec = new SecretKeySpec(key, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			encryptor.init(Cipher.ENCRYPT_MODE, spec, ivSpec);
			decryptor.init(Cipher.DECRYPT_MODE, spec, ivSpec);
		}
		catch (NoSuchAlgorithmException e)
		{
			if (Config.debugMode)
				Log.e(e);
		}
		catch (NoSuchPaddingException e)
		{
			if (Config.debugMode)
				Log.e(e);
		}
	}

	/**
	 * Each call is a complete one-shot operation that pads the whole input and resets the cipher
	 * for the next call. Any failure, including a cipher the constructor left null, yields null
	 * instead of an exception.
	 */
	public final byte[] encrypt(byte[] in) {
		try
		{
			return encryptor.doFinal(in);
		}
		catch (Exception e)
		{
			if (Config.debugMode)
				Log.e(e);
			return null;
		}
	}

	public final byte[] decrypt(byte[] in) {
		try
		{
			return decryptor.doFinal(in);
		}
		catch (Exception e)
		{
			if (Config.debugMode)
				Log.e(e);
			return null;
		}
	}

	/**
	 * Leaves both ciphers null, so encrypt and decrypt on such an instance always return null.
	 */
	public AesCipher() {
	}

	private static void injectViews(Activity a) {

		Field[] fields = a.getClass().getDeclaredFields();
		for (Field f : fields) {
			String fieldName = f.getName();
			int resId = a.getResources().getIdentifier(fieldName, "id", a.getPackageName());
			if (resId != 0) {
				View v = a.findViewById(resId);
				if (v != null && v.getClass() == f.getType()) {
					f.setAccessible(true);
					try {
						f.set(a, v);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static void logCursor(Cursor c) {
		String[] colNames = c.getColumnNames();
		for (int index = 0; index < c.getCount(); index++) {
			c.moveToPosition(index);
			for (String name : colNames) {
				Log.e("test", name + "/" + c.getString(c.getColumnIndexOrThrow(name)));
			}
		}
	}

}
