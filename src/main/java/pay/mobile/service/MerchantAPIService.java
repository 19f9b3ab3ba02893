/*
 * Offers three merchant operations. Each packs its arguments into a TreeMap and passes it to
 * request, together with a bundle key for the URL and a method choice: the two queries go as GET
 * and the refund as POST. Each call returns the string that request gives back, and exceptions
 * from encryption or the network pass straight to the caller. The map keys are the field names
 * that are sent, so renaming one changes the request.
 */
package pay.mobile.service;

import java.util.TreeMap;

import org.springframework.stereotype.Service;

/** 商户通用接口：订单查询、直接退款、退款查询 */
@Service("merchantAPIService")
public class MerchantAPIService extends APIService
{
	public String queryOrder(String orderid, String yborderid) throws Exception
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("orderid", orderid);
		params.put("yborderid", yborderid);
		return request("merchant.queryorder_url", params, false);
	}

	public String queryRefund(String orderid, String ybrefundorderid) throws Exception
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("orderid", orderid);
		params.put("ybrefundorderid", ybrefundorderid);
		return request("merchant.queryrefund_url", params, false);
	}

	public String directRefund(String orderid, String origyborderid, String amount, String currency, String cause)
			throws Exception
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("orderid", orderid);
		params.put("origyborderid", origyborderid);
		params.put("amount", amount);
		params.put("currency", currency);
		params.put("cause", cause);
		// true selects POST; queryOrder and queryRefund pass false and go as GET.
		return request("merchant.refund_url", params, true);
	}
}
