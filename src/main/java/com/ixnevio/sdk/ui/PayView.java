/*
 * Shows a product's name, price and rate with the user's email, and offers three payment routes.
 * The phone-card and bank-card buttons switch the container to other pay screens, while the pay
 * button obtains an order number from the server before handing the product to AliPayHelper. The
 * Product is read from the launching intent's "product" extra and is shared with the Alipay task,
 * which writes the order id back into it. Alipay shows a progress dialog through publishProgress
 * and posts the purchase details on a worker thread. In onPostExecute it either starts Alipay
 * payment on status 0 or shows an error toast.
 */
package com.ixnevio.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.Product;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.gamecenter.BaseMainActivity;
import com.ixnevio.sdk.pay.alipay.AliPayHelper;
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

public class PayView extends SelectView {
	private ContainerActivity container;
	private TextView[] txts;
	private Button phoneCardButton;
	private Button bankCardButton;
	private Handler callback;
	/**
	 * Deserialized from the intent, so the intent must carry extras holding a Serializable Product
	 * under "product"; it is read again by show() and the Alipay task.
	 */
	private Product product;

	public PayView(ContainerActivity container, Handler callback, Intent intent) {
		super(container.getApplicationContext());
		this.container = container;
		this.callback = callback;
		// The field is read straight from getExtras(), with no check that extras or the product
		// are present.
		product = (Product) intent.getExtras().getSerializable("product");
		int vLayout = BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_view_new", "layout");
		init(vLayout);

	}

	@Override
	protected void init(int vid) {
		super.init(vid);

		phoneCardButton = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_car", "id"));
		bankCardButton = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_bankcar", "id"));
		// TextView
		txts = new TextView[4];
		txts[0] = (TextView) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_name_edt", "id"));
		txts[1] = (TextView) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_account_edt", "id"));
		txts[2] = (TextView) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_money_edt", "id"));
		txts[3] = (TextView) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_rate", "id"));

		// Button
		Button backBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_back_btn", "id"));
		Button payBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_pay_btn", "id"));

		// OnClick
		backBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);

		// phonecard
		phoneCardButton.setOnClickListener(this);
		bankCardButton.setOnClickListener(this);

	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Hiding empties all four texts, and show() refills them from the product and UserInfo
		// each time.
		if (visibility != VISIBLE) {
			for (TextView edt : txts) {
				edt.setText("");
			}

		}
	}

	@Override
	public void show(String extra) {
		super.show(extra);
		ContainerActivity.viewString = "PayView";
		txts[0].setText(product.getSubject());
		txts[2].setText(product.getPrice());
		txts[3].setText(product.getRate());
		txts[1].setText(UserInfo.getInstance().getEmail());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_back_btn", "id")) {
			container.finish();
		} else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_car", "id")) {

			// 根据购买选择手机点卡
			if (NetWorkHelper.isConnectingToInternet(container)) {
				// Both card routes leave from the same source code, pay.FUNC_CODE, and differ only
				// in the target screen code.
				container.show(true, true, Parameters.pay.FUNC_CODE, Parameters.pay.FUNC_CODE_YEEPAY, "");
			}
		} else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_bankcar", "id")) {
			if (NetWorkHelper.isConnectingToInternet(container)) {
				container.show(true, true, Parameters.pay.FUNC_CODE, Parameters.pay.FUNC_CODE_BANKPAY, "");
			}
		} else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pay_pay_btn", "id")) {// 管理付款事件
			// Payment needs all four texts non-empty; for example, a product with an empty rate
			// stops here with a toast and no request.
			for (TextView txt : txts) {
				if (txt.getText().toString().equals("")) {
					Toast.makeText(getContext(), "商品信息不完整", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (NetWorkHelper.isConnectingToInternet(container)) {
				new Alipay().execute();

			}
		}
	}

	class Alipay extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... args) {
			publishProgress(0);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("session", UserInfo.getInstance().getSession()));
			// Price, game id and server id come from the product, and the channel comes from
			// Config.
			params.add(new BasicNameValuePair("money", product.getPrice()));
			params.add(new BasicNameValuePair("game_id", product.getGameid()));
			params.add(new BasicNameValuePair("server_id", product.getServerid()));
			params.add(new BasicNameValuePair("channel", Config.getInstance().getChannel()));
			params.add(new BasicNameValuePair("pay_type", "4"));
			String url = "https://www.acme.example/index.php/phonesdk/topup";
			JSONObject json;
			try {
				// The order id is written into the shared product before returning, so
				// AliPayHelper.pay in onPostExecute receives it.
				json = BaseHelper.string2JSON((String) Http.post(params, url).get("data"));
				product.setOrder(json.getString("order_id"));
				BaseHelper.log("order", product.getOrder());
			} catch (JSONException e) {
				return -2;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer status) {
			super.onPostExecute(status);
			DialogManager.dismiss();
			String info = "";
			// Status 0 starts the Alipay payment and returns early, so no toast is shown; -2
			// reports that no order number was obtained.
			switch (status) {
			case -2:
				info = "获取订单号失败";
				break;
			case 0:
				AliPayHelper.getInstance().pay(container, callback, product);
				return;
			default:
				info = "操作失败";
				break;
			}
			Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread after publishProgress(0) and opens the progress dialog that
			// onPostExecute dismisses.
			String info = "正在获取订单号...";
			DialogManager.showProgress(container, "请等待", info, true, false);
		}
	}

}
