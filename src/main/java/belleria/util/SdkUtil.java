/*
 * Static helpers shared by the SDK: the application Context, two AES routines, form-field list
 * building, debug-gated logging, and reads of the default account's wid and email from the
 * "BelleriaSDK" private preferences. Logging prints only when SdkSettings.debugEnabled is true,
 * and the preference readers return an empty string when storage fails.
 */
package belleria.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import belleria.config.SdkSettings;
import belleria.exception.StorageException;
import app.crypto.store.PrefsStore;
import app.util.TextHelper;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SdkUtil {

	/**
	 * AccountManager copies this in its constructor, so it must be set before the manager is first
	 * created.
	 */
	public static Context appContext = null;

	/**
	 * Takes the last 16 characters of TextHelper.concatInt's result, as default-charset bytes, for
	 * the key and encrypts with AES in ECB mode with PKCS5 padding. The output is the input length
	 * rounded up to the next multiple of 16, a full block being added when it is already one: 20
	 * bytes become 32, and 16 become 32.
	 */
	public static byte[] encryptAes(byte[] content, int password) throws GeneralSecurityException {
		String originSeed = TextHelper.concatInt("0000000000000000", password);
		byte[] enCodeFormat = originSeed.substring(originSeed.length() - 16).getBytes();
		SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] result = cipher.doFinal(content);
		return result;
	}
	
	// Decodes the hex content and decrypts it with an AES key generated from the seed
	public static String decryptAes(String content, String seed) throws GeneralSecurityException, UnsupportedEncodingException {
		// Null or empty content returns "" before any key work.
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		byte[] byteContent = null;
		if (content.length() < 1) {
			byteContent = null;
		} else {
			// Every two characters form one byte, high digit first: "0aFF" gives 0*16+10 = 10 and
			// 15*16+15 = 255, stored as (byte)-1. An odd trailing character is ignored, and a
			// non-hex character throws NumberFormatException.
			int capacity = content.length() / 2;
			byteContent = new byte[capacity];
			for (int i = 0; i < capacity; i++) {
				byteContent[i] = (byte) (Integer.parseInt(content.substring(i * 2, i * 2 + 1), 16) * 16 + Integer.parseInt(
						content.substring(i * 2 + 1, i * 2 + 2), 16));
			}
		}
		
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		// The 128-bit key is drawn from a SecureRandom seeded with the seed's bytes; decryption
		// works only if this yields the key the data was encrypted with.
		SecureRandom secureRandom = new SecureRandom(seed.getBytes());
		keyGenerator.init(128, secureRandom);
		
		SecretKey secretKey = keyGenerator.generateKey();
		
		byte[] secreteData = secretKey.getEncoded();
		
		SecretKeySpec key = new SecretKeySpec(secreteData, "AES");
		
		// Cipher.getInstance("AES") uses the provider's default mode and padding, which must match
		// those used to encrypt.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] result = cipher.doFinal(byteContent);
		return new String(result, "utf-8");
	}
	
	

	/**
	 * Returns one "key=value" string per entry in the map's iteration order, joined as given; a
	 * null or empty map yields an empty list, never null. E.g. a LinkedHashMap of WID=ab then
	 * sign_id=cd gives ["WID=ab", "sign_id=cd"].
	 */
	public static ArrayList<String> toQueryList(Map<String, String> originMap) {
		ArrayList<String> list = new ArrayList<>();
		if (originMap == null || originMap.size() <= 0) {
			return list;
		}
		for (Map.Entry<String, String> p : originMap.entrySet()) {
			list.add(p.getKey() + "=" + p.getValue());
		}
		return list;
	}

	/**
	 * Writes only when debugging is on and the message is non-null; a null message is dropped
	 * without output.
	 */
	public static void logError(String tag, String msg) {
		if (SdkSettings.debugEnabled && msg != null) {
			Log.e(tag, msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		if (SdkSettings.debugEnabled && msg != null)
			Log.i(tag, msg);
	}

	/**
	 * Reads the belleriaId_default key; a storage failure is logged and "" is returned, the same
	 * as for a missing key.
	 */
	public static final String getDefaultWid(Context context) {
		String id = "";
		try {
			SdkUtil.logInfo("account", "Reading wid on innerMemory.");
			id = PrefsStore.getValue(context, "BelleriaSDK", Context.MODE_PRIVATE, "belleriaId_default", "");
		} catch (StorageException e) {
			SdkUtil.logError("account", "read default wid failed!");
		}
		return id;
	}

	/**
	 * Reads belleria_wsmail_default; a storage failure prints its stack trace and "" is returned.
	 */
	public static final String getDefaultEmail(Context context) {
		String email = "";
		try {
			SdkUtil.logInfo("account", "Reading email on innerMemory.");
			email = PrefsStore.getValue(context, "BelleriaSDK", Context.MODE_PRIVATE, "belleria_wsmail_default", "");
		} catch (StorageException e) {
			e.printStackTrace();
		}
		return email;
	}

	public static String cachedWid;
	public static String cachedEmail;
	public static String cachedRegion;
	public static String cachedToken;
}
