/*
 * Computes, once at class load, a lowercase-hex MD5 of the SDK token plus the login name; later
 * changes to either are not reflected, and any failure leaves the digest empty.
 */
package app.ui.util2;

import app.core.SdkConfig;

import java.security.MessageDigest;

/**
 * MD5 摘要相关
 * */
public class DigestKeys {
	/**
	 * 计算摘要所使用的种子
	 * */
	public final static String seed = SdkConfig.token + SdkConfig.loginName;

	/**
	 * 种子的 MD5 十六进制摘要
	 * */
	public static final String digest;
	static{
		String temp;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			char[] chars = seed.toCharArray();

			byte[] bytes = new byte[chars.length];

			for (int i = 0; i < chars.length; i++) {
				// Each char keeps only its low eight bits.
				bytes[i] = (byte) chars[i];
			}

			byte[] hash = md.digest(bytes);

			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < hash.length; i++) {

				// Pads single-digit bytes, so 0x0a becomes 0a and every byte yields two hex chars.
				if ((0xff & hash[i]) < 0x10) {
					hexString.append("0" + Integer.toHexString((0xFF & hash[i])));
				} else {
					hexString.append(Integer.toHexString(0xFF & hash[i]));
				}
			}
			temp = hexString.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
			temp = "";
		}

		digest = temp;
	}

	public static String channel = "default";

}
