/*
 * Offers the bound-card payment operations on the same pattern: each method puts its arguments
 * into a TreeMap under their field names and calls request with the bundle key of its URL.
 * bankCardCheck, bindCardPay, bindCheck and unbindCard send POST, while bindList and queryPay send
 * GET. Numeric arguments are boxed as Integer, so the JSON carries them as numbers rather than
 * strings.
 */
package pay.mobile.service;

import java.util.TreeMap;

import org.springframework.stereotype.Service;

/** 一键支付的绑卡支付类接口 */
@Service("payAPIService")
public class PayAPIService extends APIService
{
	public String bankCardCheck(String cardno) throws Exception
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("cardno", cardno);
		return request("payapi.bankcardcheck_url", params, true);
	}

	public String bindCardPay(int amount, String bindid, int currency, String identityid, int identitytype,
			String orderid, String other, String productcatalog, String productdesc, String productname,
			Integer transtime, String userip, String callbackurl) throws Exception
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		// amount, currency and identitytype are int and go into the map as numbers; transtime is
		// an Integer that can be null, and a null is still put into the TreeMap under its key.
		params.put("amount", amount);
		params.put("bindid", bindid);
		params.put("currency", currency);
		params.put("identityid", identityid);
		params.put("identitytype", identitytype);
		params.put("orderid", orderid);
		params.put("other", other);
		params.put("productcatalog", productcatalog);
		params.put("productdesc", productdesc);
		params.put("productname", productname);
		params.put("transtime", transtime);
		params.put("userip", userip);
		params.put("callbackurl", callbackurl);
		return request("payapi.bindpay_url", params, true);
	}

	public String bindCheck(String bindid, String cvv2) throws Exception
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("bindid", bindid);
		params.put("cvv2", cvv2);
		return request("payapi.bindcheck_url", params, true);
	}

	public String bindList(String identityid, int identitytype) throws Exception
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("identityid", identityid);
		params.put("identitytype", identitytype);
		return request("payapi.bindlist_url", params, false);
	}

	public String queryPay(String orderid) throws Exception
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("orderid", orderid);
		return request("payapi.querypay_url", params, false);
	}

	public String unbindCard(String bindid, String identityid, int identitytype) throws Exception
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("bindid", bindid);
		params.put("identityid", identityid);
		params.put("identitytype", identitytype);
		return request("payapi.unbindcard_url", params, true);
	}
}
