/*
 * Shows the chosen product's name and price. On pay, an AsyncTask asks the order service for an
 * order of pay type 6 and opens BankCardPayActivity on the address the reply gives. The two
 * pay-method buttons switch the container to other pay screens, and back finishes the container.
 * The product comes from the intent's extras and is shared with the task, which stores the
 * returned order id on it.
 */
package com.ixnevio.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevio.sdk.activity.BankCardPayActivity;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.Product;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.gamecenter.BaseMainActivity;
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

/**
 * Bank payment screen: shows the product; pay gets an order (pay_type 6) and opens the bank pay
 * page that the answer gives in BankCardPayActivity.
 */
public class BankCardPay extends SelectView {
	private ContainerActivity container;
	private Product product;
	private TextView[] txts;

	public BankCardPay(ContainerActivity container, Handler callback, Intent intent) {
		super(container.getApplicationContext());
		this.container = container;
		// The intent must carry a Product under Parameters.product.PRODUCT; without one, show
		// fails on the null product.
		product = (Product) intent.getExtras().getSerializable(Parameters.product.PRODUCT);
		init(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_view_bank", "layout"));
	}

	@Override
	protected void init(int vid) {
		super.init(vid);
		txts = new TextView[2];
		txts[0] = (TextView) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_bankpay_name_txt", "id"));
		txts[1] = (TextView) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_bankpay_money_txt", "id"));
		int[] buttons = { BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_zhifubao", "id"),
				BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_car", "id"),
				BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_bankpay_pay_btn", "id"),
				BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_bankpay_back_btn", "id") };
		// All four buttons go to this view's onClick, which tells them apart by id.
		for (int id : buttons) {
			((Button) findViewById(id)).setOnClickListener(this);
		}
	}

	@Override
	public void show(String extra) {
		super.show(extra);
		// Records this screen's name in ContainerActivity's shared field each time it is shown.
		ContainerActivity.viewString = "BankCardPay";
		txts[0].setText(product.getSubject());
		txts[1].setText(product.getPrice());
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by resource name on each click and compared with the clicked view's
		// id.
		if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_bankpay_back_btn", "id")) {
			container.finish();
		} else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_zhifubao", "id")) {
			// Hands the container the bank screen's code as the source and FUNC_CODE as the
			// target.
			container.show(true, false, Parameters.pay.FUNC_CODE_BANKPAY, Parameters.pay.FUNC_CODE, "");
		} else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_car", "id")) {
			container.show(true, false, Parameters.pay.FUNC_CODE_BANKPAY, Parameters.pay.FUNC_CODE_YEEPAY, "");
		} else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_bankpay_pay_btn", "id")) {
			// A blank name or price stops the order with a toast; when isConnectingToInternet
			// returns false, no task starts.
			for (TextView txt : txts) {
				if (txt.getText().toString().equals("")) {
					Toast.makeText(getContext(), "商品信息不完整", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (NetWorkHelper.isConnectingToInternet(container)) {
				new BankPay().execute();
			}
		}
	}

	class BankPay extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... args) {
			// publishProgress makes onProgressUpdate show the progress dialog on the UI thread
			// while the request runs; onPostExecute dismisses it.
			publishProgress(0);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(Parameters.userinfo.SESSION, UserInfo.getInstance().getSession()));
			params.add(new BasicNameValuePair(Parameters.product.PRICE, product.getPrice()));
			params.add(new BasicNameValuePair(Parameters.product.GAME_ID, product.getGameid()));
			params.add(new BasicNameValuePair(Parameters.product.SERVER_ID, product.getServerid()));
			params.add(new BasicNameValuePair(Parameters.common.CHANNEL, Config.getInstance().getChannel()));
			params.add(new BasicNameValuePair(Parameters.common.PAY_TYPE, "6"));
			try {
				// A failed request or a non-JSON reply becomes an empty object, so getString
				// throws JSONException and null is returned. The order id is stored before the url
				// is read, so a reply with an id but no url leaves the id on the product yet still
				// fails.
				JSONObject json = BaseHelper.string2JSON((String) Http.post(params, Parameters.pay.URL_ORDER)
						.get(Parameters.network.RETURN_DATA));
				product.setOrder(json.getString(Parameters.pay.ORDER_ID));
				return json.getString("url");
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String url) {
			super.onPostExecute(url);
			DialogManager.dismiss();
			// null means no order address was got; the user only sees a toast and stays on this
			// screen.
			if (url == null) {
				Toast.makeText(getContext(), "获取订单号失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(container, BankCardPayActivity.class);
			intent.putExtra("url", url);
			container.startActivity(intent);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			DialogManager.showProgress(container, "请等待", "正在获取订单号...", true, false);
		}
	}
}
