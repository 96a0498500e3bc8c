package com.zallero.yangchedou;

import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.common.Base64Utils;
import com.zallero.yangchedou.common.RSAUtils;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.Signature;

/**
 * 银联支付结果验签: 支付控件返回的 result_data 中 data 的 SHA1withRSA 签名 (Base64)。
 * 公钥为 assets 中的 rsa_public_key.pem (此处的签名方是 stand-in 服务端的密钥对)。
 */
public class RSAUtil {

	private static final String PUBLIC_KEY_FILE = "rsa_public_key.pem";
	private static final String ALGORITHM = "SHA1withRSA";

	/**
	 * @param data 原始数据
	 * @param sign 签名 (Base64)
	 * @param mode "00" 正式环境, "01" 测试环境 (两者用同一公钥)
	 * @return 验签是否通过; 任何异常视为不通过
	 */
	public static boolean verify(String data, String sign, String mode) {
		try {
			InputStream in = YangchedouApplication.getInstance().getAssets().open(PUBLIC_KEY_FILE);
			PublicKey key = RSAUtils.loadPublicKey(in);
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initVerify(key);
			signature.update(data.getBytes("UTF-8"));
			return signature.verify(Base64Utils.decode(sign));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
