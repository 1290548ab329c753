/*
 * Encrypts a request parameter string and returns the result as hex text.
 */
package com.library.xlmobi.net;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：AES/ECB/PKCS5Padding，密钥为 MD5(key) 的 16 字节，密文以小写十六进制字符串返回。
 */
public class MessageCipher {

	public static String encrypt(String text, String key) {
		try {
			// MD5 output is 16 bytes, which gives an AES-128 key.
			byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
			// Padding rounds the input up to whole 16-byte blocks and always adds at least one
			// byte. For example, 5 bytes become 16 (32 hex chars) and 16 bytes become 32 (64 hex
			// chars).
			byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null text or key, is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
