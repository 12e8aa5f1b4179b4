// Replacement (stubs/) for the maker's plug-in cipher com.belleria.WSPlugin.EncryptDecryptUtil
// that app.crypto.store.PrefsStore calls: b encrypts a string, a decrypts it again, each writing
// to the stream and answering 1 on success.
package com.belleria.WSPlugin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a random 12-byte nonce written before the cipher text. The AES key is the SHA-256
 * of the key and salt strings the caller passes; an empty key answers -1 (no key). Codes: 1 done,
 * -1 no key, -2 the data does not decrypt (or encrypt), -3 the stream failed.
 */
public class EncryptDecryptUtil {
	public static final int OK = 1;
	public static final int NO_KEY = -1;
	public static final int CIPHER_FAILED = -2;
	public static final int STREAM_FAILED = -3;
	private static final int NONCE_SIZE = 12;

	/** Decrypts data written by b into out. */
	public static int a(byte[] data, String key, String salt, OutputStream out) {
		SecretKeySpec spec = keyOf(key, salt);
		if (spec == null) {
			return NO_KEY;
		}
		if (data == null || data.length <= NONCE_SIZE) {
			return CIPHER_FAILED;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, spec, new GCMParameterSpec(128, data, 0, NONCE_SIZE));
			out.write(cipher.doFinal(data, NONCE_SIZE, data.length - NONCE_SIZE));
			return OK;
		} catch (GeneralSecurityException e) {
			return CIPHER_FAILED;
		} catch (IOException e) {
			return STREAM_FAILED;
		}
	}

	/** Encrypts the UTF-8 bytes of value into out. */
	public static int b(String value, String key, String salt, OutputStream out) {
		SecretKeySpec spec = keyOf(key, salt);
		if (spec == null) {
			return NO_KEY;
		}
		try {
			byte[] nonce = new byte[NONCE_SIZE];
			new SecureRandom().nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, spec, new GCMParameterSpec(128, nonce));
			out.write(nonce);
			out.write(cipher.doFinal((value == null ? "" : value).getBytes(StandardCharsets.UTF_8)));
			return OK;
		} catch (GeneralSecurityException e) {
			return CIPHER_FAILED;
		} catch (IOException e) {
			return STREAM_FAILED;
		}
	}

	private static SecretKeySpec keyOf(String key, String salt) {
		if (key == null || key.length() == 0) {
			return null;
		}
		String secret = key;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(secret.getBytes(StandardCharsets.UTF_8));
			digest.update((byte) 0);
			digest.update((salt == null ? "" : salt).getBytes(StandardCharsets.UTF_8));
			return new SecretKeySpec(digest.digest(), "AES");
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}
