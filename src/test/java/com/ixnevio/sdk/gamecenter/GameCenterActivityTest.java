/*
 * Drives GameCenterActivity under Robolectric the way the game engine does. Tests call its public
 * methods and read back the JSON messages logged under the sendMessageToUnityPlayer tag, while
 * GameServerStub records each HTTP request so they can check what reached the server. Every test
 * starts from a newly launched activity and an emptied SD_PATH directory. The helpers build on
 * each other in the order loginScreen, logIn, signIn and buy. SDK requests answer on other
 * threads, so every check after network work goes through await.
 */
package com.ixnevio.sdk.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.client.AlipayClient;
import com.ixnevio.notification.SharePreferenceUtl;
import com.ixnevio.pvz.ixnevio.R;
import com.ixnevio.sdk.SDKHelper;
import com.ixnevio.sdk.activity.ChangePW;
import com.ixnevio.sdk.activity.BankCardPayActivity;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.activity.WebPageActivity;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.sdk.utils.MD5;
import com.ixnevio.sdk.utils.Parameters;
import com.ixnevio.testcase.TestCase;

import gameserver.GameServerStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's local jobs, run as the host runs them: GameCenterActivity launched, its methods
 * called as the game engine calls them, the game's servers as the stand-in in stubs/gameserver. Run this
 * class to start the app under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest {
	/**
	 * The login request's path in GameServerStub's record; tests count its entries before and
	 * after an action to see whether the form sent anything.
	 */
	private static final String LOGIN = "/index.php/phonesdk/login";
	private ActivityController<GameCenterActivity> controller;
	private GameCenterActivity activity;
	/**
	 * The number of /index.php requests already recorded before this launch, so startSetsUpTheSdk
	 * can find the request that the new activity sends.
	 */
	private int reportsBefore;

	@Before
	public void launch() throws Exception {
		GameServerStub.start();
		// Removes files that earlier tests left on the SD path, so a record from an older build
		// exists only when a test writes one itself.
		delete(new File(Parameters.common.SD_PATH));
		reportsBefore = GameServerStub.requests("/index.php").size();
		// setup takes the activity through create, start and resume, so the SDK is initialised
		// before any test body runs.
		controller = Robolectric.buildActivity(GameCenterActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void close() {
		controller.destroy();
	}

	/** The last message sent to the engine, as sendMessageToUnityPlayer logs it. */
	static JSONObject lastMessage() throws Exception {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("sendMessageToUnityPlayer");
		// Throws when nothing has been logged under the tag, so callers check first that the log
		// is not empty, as awaitMessage does.
		return new JSONObject(logs.get(logs.size() - 1).msg);
	}

	static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion; the
		// contents are deleted first because delete fails on a directory that is not empty.
		File[] inside = file.listFiles();
		for (int i = 0; inside != null && i < inside.length; i++) {
			delete(inside[i]);
		}
		file.delete();
	}

	/** Runs the main looper until the condition holds: the SDK's requests answer on their own threads. */
	static void await(Callable<Boolean> done) throws Exception {
		await(done, 10);
	}

	static void await(Callable<Boolean> done, int seconds) throws Exception {
		// Polls 40 times a second: seconds = 10 gives up to 400 rounds, each a 25 ms sleep
		// followed by one idle of the main looper to run the callbacks that worker threads have
		// posted.
		for (int i = 0; i < seconds * 40 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, so a timeout fails as an assertion
		// instead of returning quietly.
		assertTrue("waited in vain", done.call());
	}

	/** Waits until the engine's last message has this head, gives it and clears the log. */
	static JSONObject awaitMessage(final String head) throws Exception {
		// The head is compared as well as the tag, because a message with another head may be
		// logged first.
		await(() -> !ShadowLog.getLogsForTag("sendMessageToUnityPlayer").isEmpty() && head.equals(lastMessage().getString("head")));
		JSONObject msg = lastMessage();
		// Clearing the log means the next awaitMessage cannot match this same message again.
		ShadowLog.clear();
		return msg;
	}

	static void awaitToast(final String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Opens the screen that the SDK last asked for. */
	<T extends Activity> T opened(Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each opened call uses up
		// one started screen.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen is built from the SDK's own intent, so it sees the extras the SDK put in it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The engine gets the server list and asks for the login screen on server 1. */
	ContainerActivity loginScreen() throws Exception {
		// The server list is fetched and awaited before accountLogin asks for server 1, the first
		// sid in that list.
		activity.serverList();
		awaitMessage("get_server_list_sucess");
		activity.accountLogin("1");
		return opened(ContainerActivity.class);
	}

	static void logIn(ContainerActivity screen, String account, String password) {
		type(screen, R.id.ixnevio_login_account_edt, account);
		type(screen, R.id.ixnevio_login_password_edt, password);
		screen.findViewById(R.id.ixnevio_login_login_btn).performClick();
	}

	/** Signs in on the login screen and gives what the engine is told. */
	JSONObject signIn(String account, String password) throws Exception {
		logIn(loginScreen(), account, password);
		// The auth message's body is itself a JSON string, so it is parsed a second time.
		return new JSONObject(awaitMessage("auth_sucess").getString("body"));
	}

	/** What the runnable prints. */
	static String printed(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The stream flushes itself on each println, so buf holds all the output by the time it is
		// read.
		System.setOut(new PrintStream(buf, true));
		try {
			run.run();
		} finally {
			// System.out is restored in finally, so a runnable that throws does not leave later
			// output going to the buffer.
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void startSetsUpTheSdk() throws Exception {
		// Launching alone must register the activity as the static baseMainActivity and load the
		// game id and channel.
		assertSame(activity, BaseMainActivity.baseMainActivity);
		assertNotNull(SDKHelper.getInstance());
		assertEquals("101", Config.getInstance().getGameId());
		assertEquals("ixnevio", Config.getInstance().getChannel());
		// loginChange tells the engine auth_logout at once, with no network wait before
		// lastMessage is read.
		activity.loginChange();
		assertEquals("auth_logout", lastMessage().getString("head"));
		await(() -> GameServerStub.requests("/index.php").size() > reportsBefore);
		// The first /index.php request after launch carries r=api/loginSystem, and it must not
		// have arrived over plain HTTP.
		assertEquals("api/loginSystem", GameServerStub.requests("/index.php").get(reportsBefore).get("r"));
		assertFalse("the device report goes over HTTPS", GameServerStub.reachedOverHttp("/index.php"));
	}

	@Test
	public void serverListAndUpdate() throws Exception {
		activity.serverList();
		JSONArray servers = new JSONArray(awaitMessage("get_server_list_sucess").getString("body"));
		assertEquals("1", servers.getJSONObject(0).getString("sid"));

		// setDown makes the server fail so the failure message can be checked; finally brings it
		// back up for the steps and tests that follow.
		GameServerStub.setDown(true);
		try {
			activity.serverList();
			awaitMessage("get_server_list_failed");
		} finally {
			GameServerStub.setDown(false);
		}

		// A server version above the installed 1.0 makes the SDK ask for an update, and the dialog
		// text names that version.
		GameServerStub.setVersion("1.1");
		try {
			activity.serverList();
			await(() -> "发现有最新版本1.1,必须更新才能继续！".equals(dialogMessage()));
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The package is fetched, but it is not signed like the installed app.
			await(() -> "下载新版本失败！".equals(dialogMessage()));
			// Exactly one download request reaches the server.
			assertEquals(1, GameServerStub.requests("/index.php/phonesdk/app.apk").size());
		} finally {
			GameServerStub.setVersion("1.0");
		}
	}

	@Test
	public void accountLoginReachesTheGame() throws Exception {
		JSONObject auth = signIn("grower@gamesdk.example", "grow123");
		String loginurl = auth.getString("loginurl");
		// The login URL starts with sid=1 and the user id the SDK stored, and OS=Android appears
		// further along.
		assertTrue(loginurl, loginurl.startsWith("http://www.gamesdk.example/game/login?sid=1&userid=" + UserInfo.getInstance().getUserId()));
		assertTrue(loginurl, loginurl.contains("&OS=Android"));
		assertEquals("http://www.gamesdk.example/game/", auth.getString("game_base_url"));
		assertEquals("pvz-1", auth.getString("game_tongji_id"));
	}

	@Test
	public void loginFormChecksTheAccount() throws Exception {
		ContainerActivity screen = loginScreen();
		int sent = GameServerStub.requests(LOGIN).size();
		// An empty account is rejected before sending: a toast appears and the login request count
		// does not change.
		logIn(screen, "", "dig123");
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, GameServerStub.requests(LOGIN).size());

		logIn(screen, "digger", "dig123");
		awaitMessage("auth_sucess");
		// The bare name is sent with the account domain appended.
		assertEquals("digger@gamesdk.example", last(LOGIN).get("username"));

		logIn(loginScreen(), "digger", "wrong1");
		awaitToast("用户名或密码错误");
		// A wrong password leaves the SDK logged out.
		assertFalse(SDKHelper.getInstance().isLogin());
	}

	@Test
	public void registerSignsTheNewAccountIn() throws Exception {
		ContainerActivity screen = loginScreen();
		// The register button switches the same container to the register form.
		screen.findViewById(R.id.ixnevio_login_register_btn).performClick();
		type(screen, R.id.ixnevio_register_account_edt, "sprout@gamesdk.example");
		type(screen, R.id.ixnevio_register_password_edt, "sprout1");
		// The repeat password differs on purpose: the agreement check comes first, then the
		// mismatch check, and each one shows its toast in turn.
		type(screen, R.id.ixnevio_register_re_password_edt, "sprout2");
		screen.findViewById(R.id.ixnevio_register_register_btn).performClick();
		assertEquals("是否同意Acme用户服务协议?", ShadowToast.getTextOfLatestToast());

		((CheckBox) screen.findViewById(R.id.ixnevio_register_agree_chk)).setChecked(true);
		screen.findViewById(R.id.ixnevio_register_register_btn).performClick();
		assertEquals("请再次确认密码!", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.ixnevio_register_re_password_edt, "sprout1");
		screen.findViewById(R.id.ixnevio_register_register_btn).performClick();
		awaitMessage("auth_sucess");
		// After registering, the new account is signed in and stored as the current user.
		assertEquals("sprout@gamesdk.example", UserInfo.getInstance().getEmail());
	}

	@Test
	public void quickLoginUsesTheDeviceAccount() throws Exception {
		activity.serverList();
		awaitMessage("get_server_list_sucess");
		activity.quickLogin("1");
		awaitMessage("auth_sucess");
		// Quick login makes the account name from the device id plus the account domain.
		String id = BaseHelper.getDeviceId(activity);
		assertEquals(id + "@gamesdk.example", UserInfo.getInstance().getEmail());
		// The password is not one that the device id gives, and it is kept in the app's own files only.
		assertFalse(new MD5().getMD5Str(id).startsWith(UserInfo.getInstance().getPassword()));
		assertTrue(new File(activity.getFilesDir(), "config/userinfo/ixnevio_user_info_iem").exists());
		assertFalse(new File(Parameters.common.SD_PATH + "/config/userinfo/ixnevio_user_info_iem").exists());
	}

	@Test
	public void quickLoginMovesTheRecordOfAnOlderBuild() throws Exception {
		File old = new File(Parameters.common.SD_PATH + "/config/userinfo/ixnevio_user_info_iem");
		old.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(old)) {
			// The record uses the format the older build read: pairs joined by <&>, each name and
			// value split by <#>, and the password Base64-encoded with flag 0 (DEFAULT).
			out.write(("login_sum<#>1<&>userid<#>7<&>password<#>" + android.util.Base64.encodeToString("seed123".getBytes(), 0)
					+ "<&>email<#>seedling@gamesdk.example<&>nickname<#>s<&>face<#>f<&>session<#>x").getBytes());
		}
		activity.serverList();
		awaitMessage("get_server_list_sucess");
		activity.quickLogin("1");
		awaitMessage("auth_sucess");
		// The moved record's account and decoded password are what the login request sends, and
		// the old file is gone once it has been moved to the files dir.
		assertEquals("seedling@gamesdk.example", last(LOGIN).get("username"));
		assertEquals("seed123", last(LOGIN).get("password"));
		assertTrue(new File(activity.getFilesDir(), "config/userinfo/ixnevio_user_info_iem").exists());
		assertFalse(old.exists());
	}

	@Test
	public void quickLoginTellsAWrongPassword() throws Exception {
		// The device account is first signed in with a password the test chooses; after
		// loginChange, quickLogin for that account must end in the wrong-password toast.
		signIn(BaseHelper.getDeviceId(activity) + "@gamesdk.example", "other12");
		activity.loginChange();
		activity.quickLogin("1");
		awaitToast("用户名或密码错误");
	}

	@Test
	public void centerShowsTheAccountAndLogsOut() throws Exception {
		signIn("planter@gamesdk.example", "plant123");
		activity.showSocial();
		ContainerActivity center = opened(ContainerActivity.class);
		assertEquals("planter@gamesdk.example", ((TextView) center.findViewById(R.id.ixnevio_center_account_txt)).getText().toString());
		center.findViewById(R.id.ixnevio_center_logout_btn).performClick();
		awaitMessage("auth_logout");
		// Logging out from the center closes it and clears the SDK's login state.
		assertTrue(center.isFinishing());
		assertFalse(SDKHelper.getInstance().isLogin());
	}

	static void changePassword(ChangePW screen, String old, String password, String again) {
		type(screen, R.id.ixnevio_pw_old_edt, old);
		type(screen, R.id.ixnevio_pw_new_edt, password);
		type(screen, R.id.ixnevio_pw_re_edt, again);
		screen.findViewById(R.id.ixnevio_pw_ok_btn).performClick();
	}

	@Test
	public void changePasswordOnTheServer() throws Exception {
		signIn("weeder@gamesdk.example", "weed123");
		SDKHelper.getInstance().toChangePW();
		ChangePW screen = opened(ChangePW.class);
		// The mismatch and same-or-empty checks run locally and toast at once; only a wrong old
		// password needs the server, which is why awaitToast follows it.
		changePassword(screen, "weed123", "new1234", "new4321");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		changePassword(screen, "weed123", "weed123", "weed123");
		assertEquals("密码为空或者新旧密码相同", ShadowToast.getTextOfLatestToast());
		changePassword(screen, "wrong12", "new1234", "new1234");
		awaitToast("原始密码错误");
		changePassword(screen, "weed123", "new1234", "new1234");
		awaitToast("密码修改成功");
		// The new password is stored locally, and the next sign-in with it succeeds on the server.
		assertEquals("new1234", UserInfo.getInstance().getPassword());
		signIn("weeder@gamesdk.example", "new1234");
	}

	static String dialogMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Pay screen i of the container: Parameters.pay.FUNC_CODE Alipay, FUNC_CODE_YEEPAY card, FUNC_CODE_BANKPAY bank. */
	static View payScreen(ContainerActivity container, int i) {
		// getChildAt(0) is the layout inside the content root, and its children are the pay
		// screens.
		return ((ViewGroup) ((ViewGroup) container.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
	}

	/** Waits for OnPayed and gives the result that it got. */
	static String awaitPayResult() throws Exception {
		await(() -> !ShadowLog.getLogsForTag("OnPayed : result").isEmpty());
		// Only the first logged result is read, and the log is cleared so the next call waits for
		// a new one.
		String result = ShadowLog.getLogsForTag("OnPayed : result").get(0).msg;
		ShadowLog.clear();
		return result;
	}

	static Map<String, String> last(String path) {
		List<Map<String, String>> sent = GameServerStub.requests(path);
		// The newest recorded request on the path; it throws if none was made.
		return sent.get(sent.size() - 1);
	}

	/** Signs in and buys the product: the pay screens open. */
	ContainerActivity buy(String account, String password, String id) throws Exception {
		signIn(account, password);
		activity.buyCommodityById(id);
		return opened(ContainerActivity.class);
	}

	@Test
	public void shopListAndAlipay() throws Exception {
		activity.getShopPropsList();
		// Before any list is fetched the engine gets an empty array, and a purchase shows a dialog
		// instead of opening a screen.
		assertEquals("[]", lastMessage().getString("body"));
		activity.buyCommodityById("1");
		assertEquals("没有商品列表信息,请先获取商品列表", dialogMessage());
		activity.serverList();
		awaitMessage("get_server_list_sucess");
		activity.quickLogin("1");
		awaitMessage("auth_sucess");
		activity.getShopPropsList();
		JSONObject goods = lastMessage();
		assertEquals("pay_goods_list", goods.getString("head"));
		assertEquals("100钻石", new JSONArray(goods.getString("body")).getJSONObject(0).getString("name"));
		activity.buyCommodityById("9");
		// An id that is not in the fetched list shows the failure dialog.
		assertEquals("获取商品信息失败", dialogMessage());

		activity.buyCommodityById("1");
		View pay = payScreen(opened(ContainerActivity.class), Parameters.pay.FUNC_CODE);
		assertEquals("100钻石", text(pay, R.id.ixnevio_pay_name_edt));
		assertEquals(UserInfo.getInstance().getEmail(), text(pay, R.id.ixnevio_pay_account_edt));
		assertEquals("10", text(pay, R.id.ixnevio_pay_money_edt));
		assertEquals("10", text(pay, R.id.ixnevio_pay_rate));
		pay.findViewById(R.id.ixnevio_pay_pay_btn).performClick();
		// While AlipayClient is not set to pay, the result starts with status 6001, the topup
		// carries pay_type 4, and no quick-login reminder is shown.
		assertTrue(awaitPayResult().startsWith("resultStatus={6001}"));
		assertEquals("4", last("/index.php/phonesdk/topup").get("pay_type"));
		assertFalse(dialogMessage().contains("快速登录"));

		// answerPaid(true) makes the next payment return status 9000, and only then does the SDK
		// ask a quick-login user to change the password; finally resets it for the other tests.
		AlipayClient.answerPaid(true);
		try {
			pay.findViewById(R.id.ixnevio_pay_pay_btn).performClick();
			assertTrue(awaitPayResult().startsWith("resultStatus={9000}"));
			assertEquals("您正在使用快速登录账号，请修改密码以保护账号安全", dialogMessage());
		} finally {
			AlipayClient.answerPaid(false);
		}

		// toPay(null) still opens the screens, but paying stops locally with the incomplete-goods
		// toast.
		SDKHelper.getInstance().toPay(null);
		payScreen(opened(ContainerActivity.class), Parameters.pay.FUNC_CODE).findViewById(R.id.ixnevio_pay_pay_btn).performClick();
		assertEquals("商品信息不完整", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cardPayPollsTheResult() throws Exception {
		ContainerActivity screen = buy("reaper@gamesdk.example", "reap123", "2");
		// The card button on the first pay screen brings up the card screen.
		payScreen(screen, Parameters.pay.FUNC_CODE).findViewById(R.id.ixnevio_pay_car).performClick();
		View card = payScreen(screen, Parameters.pay.FUNC_CODE_YEEPAY);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("600钻石", text(card, R.id.ixnevio_yeepay_name_txt));
		assertEquals("50", text(card, R.id.ixnevio_yeepay_money_txt));
		View payBtn = card.findViewById(R.id.ixnevio_yeepay_pay_btn);
		payBtn.performClick();
		assertEquals("充值信息不完整", ShadowToast.getTextOfLatestToast());
		// A five-digit card number is rejected locally, before any charge request.
		type(screen, R.id.ixnevio_yeepay_cardno_edt, "12345");
		type(screen, R.id.ixnevio_yeepay_cardpsw_edt, "654321");
		payBtn.performClick();
		assertEquals("充值卡号或密码有误", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.ixnevio_yeepay_cardno_edt, "1234567890");
		((RadioGroup) card.findViewById(R.id.ixnevio_yeepay_amt_radiogroup)).getChildAt(1).performClick();
		((RadioGroup) card.findViewById(R.id.ixnevio_yeepay_type_radiogroup)).getChildAt(0).performClick();
		// Charge requests are counted before the click, so the wait ends on the new request and
		// not on an earlier one.
		int charges = GameServerStub.requests("/app-merchant-proxy/command.action").size();
		payBtn.performClick();
		await(() -> GameServerStub.requests("/app-merchant-proxy/command.action").size() > charges);
		Map<String, String> charge = last("/app-merchant-proxy/command.action");
		assertEquals("5", last("/index.php/phonesdk/topup").get("pay_type"));
		assertEquals("50", charge.get("pa7_cardAmt"));
		assertEquals("SZX", charge.get("pd_FrpId"));
		// setPaid marks this order number as paid, so the SDK's poll of the result succeeds.
		GameServerStub.setPaid(charge.get("p2_Order"));
		assertEquals("充值成功", awaitPayResult());
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());

		// Nobody pays this one: the poll gives up after 30 s.
		payBtn.performClick();
		// The 40-second limit gives the 30-second poll room to run out.
		await(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()), 40);

		GameServerStub.setDown(true);
		try {
			payBtn.performClick();
			// With the server down no order number comes back, and the payment stops at that step.
			awaitToast("获取订单号失败");
		} finally {
			GameServerStub.setDown(false);
		}
	}

	@Test
	public void bankPayOpensThePayPage() throws Exception {
		ContainerActivity screen = buy("tiller@gamesdk.example", "till123", "1");
		payScreen(screen, Parameters.pay.FUNC_CODE).findViewById(R.id.ixnevio_pay_car).performClick();
		// From the card screen the bank button leads to the bank screen; zhifubao there goes back
		// to the first screen, and the first screen's bank button returns to the bank screen and
		// hides the first.
		payScreen(screen, Parameters.pay.FUNC_CODE_YEEPAY).findViewById(R.id.ixnevio_pay_bankcar).performClick();
		View bank = payScreen(screen, Parameters.pay.FUNC_CODE_BANKPAY);
		assertEquals(View.VISIBLE, bank.getVisibility());
		bank.findViewById(R.id.ixnevio_pay_zhifubao).performClick();
		assertEquals(View.VISIBLE, payScreen(screen, Parameters.pay.FUNC_CODE).getVisibility());
		payScreen(screen, Parameters.pay.FUNC_CODE).findViewById(R.id.ixnevio_pay_bankcar).performClick();
		assertEquals(View.GONE, payScreen(screen, Parameters.pay.FUNC_CODE).getVisibility());
		assertEquals("100钻石", text(bank, R.id.ixnevio_bankpay_name_txt));
		assertEquals("10", text(bank, R.id.ixnevio_bankpay_money_txt));

		bank.findViewById(R.id.ixnevio_bankpay_pay_btn).performClick();
		// The pay page starts only after the topup answers, so the test waits for the started
		// intent.
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals("6", last("/index.php/phonesdk/topup").get("pay_type"));
		BankCardPayActivity page = Robolectric.buildActivity(BankCardPayActivity.class, intent).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.ixnevio_bankcard_webview)).getLastLoadedUrl();
		// The page loads the bank pay address over HTTPS with the order id in its query.
		assertTrue(url, url.startsWith("https://www.gamesdk.example/index.php/phonesdk/bankpay?order_id="));
		page.findViewById(R.id.ixnevio_pay_bankpay_btn).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void enterGameIsReported() throws Exception {
		signIn("sower@gamesdk.example", "sow1234");
		activity.ykEnterGame();
		await(() -> !GameServerStub.requests("/index.php/phonesdk/entergame").isEmpty());
		Map<String, String> report = GameServerStub.requests("/index.php/phonesdk/entergame").get(0);
		// The enter-game report carries the signed-in user, server 1, and the game id and channel
		// checked in startSetsUpTheSdk.
		assertEquals(UserInfo.getInstance().getUserId(), report.get("user_id"));
		assertEquals("1", report.get("server_id"));
		assertEquals("101", report.get("game_id"));
		assertEquals("ixnevio", report.get("channel"));
	}

	@Test
	public void checkLoginStatusTellsTheEngine() throws Exception {
		activity.checkLoginStatus();
		JSONObject msg = lastMessage();
		assertEquals("auth_status", msg.getString("head"));
		// Before any sign-in the status body is the string false.
		assertEquals("false", msg.getString("body"));
	}

	@Test
	public void platformMessages() throws Exception {
		activity.platform();
		assertEquals("ixnevio", lastMessage().getString("body"));
		activity.platformUserId();
		assertEquals("get_platform_userid_success", lastMessage().getString("head"));
		activity.getAppInfo();
		JSONObject info = new JSONObject(lastMessage().getString("body"));
		assertEquals("com.ixnevio.pvz.ixnevio", info.getString("appId"));
		assertEquals("1.0", info.getString("version"));
	}

	@Test
	public void shareReachesTheShareSdk() {
		String out = printed(new Runnable() {
			public void run() {
				activity.mShare("我在玩", "", "http://www.acme.example/pvz");
				// The request code 64132 passed here must reach authorizeCallBack unchanged, as
				// the printed output shows.
				activity.onActivityResult(64132, -1, null);
			}
		});
		assertTrue(out, out.contains("openShare content: 我在玩 http://www.acme.example/pvz"));
		assertTrue(out, out.contains("openShare platforms: [TENCENT, SINA, QZONE, RENREN]"));
		assertTrue(out, out.contains("authorizeCallBack 64132"));
	}

	@Test
	public void pushedNotificationIsPostedAndRearmedOnBoot() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// One push schedules one alarm and stores one entry in shared preferences.
		activity.pushNotification("体力已满", 60, 0);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(1, SharePreferenceUtl.getKeyValues(activity).size());

		// Sending the alarm's PendingIntent and idling the looper lets the receiver post the
		// notification.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals(activity.getString(R.string.ixnevio_app_name), posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("体力已满", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The alarm has gone off. Another is pushed, the phone restarts without its alarms, and on boot the
		// stored one is set again.
		activity.pushNotification("花已开", 120, 0);
		// getNextScheduledAlarm also removes the alarm from the shadow, so none is left, as after
		// a restart.
		alarms.getNextScheduledAlarm();
		assertEquals(0, alarms.getScheduledAlarms().size());
		// The boot broadcast sets the stored alarm again and empties the stored entries.
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(0, SharePreferenceUtl.getKeyValues(activity).size());

		// cleanAllNotifi cancels the alarm and resets the stored count to 0.
		activity.cleanAllNotifi();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, SharePreferenceUtl.getNUMValue(activity));
	}

	@Test
	public void showWebOpensThePage() {
		activity.showWeb("http://www.acme.example/notice", 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
		assertEquals("http://www.acme.example/notice", shadowOf((WebView) web.findViewById(R.id.ixnevio_web_webview)).getLastLoadedUrl());
		// A refresh flag of 1 shows the refresh button; the call below with 0 hides it.
		assertEquals(View.VISIBLE, web.findViewById(R.id.ixnevio_web_refresh_btn).getVisibility());

		activity.showWeb("http://www.acme.example/notice", 0);
		web = Robolectric.buildActivity(WebPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, web.findViewById(R.id.ixnevio_web_refresh_btn).getVisibility());
	}

	@Test
	public void testCaseTellsThatTheTimeHasPassed() {
		String out = printed(new Runnable() {
			public void run() {
				new TestCase().doWorkTest();
			}
		});
		// The check only looks for this digit string somewhere in what doWorkTest prints.
		assertTrue(out, out.contains("111111111384847159393"));
	}
}
