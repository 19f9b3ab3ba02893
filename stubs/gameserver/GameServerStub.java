/*
 * Stand-in for the game's servers and the card gateway that the Android SDK calls (not the real servers): one
 * com.sun.net.httpserver handler, over HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80. The SDK's fixed URLs reach
 * it through JVM settings only (surefire's argLine): stubs/hosts maps their host names to 127.0.0.1, and
 * gameserver.p12 (self-signed, one name each) is its key and the trust store. It answers from the request and its
 * own state: accounts (a name it does not know is made), sessions, the server list, each server's center data,
 * orders, and the card gateway's signed submissions. It is a billing stand-in: every order stays unpaid, only a
 * test's own call to setPaid marks one paid. Start: GameServerStub.start() in the test JVM.
 */
package gameserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import gateway.GatewayStub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServerStub
{
	private static final String DIR = "stubs/gameserver/";
	private static final String STORE_PASSWORD = "gameserver";
	private static final String SITE = "https://www.gamesdk.example/index.php/phonesdk/";
	/** The card gateway's merchants and their keys. */
	private static final Map<String, String> MERCHANT_KEYS = Map.of("10000000001", "ixnevio-card-test-key");
	/** The fields of a card submission, in the order that its HMAC covers them. */
	private static final String[] CARD_FIELDS = { "p0_Cmd", "p1_MerId", "p2_Order", "p3_Amt", "p4_verifyAmt",
			"p5_Pid", "p6_Pcat", "p7_Pdesc", "p8_Url", "pa_MP", "pa7_cardAmt", "pa8_cardNo", "pa9_cardPwd",
			"pd_FrpId", "pr_NeedResponse", "pz_userId", "pz1_userRegTime" };
	private static HttpsServer https;
	private static HttpServer http;
	/** name -> { name, password, userid, session } */
	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
	/** order id -> money */
	private static final Map<String, String> orders = new HashMap<String, String>();
	private static final Set<String> paid = new HashSet<String>();
	private static final Map<String, List<Map<String, String>>> requests = new HashMap<String, List<Map<String, String>>>();
	/** The paths that a request reached over plain HTTP. */
	private static final Set<String> plain = new HashSet<String>();
	private static String version = "1.0";
	private static boolean down;
	private static int serial;

	/** Starts the servers once per JVM; later calls do nothing. */
	public static synchronized void start() throws Exception
	{
		if (https != null)
		{
			return;
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DIR + "gameserver.p12"))
		{
			store.load(in, STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, STORE_PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", GameServerStub::handle);
		https.start();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", GameServerStub::handle);
		http.start();
	}

	/** For tests only: the version that the server list gives. */
	public static synchronized void setVersion(String serverVersion)
	{
		version = serverVersion;
	}

	/** For tests only: while down, every request gets 503 and no answer. */
	public static synchronized void setDown(boolean isDown)
	{
		down = isDown;
	}

	/** For tests only: the payment service's word that the order was paid. */
	public static synchronized void setPaid(String order)
	{
		paid.add(order);
	}

	/** The fields of the requests kept for a path, oldest first. */
	public static synchronized List<Map<String, String>> requests(String path)
	{
		List<Map<String, String>> kept = requests.get(path);
		return kept == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(kept);
	}

	/** Whether a request reached the path over plain HTTP. */
	public static synchronized boolean reachedOverHttp(String path)
	{
		return plain.contains(path);
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Object answer = null;
		int code = 200;
		try
		{
			Map<String, String> form = GatewayStub.form(exchange);
			synchronized (GameServerStub.class)
			{
				if (down)
				{
					code = 503;
				}
				else
				{
					requests.computeIfAbsent(path, p -> new ArrayList<Map<String, String>>()).add(form);
					if (!(exchange instanceof HttpsExchange))
					{
						plain.add(path);
					}
					answer = answer(path, form);
					code = answer == null ? 404 : 200;
				}
			}
		}
		catch (Exception e)
		{
			code = 400;
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer
				: answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/vnd.android.package-archive"
				: answer instanceof String && answer.toString().startsWith("<") ? "text/html;charset=utf-8" : "text/plain;charset=utf-8");
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private static Object answer(String path, Map<String, String> form) throws Exception
	{
		if (path.startsWith("/index.php/phonesdk/center/"))
		{
			return center(path.substring(path.lastIndexOf('/') + 1), form);
		}
		String[] account = bySession(form.get("session"));
		switch (path.substring(path.lastIndexOf('/') + 1))
		{
		case "login":
			return login(form.get("username"), form.get("password"));
		case "updatepassword":
			if (account == null)
			{
				return status(0);
			}
			if (!account[1].equals(form.get("oldpassword")))
			{
				return status(-2);
			}
			String password = form.get("newpassword");
			if (password == null || password.length() < 6)
			{
				return status(-1);
			}
			account[1] = password;
			return status(1);
		case "topup":
			if (account == null)
			{
				return status(-1);
			}
			String order = System.currentTimeMillis() + String.format("%04d", ++serial);
			orders.put(order, form.get("money"));
			JSONObject topup = status(1).fluentPut("order_id", order);
			if ("6".equals(form.get("pay_type")))
			{
				topup.put("url", SITE + "bankpay?order_id=" + order);
			}
			return topup;
		case "bankpay":
			String money = orders.get(form.get("order_id"));
			return money == null ? null : "<html><body><p>订单 " + form.get("order_id") + "</p><p>金额 " + money
					+ " 元</p><p>网银支付（替身，不收款）</p></body></html>";
		case "yeepayselect":
			return paid.contains(form.get("order_id")) ? "1" : "0";
		case "serverlist":
			JSONArray servers = new JSONArray();
			for (int sid = 1; sid <= 2; sid++)
			{
				servers.add(new JSONObject().fluentPut("sid", String.valueOf(sid)).fluentPut("name", sid + "区")
						.fluentPut("centerurl", SITE + "center/" + sid));
			}
			return new JSONObject().fluentPut("data", servers).fluentPut("version", version)
					.fluentPut("download", SITE + "download").fluentPut("app_url", SITE + "app.apk");
		case "download":
			return "<html><body><a href=\"" + SITE + "app.apk\">下载新版本</a></body></html>";
		case "app.apk":
			return ("update package " + version + ", not a signed app").getBytes(StandardCharsets.UTF_8);
		case "command.action":
			return card(form);
		case "entergame":
		case "index.php":
			return status(1);
		default:
			return null;
		}
	}

	private static JSONObject status(int status)
	{
		return new JSONObject().fluentPut("status", status);
	}

	private static String[] bySession(String session)
	{
		for (String[] account : accounts.values())
		{
			if (account[3].equals(session))
			{
				return account;
			}
		}
		return null;
	}

	/** Signs the name in, making the account when the name is new. */
	private static JSONObject login(String name, String password)
	{
		String[] account = accounts.get(name);
		if (account == null)
		{
			account = new String[] { name, password, String.valueOf(10001 + accounts.size()), "" };
			accounts.put(name, account);
		}
		else if (!account[1].equals(password))
		{
			return status(-1);
		}
		account[3] = UUID.randomUUID().toString().replace("-", "");
		return status(1).fluentPut("data", new JSONObject().fluentPut("userid", account[2]).fluentPut("email", name)
				.fluentPut("nickname", name.split("@")[0]).fluentPut("face", "").fluentPut("session", account[3]));
	}

	/** One game server's data for a signed-in user. */
	private static JSONObject center(String sid, Map<String, String> form)
	{
		String[] account = bySession(form.get("session"));
		if (account == null || !account[2].equals(form.get("userid")))
		{
			return status(-1);
		}
		JSONArray goods = new JSONArray();
		goods.add(new JSONObject().fluentPut("id", "1").fluentPut("name", "100钻石").fluentPut("amount", "10").fluentPut("rate", "10"));
		goods.add(new JSONObject().fluentPut("id", "2").fluentPut("name", "600钻石").fluentPut("amount", "50").fluentPut("rate", "12"));
		return status(1).fluentPut("data", new JSONObject().fluentPut("gamekey", "pvz" + sid)
				.fluentPut("gamename", "植物大战僵尸OL").fluentPut("userid", sid + "-" + account[2])
				.fluentPut("nickname", account[0].split("@")[0]).fluentPut("plateform_userid", account[2])
				.fluentPut("paycallback", SITE + "paynotify").fluentPut("goods_list", goods.toJSONString())
				.fluentPut("game_tongji_id", "pvz-" + sid)
				.fluentPut("loginurl", "http://www.gamesdk.example/game/login?sid=" + sid + "&userid=" + account[2]
						+ "&session=" + account[3])
				.fluentPut("game_base_url", "http://www.gamesdk.example/game/"));
	}

	/** The card gateway: r1_Code 1 for a submission with every field, signed with its merchant's key, else -1. */
	private static String card(Map<String, String> form) throws Exception
	{
		StringBuilder signed = new StringBuilder();
		boolean every = true;
		for (String field : CARD_FIELDS)
		{
			String value = form.get(field);
			every &= value != null && !value.isEmpty();
			signed.append(value == null ? "" : value);
		}
		String key = MERCHANT_KEYS.get(String.valueOf(form.get("p1_MerId")));
		boolean good = every && key != null && hmacMD5(signed.toString(), key).equals(form.get("hmac"));
		return "r0_Cmd=" + form.get("p0_Cmd") + "\nr1_Code=" + (good ? 1 : -1) + "\np2_Order=" + form.get("p2_Order") + "\n";
	}

	private static String hmacMD5(String data, String key) throws Exception
	{
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8)))
		{
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
