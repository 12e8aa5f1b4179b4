/*
 * Converts strings to and from hex-encoded DES ciphertext using the shared key in
 * SdkSettings.desKey. encryptToHex produces lowercase hex that decryptHex parses back two
 * characters at a time, so both sides must use the same key bytes and the same default charset.
 */
package app.crypto.store;

import app.util.TextHelper;
import belleria.config.SdkSettings;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCodec {

	/* 解密, 将
	 * 字符串转换成byte[]数组，
	 * 然后解密。
	 */
	public static final String decryptHex(String password) throws Exception {
		// Key bytes come from the platform default charset; DESKeySpec reads only the first 8
		// bytes and rejects a shorter key with InvalidKeyException.
		byte[] key = SdkSettings.desKey.getBytes();
		byte[] password_byte2 = password.getBytes();
		
		// Each byte is written as two hex characters, so an odd length is rejected before parsing;
		// a non-hex pair fails later in Integer.parseInt with NumberFormatException. For example,
		// "0aff" becomes the bytes 0x0a and (byte) 0xff.
		if (password_byte2.length % 2 != 0) {
			throw new IllegalArgumentException("");
		}
		byte[] password_byte1 = new byte[password_byte2.length / 2];
		
		String tmp = null;
		for (int n = 0; n < password_byte2.length; n += 2) {
			tmp = new String(password_byte2, n, 2);
			password_byte1[n / 2] = (byte) Integer.parseInt(tmp, 16);
		}
		
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.
				getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);
		// The transformation "DES" uses the provider's default mode and padding, and it must match
		// the one in encryptToHex for decryption to succeed.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
		byte[] data = cipher.doFinal(password_byte1);
		return new String(data);
	}
	
	/* 加密方法，
	 * 将加密后的byte[]数组转换成16进制的
	 * 字符串。
	 */
	public static final String encryptToHex(String password)
			throws Exception {
		byte[] password_byte = password.getBytes();
		byte[] key = SdkSettings.desKey.getBytes();

		// DES算法要求有一个可信任的随机数来源
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(key);

		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);

		Cipher cipher = Cipher.getInstance("DES");

		// 用密匙初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

		// 加密
		byte[] data = cipher.doFinal(password_byte);

		String Str_password = "";
		for (int n = 0; n < data.length; n++) {
			// 转为16进制
			
			String d = Integer.toHexString(0xFF & data[n]);
			// Masking with 0xFF avoids sign extension. A value below 16 gives a single digit, so a
			// "0" is supplied to keep every byte two characters wide: 0x05 becomes "05", while
			// 0xFF stays "ff".
			if (d.length() == 1) {
				
				Str_password = TextHelper.concatThree(Str_password,
						"0", d);
			} else {

				// 存储至字符串
				Str_password = TextHelper.concatPair(
						Str_password, d);
			}
		}
		return Str_password;
	}

}
