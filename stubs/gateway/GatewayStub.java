/*
 * Stand-in for the card-payment gateway (not the real gateway): a small com.sun.net.httpserver server on
 * localhost that answers the merchant tool's calls. It opens the merchant's envelope with its own private key,
 * checks the merchant's sign, answers from the request and its own state (the bound cards in cards.txt, the
 * orders that bind-card pay makes, the refunds), then signs with its own private key and seals the answer for
 * the merchant. Every order stays unpaid: only a test's own call to setPaid may mark one paid.
 * Start: GatewayStub.start() in the test JVM, or its main (see README).
 */
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.util.common.RandomUtil;
import com.util.encrypt.AES;
import com.util.encrypt.EncryUtil;
import com.util.encrypt.RSA;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pay.mobile.entity.RespondJson;

public class GatewayStub
{
	private static final String DIR = "stubs/gateway/";
	private static Properties settings;
	private static HttpServer server;
	private static final List<String[]> cards = new ArrayList<String[]>();
	private static final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, JSONObject> refunds = new HashMap<String, JSONObject>();
	private static int serial;

	public static void main(String[] args) throws Exception
	{
		start();
		System.out.println("gateway stand-in on http://localhost:" + settings.getProperty("port") + "/");
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() throws Exception
	{
		if (server != null)
		{
			return;
		}
		settings = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(DIR + "gateway.properties"), StandardCharsets.UTF_8))
		{
			settings.load(in);
		}
		// one card a line: identityid,bindid,cardno,cvv2,bankname
		for (String line : Files.readAllLines(Paths.get(DIR + "cards.txt"), StandardCharsets.UTF_8))
		{
			if (!line.trim().isEmpty())
			{
				cards.add(line.trim().split(","));
			}
		}
		server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(settings.getProperty("port"))), 0);
		server.createContext("/", GatewayStub::handle);
		server.start();
	}

	/** For tests only: the gateway's word that the order was paid. */
	public static synchronized void setPaid(String orderid)
	{
		orders.get(orderid).put("status", 1);
	}

	/** Signs the answer with the gateway's private key and seals it for the merchant. */
	public static RespondJson seal(JSONObject answer) throws Exception
	{
		answer.put("sign", EncryUtil.handleRSA(answer, settings.getProperty("gateway_privatekey")));
		String aeskey = RandomUtil.getRandom(16);
		RespondJson sealed = new RespondJson();
		sealed.setData(AES.encryptToBase64(answer.toJSONString(), aeskey));
		sealed.setEncryptkey(RSA.encrypt(aeskey, settings.getProperty("merchant_publickey")));
		return sealed;
	}

	private static void handle(HttpExchange exchange)
	{
		String text;
		try
		{
			Map<String, String> form = form(exchange);
			String data = form.get("data"), encryptkey = form.get("encryptkey");
			String privateKey = settings.getProperty("gateway_privatekey");
			if (data == null || encryptkey == null
					|| !EncryUtil.checkDecryptAndSign(data, encryptkey, settings.getProperty("merchant_publickey"), privateKey))
			{
				text = error("600001", "签名验证失败");
			}
			else
			{
				JSONObject request = JSON.parseObject(AES.decryptFromBase64(data, RSA.decrypt(encryptkey, privateKey)));
				Object answer;
				synchronized (GatewayStub.class)
				{
					answer = answer(exchange.getRequestURI().getPath(), request);
				}
				if (answer instanceof JSONObject)
				{
					((JSONObject) answer).put("merchantaccount", request.getString("merchantaccount"));
					text = JSON.toJSONString(seal((JSONObject) answer));
				}
				else
				{
					text = (String) answer;
				}
			}
		}
		catch (Exception e)
		{
			text = error("600000", "请求有误：" + e);
		}
		try (OutputStream out = exchange.getResponseBody())
		{
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			out.write(body);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** The answer to one call: a JSONObject to seal, or the text of an error. */
	private static Object answer(String path, JSONObject req)
	{
		switch (path)
		{
		case "/api/bankcard/check":
		{
			String cardno = req.getString("cardno");
			JSONObject answer = new JSONObject();
			answer.put("cardno", cardno);
			answer.put("isvalid", luhn(cardno) ? 1 : 0);
			answer.put("bankname", "未知");
			for (String[] card : cards)
			{
				if (cardno.length() >= 6 && card[2].startsWith(cardno.substring(0, 6)))
				{
					answer.put("bankname", card[4]);
				}
			}
			return answer;
		}
		case "/api/bindcard/list":
		{
			JSONArray list = new JSONArray();
			for (String[] card : cards)
			{
				if (card[0].equals(req.getString("identityid")))
				{
					JSONObject item = new JSONObject();
					item.put("bindid", card[1]);
					item.put("card_top", card[2].substring(0, 6));
					item.put("card_last", card[2].substring(card[2].length() - 4));
					item.put("bankname", card[4]);
					list.add(item);
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("identityid", req.getString("identityid"));
			answer.put("identitytype", req.getInteger("identitytype"));
			answer.put("cardlist", list);
			return answer;
		}
		case "/api/bindcard/check":
		{
			String[] card = card(req.getString("bindid"), null);
			if (card == null)
			{
				return error("600020", "绑卡不存在");
			}
			JSONObject answer = new JSONObject();
			answer.put("bindid", card[1]);
			answer.put("status", card[3].equals(req.getString("cvv2")) ? "MATCH" : "MISMATCH");
			return answer;
		}
		case "/api/bindcard/unbind":
		{
			String[] card = card(req.getString("bindid"), req.getString("identityid"));
			if (card == null)
			{
				return error("600020", "绑卡不存在");
			}
			cards.remove(card);
			JSONObject answer = new JSONObject();
			answer.put("bindid", card[1]);
			answer.put("identityid", card[0]);
			answer.put("status", "UNBOUND");
			return answer;
		}
		case "/api/bindcard/pay":
		{
			String orderid = req.getString("orderid");
			if (card(req.getString("bindid"), req.getString("identityid")) == null)
			{
				return error("600020", "绑卡不存在");
			}
			if (orderid == null || orderid.isEmpty() || orders.containsKey(orderid))
			{
				return error("600030", "订单号为空或重复");
			}
			JSONObject order = new JSONObject();
			order.put("orderid", orderid);
			order.put("yborderid", "YB" + System.currentTimeMillis() + (++serial));
			order.put("amount", req.getInteger("amount"));
			order.put("currency", req.getInteger("currency"));
			order.put("productname", req.getString("productname"));
			// A bind-card pay here charges nothing and only records the order at status 0, where
			// the real gateway takes the amount from the bound card.
			order.put("status", 0);
			order.put("refunded", 0);
			orders.put(orderid, order);
			return order.clone();
		}
		case "/api/query/pay":
		case "/merchant/query/order":
		{
			JSONObject order = orders.get(req.getString("orderid"));
			String yborderid = req.getString("yborderid");
			if (order == null || (yborderid != null && !yborderid.isEmpty() && !yborderid.equals(order.getString("yborderid"))))
			{
				return error("600040", "订单不存在");
			}
			return order.clone();
		}
		case "/merchant/refund":
		{
			JSONObject order = null;
			for (JSONObject o : orders.values())
			{
				if (o.getString("yborderid").equals(req.getString("origyborderid")))
				{
					order = o;
				}
			}
			if (order == null)
			{
				return error("600040", "订单不存在");
			}
			if (order.getIntValue("status") != 1)
			{
				return error("600050", "订单未支付，不能退款");
			}
			String orderid = req.getString("orderid");
			int amount;
			try
			{
				amount = Integer.parseInt(req.getString("amount"));
			}
			catch (NumberFormatException e)
			{
				return error("600051", "退款金额有误");
			}
			if (amount <= 0 || amount > order.getIntValue("amount") - order.getIntValue("refunded"))
			{
				return error("600051", "退款金额有误");
			}
			if (orderid == null || orderid.isEmpty() || refunds.containsKey(orderid))
			{
				return error("600030", "退款请求号为空或重复");
			}
			order.put("refunded", order.getIntValue("refunded") + amount);
			JSONObject refund = new JSONObject();
			refund.put("orderid", orderid);
			refund.put("ybrefundorderid", "YBR" + System.currentTimeMillis() + (++serial));
			refund.put("origyborderid", order.getString("yborderid"));
			refund.put("amount", amount);
			refund.put("currency", req.getString("currency"));
			refund.put("cause", req.getString("cause"));
			// The refund is reported SUCCESS at once, and only the order's refunded total changes,
			// whereas the real gateway returns the money to the card.
			refund.put("status", "SUCCESS");
			refunds.put(orderid, refund);
			return refund.clone();
		}
		case "/merchant/query/refund":
		{
			JSONObject refund = refunds.get(req.getString("orderid"));
			String ybrefundorderid = req.getString("ybrefundorderid");
			if (refund == null || (ybrefundorderid != null && !ybrefundorderid.isEmpty()
					&& !ybrefundorderid.equals(refund.getString("ybrefundorderid"))))
			{
				return error("600060", "退款不存在");
			}
			return refund.clone();
		}
		default:
			return error("600002", "接口不存在：" + path);
		}
	}

	/** The bound card with this bind id (and identity, when one is given), or null. */
	private static String[] card(String bindid, String identityid)
	{
		for (String[] card : cards)
		{
			if (card[1].equals(bindid) && (identityid == null || card[0].equals(identityid)))
			{
				return card;
			}
		}
		return null;
	}

	private static boolean luhn(String cardno)
	{
		if (!cardno.matches("\\d{12,19}"))
		{
			return false;
		}
		int sum = 0;
		for (int i = 0; i < cardno.length(); i++)
		{
			int d = cardno.charAt(cardno.length() - 1 - i) - '0';
			sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		return sum % 10 == 0;
	}

	private static String error(String code, String message)
	{
		JSONObject error = new JSONObject();
		error.put("error_code", code);
		error.put("error", message);
		return error.toJSONString();
	}

	/** The fields of the query and of the form body. */
	public static Map<String, String> form(HttpExchange exchange) throws IOException
	{
		String text = exchange.getRequestURI().getRawQuery();
		try (InputStream in = exchange.getRequestBody())
		{
			text = (text == null ? "" : text) + "&" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
