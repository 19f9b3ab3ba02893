/*
 * Presents a prepaid-card payment form for one product taken from the launching intent, checks the
 * entered card number and password, and submits them from a background task. The task first asks
 * the game server for an order id, then calls NonBankcardService.pay with that order, the price,
 * and the chosen card type and amount, and then polls the server's query endpoint for up to about
 * thirty seconds. The result code becomes a toast and a message to the caller's Handler. show()
 * must run before the pay button is used, because it fills the name and price fields, and the pay
 * button rejects the form while any field is empty.
 */
package com.ixnevio.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.Product;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.gamecenter.BaseMainActivity;
import com.ixnevio.sdk.pay.yeepay.NonBankcardPaymentResult;
import com.ixnevio.sdk.pay.yeepay.NonBankcardService;
import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.sdk.utils.DialogManager;
import com.ixnevio.sdk.utils.Http;
import com.ixnevio.sdk.utils.NetWorkHelper;
import com.ixnevio.sdk.utils.Parameters;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class YeePayView extends SelectView {

	/**
	 * Holds, in order, the product name, the price, the card number and the card password views;
	 * the pay button requires all four to be non-empty.
	 */
	private TextView[] edts;
	private Button bankCardButton;
	private Button zhifubaoButton;
	/**
	 * Hosting activity, used to finish on back, for the network check and progress dialog, and as
	 * the target of the alternative payment buttons.
	 */
	private ContainerActivity container;
	/**
	 * Receives one message per finished payment attempt, built in onPostExecute.
	 */
	private Handler callback;
	/**
	 * Read once from the intent extras; each payment attempt overwrites its order id with the one
	 * the server returns.
	 */
	private Product product;
	/**
	 * The tag of the checked button in this group supplies the card amount sent with the payment.
	 */
	private RadioGroup amt;
	/**
	 * The tag of the checked button in this group supplies the card type sent with the payment.
	 */
	private RadioGroup frp;

	public YeePayView(ContainerActivity container, Handler callback,
			Intent intent) {
		super(container.getApplicationContext());
		this.container = container;
		this.callback = callback;
		// Throws if the intent has no extras; the product must be stored under
		// Parameters.product.PRODUCT.
		product = (Product) intent.getExtras().getSerializable(
				Parameters.product.PRODUCT);
		// Resource ids are resolved by name at runtime through the static BaseMainActivity
		// instance, so that instance must already exist when this view is built.
		init(BaseMainActivity.baseMainActivity.getResourcesID(
				"ixnevio_pay_view_new2", "layout"));
	}

	@Override
	protected void init(int view_id) {
		super.init(view_id);

		zhifubaoButton = (Button) findViewById(BaseMainActivity.baseMainActivity
				.getResourcesID("ixnevio_pay_zhifubao", "id"));

		bankCardButton = (Button) findViewById(BaseMainActivity.baseMainActivity
				.getResourcesID("ixnevio_pay_bankcar", "id"));

		edts = new TextView[4];

		edts[0] = (TextView) findViewById(BaseMainActivity.baseMainActivity
				.getResourcesID("ixnevio_yeepay_name_txt", "id"));
		edts[1] = (TextView) findViewById(BaseMainActivity.baseMainActivity
				.getResourcesID("ixnevio_yeepay_money_txt", "id"));

		edts[2] = (TextView) findViewById(BaseMainActivity.baseMainActivity
				.getResourcesID("ixnevio_yeepay_cardno_edt", "id"));
		edts[3] = (TextView) findViewById(BaseMainActivity.baseMainActivity
				.getResourcesID("ixnevio_yeepay_cardpsw_edt", "id"));

		frp = (RadioGroup) findViewById(BaseMainActivity.baseMainActivity
				.getResourcesID("ixnevio_yeepay_type_radiogroup", "id"));
		amt = (RadioGroup) findViewById(BaseMainActivity.baseMainActivity
				.getResourcesID("ixnevio_yeepay_amt_radiogroup", "id"));
		Button okBtn = (Button) this.findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_yeepay_pay_btn","id"));
		Button backBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_yeepay_back_btn", "id"));

		// This view handles every click itself; onClick tells the buttons apart by comparing
		// resource ids looked up by name.
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);

		zhifubaoButton.setOnClickListener(this);
		bankCardButton.setOnClickListener(this);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Hiding the view (INVISIBLE or GONE) clears all four fields, including the card number
		// and password. show() refills the name and price fields.
		if (visibility != VISIBLE) {

			for (TextView view : edts) {
				view.setText("");
			}

		}
	}

	@Override
	public void show(String extra) {
		super.show(extra);

		// Records the current view in a static field that NetWorkHelper.login reads when deciding
		// whether to reopen the login screen after a failed login.
		ContainerActivity.viewString = "YeePayView";

		edts[0].setText(product.getSubject());

		edts[1].setText(product.getPrice());

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID(
				"ixnevio_yeepay_back_btn", "id")) {
			container.finish();

		} else if (v.getId() == BaseMainActivity.baseMainActivity
				.getResourcesID("ixnevio_yeepay_pay_btn", "id")) {

			// Any empty field stops here with a toast, including name or price when show() has not
			// filled them.
			for (TextView txt : edts) {
				if (txt.getText().toString().equals("")) {
					Toast.makeText(getContext(), "充值信息不完整",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			String no = edts[2].getText().toString();
			String psw = edts[3].getText().toString();

			// When offline, isConnectingToInternet shows its own alert dialog, so nothing more is
			// shown here.
			if (NetWorkHelper.isConnectingToInternet(container)) {
				// Card number and password each need at least six characters; a five-digit card
				// number, for example, gets a toast and no task starts.
				if (no.length() > 5 && psw.length() > 5) {
					new YeePay().execute(no, psw);
				} else {
					Toast.makeText(getContext(), "充值卡号或密码有误",
							Toast.LENGTH_SHORT).show();
				}
			}

		} else if (v.getId() == BaseMainActivity.baseMainActivity
				.getResourcesID("ixnevio_pay_zhifubao", "id")) {
			// Both alternative buttons pass the same first three arguments and an empty extra;
			// only the fourth argument tells them apart.
			container.show(true, false,
					Parameters.pay.FUNC_CODE_YEEPAY,
					Parameters.pay.FUNC_CODE, "");
		} else if (v.getId() == BaseMainActivity.baseMainActivity
				.getResourcesID("ixnevio_pay_bankcar", "id")) {
			container.show(true, false,
					Parameters.pay.FUNC_CODE_YEEPAY,
					Parameters.pay.FUNC_CODE_BANKPAY, "");
		}
	}

	/**
	 * A new task is created per click and runs one payment attempt; the order request, the card
	 * payment call and the polling all happen in doInBackground, which returns one code for
	 * onPostExecute to translate.
	 */
	class YeePay extends AsyncTask<String, Integer, Integer> {
		// 30秒超时
		volatile int timeout = 30000;

		@Override
		protected Integer doInBackground(String... params) {
			// Triggers onProgressUpdate on the UI thread, which shows the progress dialog that
			// onPostExecute later dismisses.
			this.publishProgress(0);
			// 获取订单号
			List<NameValuePair> order_p = new ArrayList<NameValuePair>();
			order_p.add(new BasicNameValuePair(
					Parameters.userinfo.SESSION, UserInfo
							.getInstance().getSession()));
			order_p.add(new BasicNameValuePair(
					Parameters.product.PRICE, product
							.getPrice()));
			order_p.add(new BasicNameValuePair(
					Parameters.product.GAME_ID, product
							.getGameid()));
			order_p.add(new BasicNameValuePair(
					Parameters.product.SERVER_ID, product
							.getServerid()));
			order_p.add(new BasicNameValuePair(Parameters.common.CHANNEL,
					Config.getInstance().getChannel()));
			order_p.add(new BasicNameValuePair(
					Parameters.common.PAY_TYPE, "5"));

			// A reply that cannot be parsed or lacks the order id field ends the attempt with -2,
			// reported as a failure to get an order id.
			try {
				JSONObject json = BaseHelper.string2JSON((String) Http.post(order_p,
						Parameters.pay.URL_ORDER)
						.get(Parameters.network.RETURN_DATA));

				product.setOrder(json
						.getString(Parameters.pay.ORDER_ID));
				BaseHelper.log("order", product.getOrder());
			} catch (JSONException e) {
				return -2;
			}

			// Stays -100 when any later step throws; -100 has no case in onPostExecute, so it gets
			// the default message.
			Integer code = -100;
			try {
				// With no radio button checked, getCheckedRadioButtonId returns -1, the lookup
				// yields null, and the resulting exception leaves the code at -100.
				NonBankcardPaymentResult result = NonBankcardService.pay(product
						.getOrder(), product.getPrice(),
						 "true", product.getSubject(), "2", product.getBody(),
						Parameters.pay.URL_YEEPAY_BACK, "android", findViewById(amt.getCheckedRadioButtonId()).getTag().toString(),
						params[0], params[1],
						findViewById(frp.getCheckedRadioButtonId()).getTag().toString(), 
						"1", UserInfo.getInstance().getUserId(),
						"0");
				// The service's R1 code becomes the result directly, so values such as 2, 5 or 66
				// go straight to onPostExecute; only 1 leads to polling.
				code = Integer.parseInt(result.getR1_Code());
				BaseHelper.log("code",code+"");

				if (code == 1) {
					// This timer thread lowers the shared volatile timeout by 1000 every second,
					// so after about 30 seconds it reaches 0 and ends the polling loop below.
					Thread th = new Thread(new Runnable() {

						public void run() {
							try {
								while (timeout > 0) {
									Thread.sleep(1000);
									timeout -= 1000;
								}
							} catch (InterruptedException e) {
								return;
							}

						}
					});
					th.start();

					List<NameValuePair> query_p = new ArrayList<NameValuePair>();
					query_p.add(new BasicNameValuePair(
							Parameters.pay.ORDER_ID, product.getOrder()));
					
					// Queries the order status about once per second; the reply "1" sets code 1
					// and stops, any other reply leaves code 0, so reaching the timeout reports
					// failure.
					while (timeout > 0) {
						String str = (String) Http.post(query_p,
								Parameters.pay.URL_YEEPAY_QUERY)
								.get(Parameters.network.RETURN_DATA);
						BaseHelper.log("YeePay query", str);
						if (str.equals("1")) {
							code = 1;
							break;
						} else {
							code = 0;
						}
						Thread.sleep(1000);
					}

				} 

			} catch (Exception e) {
				// Covers a non-numeric R1 code, network errors and an interrupted sleep alike.
				code = -100;
			}
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Closes the dialog opened by onProgressUpdate.
			DialogManager.dismiss();

			String info = "";
			// Codes 1 and 0 come from polling and -2 from the order step; the remaining listed
			// codes are passed through from the card service.
			switch (result) {
			case 1:
				info = "充值成功";
				break;
			case 0:
				info = "充值失败";
				break;
			case -1:
				info = "签名较验失败或未知错误";
				break;
			case -2:
				info = "获取订单号失败";
				break;
			case 2:
				info = "卡密成功处理过或者提交卡号过于频繁";
				break;
			case 5:
				info = "卡数量过多，目前最多支持10张卡";
				break;
			case 11:
				info = "订单号重复";
				break;
			case 66:
				info = "支付金额有误";
				break;
			case 95:
				info = "支付方式未开通";
				break;
			case 112:
				info = "业务状态不可用，未开通此类卡业务";
				break;
			case 8001:
				info = "卡面额组填写错误";
				break;
			case 8002:
				info = "卡号密码为空或者数量不相等";
				break;
			default:
				info = "操作失败";
			}
			Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
			
			// The callback gets what 1 and arg1 1 for every result, with only the message text in
			// obj differing, so a receiver must read obj to tell outcomes apart.
			Message msg = Message.obtain();
			msg.what = 1;
			msg.arg1 = 1;
			msg.obj = info;
			callback.sendMessage(msg);
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			DialogManager.showProgress(container, "请等待", "正在提交...", true, false);
		}
	}

}
