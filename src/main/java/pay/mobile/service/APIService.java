/*
 * Subclasses fill a sorted map and call request. request adds the merchant account and the value
 * of EncryUtil.handleRSA, encrypts the JSON with a new 16-character AES key, and encrypts that key
 * with the configured RSA public key. It then sends both and returns what checkYbResult makes of
 * the reply. Each instance reads the account, the keys and the URLs from the payapi resource
 * bundle when it is constructed.
 */
package pay.mobile.service;

import com.alibaba.fastjson.JSON;
import com.util.common.RandomUtil;
import com.util.common.YJPayUtil;
import com.util.encrypt.AES;
import com.util.encrypt.EncryUtil;
import com.util.encrypt.RSA;

import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * 易宝接口请求的共同步骤：加入商户编号并用商户私钥签名，用随机 AES 密钥加密 JSON，
 * 用易宝公钥加密该密钥，发送后解密并验签易宝的应答。
 */
public abstract class APIService
{
	private ResourceBundle resb = ResourceBundle.getBundle("payapi");
	private String merchantaccount = resb.getString("payapi.paytest_merchantaccount");
	private String merchantPrivateKey = resb.getString("payapi.paytest_merchant_privatekey");
	private String yibaoPublicKey = resb.getString("payapi.paytest_yibao_publickey");

	protected String request(String urlKey, TreeMap<String, Object> params, boolean post) throws Exception
	{
		// The account is put into the map before handleRSA is called, so handleRSA receives it
		// along with the request fields.
		params.put("merchantaccount", merchantaccount);
		params.put("sign", EncryUtil.handleRSA(params, merchantPrivateKey));
		String aeskey = RandomUtil.getRandom(16);
		String data = AES.encryptToBase64(JSON.toJSONString(params), aeskey);
		// Only the short AES key goes through RSA, which keeps the input to a single RSA block.
		String encryptkey = RSA.encrypt(aeskey, yibaoPublicKey);
		YJPayUtil util = new YJPayUtil();
		return util.checkYbResult(util.payAPIRequest(resb.getString(urlKey), data, encryptkey, merchantaccount, post));
	}
}
