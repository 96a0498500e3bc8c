package com.zallero.yangchedou.common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密 (公钥为 assets 中的 PEM 文件)
 */
public class RSAUtils {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * 从PEM输入流读取公钥
	 */
	public static PublicKey loadPublicKey(InputStream in) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = br.readLine()) != null) {
				if (!line.startsWith("-----")) {
					sb.append(line.trim());
				}
			}
		} finally {
			br.close();
		}
		X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64Utils.decode(sb.toString()));
		return KeyFactory.getInstance("RSA").generatePublic(spec);
	}

	/**
	 * 用公钥加密
	 */
	public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}
}
