/*
 * Drives the merchant tool's pages through MockMvc over the real spring-mvc.xml, with its gateway
 * calls answered by GatewayStub running in the same JVM. The model helper checks which JSP each
 * request forwards to and returns its model. Result posts name/value pairs and reads the text
 * shown on pay_result.jsp, and bindPay places a fixed card payment. Each test uses its own order
 * ids and bind ids, so gateway state left by one test does not decide another's outcome.
 */
package pay.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.util.encrypt.AES;
import com.util.encrypt.RSA;

import gateway.GatewayStub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.ModelAndView;

import pay.mobile.entity.RespondJson;

/** The merchant tool's jobs through the real Spring config, with the gateway stand-in in this JVM. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("file:src/main/webapp/WEB-INF/spring-mvc.xml")
public class MerchantToolTest
{
	/**
	 * Built from spring-mvc.xml, with src/main/webapp as the web root.
	 */
	@Autowired
	private WebApplicationContext context;
	private MockMvc mvc;

	@BeforeClass
	public static void startGateway() throws Exception
	{
		// Runs before the first test of the class, so controllers reach the gateway from every
		// test.
		GatewayStub.start();
	}

	@Before
	public void setUp()
	{
		// A new MockMvc for each test, over the same shared context.
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	private Map<String, Object> model(MockHttpServletRequestBuilder request, String view) throws Exception
	{
		// If the request forwards to any other JSP, the test fails before the model is read.
		ModelAndView mav = mvc.perform(request).andExpect(forwardedUrl("/WEB-INF/jsp/" + view)).andReturn().getModelAndView();
		return mav.getModel();
	}

	/** Posts to a gateway call and returns the text that pay_result.jsp shows. */
	private String result(String path, String... params) throws Exception
	{
		MockHttpServletRequestBuilder request = post(path);
		// Params alternate name, value: ("cardno", "6222…") adds one field. An odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
		{
			request.param(params[i], params[i + 1]);
		}
		return (String) model(request, "pay/pay_result.jsp").get("payresult_view");
	}

	private JSONObject bindPay(String orderid) throws Exception
	{
		// Pays 1000 with BIND1001 for user001. A second call with the same order id gets an error,
		// as bindPayThenQueryPayResult checks.
		return JSON.parseObject(result("/pay/bindpay", "pay_amount", "1000", "pay_bindid", "BIND1001", "pay_orderid", orderid,
				"pay_identityid", "user001", "pay_identitytype", "2", "pay_userip", "127.0.0.1", "pay_other", "",
				"pay_productcatalog", "1", "pay_productname", "金币", "pay_productdesc", "一百金币",
				"pay_callbackurl", "http://localhost:8080/pay/callback"));
	}

	@Test
	public void signIn() throws Exception
	{
		// "paytest" opens home.jsp; any other password returns to index.jsp with the error in
		// info.
		model(post("/login").param("pwd", "paytest"), "home.jsp");
		assertEquals("密码错误！", model(post("/login").param("pwd", "wrong"), "index.jsp").get("info"));
		model(post("/"), "index.jsp");
	}

	@Test
	public void homeLinksReachEveryPage() throws Exception
	{
		model(post("/pay/home"), "home.jsp");
		String home = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/jsp/home.jsp")), StandardCharsets.UTF_8);
		// Captures the path after "contextPath}" up to the closing quote, using only lowercase
		// letters, "_" and "/". A link written any other way is not counted.
		Matcher link = Pattern.compile("contextPath}(/[a-z_/]+)\"").matcher(home);
		int links = 0;
		while (link.find())
		{
			mvc.perform(post(link.group(1))).andExpect(status().isOk());
			links++;
		}
		// Pins the link count, so adding, removing or reformatting a link on home.jsp fails the
		// test.
		assertEquals(12, links);
	}

	@Test
	public void rsaKeyPair() throws Exception
	{
		Map<String, Object> keys = model(post("/caculate/rsa"), "rsa.jsp");
		// The page's two keys must be a pair: whatever the public key seals, the private key
		// opens.
		String sealed = RSA.encrypt("key", (String) keys.get("publickey"));
		assertEquals("key", RSA.decrypt(sealed, (String) keys.get("privatekey")));
	}

	@Test
	public void aesRoundTrip() throws Exception
	{
		assertEquals("yeepay.com", model(post("/caculate/to_aes"), "aes.jsp").get("strSec"));
		Map<String, Object> m = model(post("/caculate/aes").param("strSec", "你好 yeepay"), "aes.jsp");
		assertEquals("你好 yeepay", m.get("desecret"));
		// Shows that the page encrypts with the fixed key 1234567890123456 and decrypts its own
		// output into desecret.
		assertEquals("你好 yeepay", AES.decryptFromBase64((String) m.get("secrectstring"), "1234567890123456"));
	}

	@Test
	public void bankCardCheck() throws Exception
	{
		model(post("/pay/to_bankcardcheck"), "pay/bankcardcheck.jsp");
		JSONObject answer = JSON.parseObject(result("/pay/bankcardcheck", "cardno", "6222020200112345679"));
		assertEquals(1, answer.getIntValue("isvalid"));
		assertEquals("工商银行", answer.getString("bankname"));
		// The two numbers differ only in the last digit; only the one ending in 5679 is valid, and
		// only that one gives a bank name.
		assertEquals(0, JSON.parseObject(result("/pay/bankcardcheck", "cardno", "6222020200112345678")).getIntValue("isvalid"));
	}

	@Test
	public void bindList() throws Exception
	{
		model(post("/pay/to_bindlist"), "pay/bindlist.jsp");
		JSONObject answer = JSON.parseObject(result("/pay/bindlist", "identityid", "user001", "identitytype", "2"));
		assertEquals("BIND1001", answer.getJSONArray("cardlist").getJSONObject(0).getString("bindid"));
		assertEquals("5679", answer.getJSONArray("cardlist").getJSONObject(0).getString("card_last"));
	}

	@Test
	public void bindCheck() throws Exception
	{
		model(post("/pay/to_bindcheck"), "pay/bindcheck.jsp");
		// The bound card's cvv2 is 456, so 111 mismatches. An unknown bind id shows the gateway's
		// error JSON as text.
		assertEquals("MATCH", JSON.parseObject(result("/pay/bindcheck", "bindid", "BIND1002", "cvv2", "456")).getString("status"));
		assertEquals("MISMATCH", JSON.parseObject(result("/pay/bindcheck", "bindid", "BIND1002", "cvv2", "111")).getString("status"));
		assertTrue(result("/pay/bindcheck", "bindid", "NOBIND", "cvv2", "456").contains("\"error\""));
	}

	@Test
	public void bindPayThenQueryPayResult() throws Exception
	{
		// The form pre-fills an order id starting with 12345, and takes the client IP from
		// x-forwarded-for.
		Map<String, Object> form = model(post("/pay/to_bindpay").header("x-forwarded-for", "10.1.2.3"), "pay/bind_pay.jsp");
		assertTrue(((String) form.get("default_orderid")).startsWith("12345"));
		assertEquals("10.1.2.3", form.get("default_ip"));
		JSONObject order = bindPay("order-query");
		assertEquals(0, order.getIntValue("status"));
		assertEquals(1000, order.getIntValue("amount"));

		model(post("/pay/to_query"), "pay/query_pay_result.jsp");
		// The query must find the yborderid that the payment returned.
		JSONObject queried = JSON.parseObject(result("/pay/query_order", "orderid", "order-query"));
		assertEquals(order.getString("yborderid"), queried.getString("yborderid"));
		assertTrue(result("/pay/query_order", "orderid", "no-such-order").contains("\"error\""));
		// Reusing an order id is refused, so the query above has to run before this repeat.
		assertTrue(bindPay("order-query").containsKey("error"));
	}

	@Test
	public void unbindCard() throws Exception
	{
		model(post("/pay/to_unbindcard"), "pay/unbind_card.jsp");
		// BIND2001 belongs to user002, so unbinding it as user001 fails. This uses user002 to
		// leave user001's BIND1001 alone for bindList.
		assertTrue(result("/pay/unbind_card", "bindid", "BIND2001", "identityid", "user001", "identitytype", "2").contains("\"error\""));
		assertEquals("UNBOUND", JSON.parseObject(result("/pay/unbind_card", "bindid", "BIND2001", "identityid", "user002",
				"identitytype", "2")).getString("status"));
		assertEquals(0, JSON.parseObject(result("/pay/bindlist", "identityid", "user002", "identitytype", "2"))
				.getJSONArray("cardlist").size());
	}

	@Test
	public void merchantQueryOrder() throws Exception
	{
		model(post("/merchant/to_merchant_query_order"), "merchant/merchant_query_order.jsp");
		String yborderid = bindPay("order-merchant").getString("yborderid");
		assertEquals("order-merchant", JSON.parseObject(result("/merchant/query_order", "query_orderid", "order-merchant",
				"query_yborderid", yborderid)).getString("orderid"));
		// The right orderid with a yborderid that does not belong to it gives an error.
		assertTrue(result("/merchant/query_order", "query_orderid", "order-merchant", "query_yborderid", "YB0").contains("\"error\""));
	}

	@Test
	public void refundOnlyOncePaidThenQueryRefund() throws Exception
	{
		model(post("/merchant/to_refund"), "merchant/merchant_refund.jsp");
		String yborderid = bindPay("order-refund").getString("yborderid");
		String[] refund = { "refund_orderid", "refund-1", "refund_yborderid", yborderid, "refund_amount", "400", "refund_cause", "退货" };
		// The order is bound-paid but not yet marked paid, so a refund is refused with 未支付.
		assertTrue(result("/merchant/refund", refund).contains("未支付"));

		GatewayStub.setPaid("order-refund");
		JSONObject done = JSON.parseObject(result("/merchant/refund", refund));
		assertEquals("SUCCESS", done.getString("status"));
		// refund[1] is the refund order id and refund[5] the amount. 400 already refunded plus 700
		// is 1100, over the 1000 paid, so it is refused, though 700 alone would fit.
		refund[1] = "refund-2";
		refund[5] = "700";
		assertTrue(result("/merchant/refund", refund).contains("退款金额有误"));

		model(post("/merchant/to_merchant_query_refund"), "merchant/merchant_query_refund.jsp");
		JSONObject queried = JSON.parseObject(result("/merchant/query_refund", "query_orderid", "refund-1",
				"query_ybrefundorderid", done.getString("ybrefundorderid")));
		assertEquals(400, queried.getIntValue("amount"));
		// refund-2 was never made, so its query fails even with an empty refund id.
		assertTrue(result("/merchant/query_refund", "query_orderid", "refund-2", "query_ybrefundorderid", "").contains("\"error\""));
	}

	@Test
	public void callbackCheck() throws Exception
	{
		model(post("/pay/to_checkcallback"), "pay/callback_check.jsp");
		JSONObject callback = new JSONObject();
		callback.put("orderid", "order-callback");
		callback.put("status", 1);
		// Sealed the way the gateway seals a callback. The page then shows the opened fields in
		// payresult_view.
		RespondJson sealed = GatewayStub.seal(callback);
		Map<String, Object> m = model(post("/pay/callback").param("data", sealed.getData())
				.param("encryptkey", sealed.getEncryptkey()), "pay/callback_result.jsp");
		assertEquals("order-callback", JSON.parseObject((String) m.get("payresult_view")).getString("orderid"));

		RespondJson other = GatewayStub.seal(new JSONObject());
		// The data paired with another sealing's encryptkey still shows callback_result.jsp, but
		// with no payresult_view.
		m = model(post("/pay/callback").param("data", sealed.getData()).param("encryptkey", other.getEncryptkey()),
				"pay/callback_result.jsp");
		assertNull(m.get("payresult_view"));
	}
}
