/*
 * Encrypts or decrypts a whole byte array with the public key of a certificate file. Both public
 * methods pass their cipher mode to one helper. The helper reads the certificate again on every
 * call, and takes the cipher algorithm from the key itself.
 */
package com.neusoft.neuapps.webservice;

import java.io.FileInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * 用证书中的公钥（RSA）加密/解密。key 为 X.509 证书文件的路径；读不到证书时抛出异常。
 */
public class CertificateCoder {

	/**
	 * 公钥解密
	 */
	public static byte[] decryptByPublicKey(byte[] data, String key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	/**
	 * 公钥加密
	 */
	public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	private static byte[] doFinal(int mode, byte[] data, String key) throws Exception {
		PublicKey publicKey;
		// The stream is closed in finally even when the certificate can't be parsed, so a failed
		// read leaves no open file.
		FileInputStream in = new FileInputStream(key);
		try {
			publicKey = CertificateFactory.getInstance("X.509")
					.generateCertificate(in).getPublicKey();
		} finally {
			in.close();
		}
		Cipher cipher = Cipher.getInstance(publicKey.getAlgorithm());
		cipher.init(mode, publicKey);
		// The array goes through in one doFinal call, so its size is limited by the key and the
		// cipher's default padding.
		return cipher.doFinal(data);
	}
}
