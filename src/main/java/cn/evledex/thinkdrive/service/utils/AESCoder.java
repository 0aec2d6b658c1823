/*
 * Encrypts and decrypts UTF-8 text with a key derived from a passphrase, through static helpers
 * that keep no state between calls; decrypt reverses exactly the layout that encrypt writes.
 */
package cn.evledex.thinkdrive.service.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * AES 加解密。密钥取 key 的 SHA-256 前 16 字节；密文为随机 IV 加 AES/CBC/PKCS5Padding 结果的十六进制文本
 */
public class AESCoder {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final int IV_LENGTH = 16;

	/**
	 * A fresh random IV for each call makes the same text encrypt to different hex each time; for
	 * example, 5 bytes of text pad to one 16-byte block, giving 16 + 16 = 32 bytes and 64 hex
	 * characters.
	 */
	public static String encrypt(String key, String data) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return Hex.encodeHexString(result);
	}

	public static String decrypt(String key, String data) throws Exception {
		byte[] bytes = Hex.decodeHex(data);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Fewer than 16 decoded bytes cannot supply an IV and make this constructor throw.
		cipher.init(Cipher.DECRYPT_MODE, getKey(key), new IvParameterSpec(bytes, 0, IV_LENGTH));
		return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), "UTF-8");
	}

	private static SecretKeySpec getKey(String key) throws Exception {
		// Any key string of any length maps to a 128-bit key, so encrypt and decrypt must be given
		// the identical string.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(hash, 0, 16, "AES");
	}
}
