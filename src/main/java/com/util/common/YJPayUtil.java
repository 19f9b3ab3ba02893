/*
 * Calls a payment API and opens its encrypted replies. payAPIRequest sends the merchant account,
 * data and encryptkey parameters by GET or POST and returns the body as UTF-8 text. checkYbResult
 * parses such a reply as JSON and checks it with the gateway public key and the merchant private
 * key. It then RSA-decrypts encryptkey to get an AES key, which decrypts the Base64 data.
 */
package com.util.common;

import com.alibaba.fastjson.JSONObject;
import com.util.encrypt.AES;
import com.util.encrypt.EncryUtil;
import com.util.encrypt.RSA;
import com.util.httpclient.HttpClient4Util;
import com.util.httpclient.HttpParameter;
import com.util.httpclient.HttpResp;

import java.io.IOException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import pay.mobile.entity.RespondJson;

public class YJPayUtil
{
	private static Log log = LogFactory.getLog(YJPayUtil.class);

	/**
	 * Loaded on every construction; a missing payapi bundle or key makes the constructor throw
	 * MissingResourceException.
	 */
	private ResourceBundle resb = ResourceBundle.getBundle("payapi");
	//易宝公钥和本地商家私钥，用于验签和解密
	private String yibaoPublicKey = resb.getString("payapi.paytest_yibao_publickey");//由易宝提供
	private String merchantPrivateKey = resb.getString("payapi.paytest_merchant_privatekey");//本地商家的私钥
	
	public String payAPIRequest(String requestURL, String data, String encryptkey, String merchantaccount, boolean post) throws IOException{
		log.info("请求地址为：" + requestURL);
		HttpClient4Util util;
		// The mode flag follows whether "https" appears anywhere in the URL, not only at its
		// start.
		if(requestURL.indexOf("https") >= 0){
			util = new HttpClient4Util(10000, true);
		}else{
			util = new HttpClient4Util(10000, false);
		}
		
		HttpParameter httpParameter=new HttpParameter(); 
		// Null arguments are left out of the request rather than sent empty.
		if(merchantaccount != null){
			httpParameter.add("merchantaccount",  merchantaccount);
		}
		if(data != null){
			httpParameter.add("data",  data);
		}
		if(encryptkey != null){
			httpParameter.add("encryptkey",  encryptkey);
		}
		
		HttpResp httpResp;
		if(post){
			log.info("发送POST请求");
			httpResp = util.doPost(requestURL, httpParameter, "utf-8");
		}else{
			log.info("发送GET请求");
			httpResp = util.doGet(requestURL, httpParameter, "utf-8");
		}
		return httpResp.getText("utf-8");
	}
	
	
	/**
	 * 易宝返回的结果参数使用aes加密，再用rsa加密aes得到的随机密钥encryptkey,要解密这个
	 * @param ybResult
	 * @return
	 */
	public String checkYbResult(String ybResult){
		String result = null;
		// Null or empty input returns null.
		if(ybResult != null && !ybResult.equals("")){
			// Any reply containing "error" is returned unchanged, with no decryption.
			if(ybResult.indexOf("error") < 0){//不是错误信息
				//返回的结果进行解密
				try {
					RespondJson rj = JSONObject.parseObject(ybResult, RespondJson.class);
					
					String yb_encryptkey = rj.getEncryptkey();
					String yb_data = rj.getData();
					
					boolean passSign = EncryUtil.checkDecryptAndSign(yb_data, yb_encryptkey,yibaoPublicKey,merchantPrivateKey);
					if(passSign){//签名验证通过(解密成功)
						String yb_aeskey = RSA.decrypt(yb_encryptkey, merchantPrivateKey);
						//解密data数据，得到处理结果
						String plain = AES.decryptFromBase64(yb_data, yb_aeskey);
						log.info("绑卡支付接口请求的结果（aes解密后的明文）："+  plain);
						result = plain;
					}else{
						log.info("验签未通过！");
						result = "验证未通过!";
					}
				}catch(Exception e){
					e.printStackTrace();
					result = "易宝返回结果无法解析或解密!";
				}
			}else{//返回的是错误信息
				result = ybResult;
			}
		}
		return result;
	}
}
