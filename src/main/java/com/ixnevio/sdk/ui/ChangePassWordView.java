/*
 * Shows a three-field form for changing the account password and, once local checks pass, posts
 * the old and new password with the game id and session on a background task. onClick validates
 * the fields and starts ChangePassWord. publishProgress opens a progress dialog on the UI thread,
 * doInBackground posts the request and reads an integer status, and onPostExecute dismisses the
 * dialog, maps the status to a toast and, on 1, stores the new password in the UserInfo singleton.
 * Hiding the view clears every field.
 */
package com.ixnevio.sdk.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.gamecenter.BaseMainActivity;
import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.sdk.utils.DialogManager;
import com.ixnevio.sdk.utils.Http;
import com.ixnevio.sdk.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePassWordView extends SelectView {
	/**
	 * Activity used to finish the screen, check connectivity and own the progress dialog; the view
	 * itself is built on the application context.
	 */
	private Activity container;
	private EditText[] edts;

	public ChangePassWordView(Activity container,Handler callback) {
		super(container.getApplicationContext());
		this.container = container;
		int vLayout = BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_password_view", "layout");
		init(vLayout);
	};

	@Override
	protected void init(int vid) {
		super.init(vid);
		// EditText
		edts = new EditText[3];
		edts[0] = (EditText) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pw_old_edt", "id"));
		edts[1] = (EditText) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pw_new_edt", "id"));
		edts[2] = (EditText) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pw_re_edt", "id"));
		// For user type -1 the old-password field is prefilled with the stored password, unless
		// the config flag isIemChangePW is set.
		if (UserInfo.getInstance().getUserType() == -1)
		{
			if (!Config.getInstance().isIemChangePW())
				edts[0].setText(UserInfo.getInstance().getPassword());
		}	
		// Button
		Button okBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pw_ok_btn", "id"));
		Button backBtn = (Button) findViewById(BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pw_back_btn", "id"));

		// OnClick
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);

	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any non-visible state (INVISIBLE or GONE) wipes the typed passwords, so they are not
		// kept for the next time the view is shown.
		if (visibility != VISIBLE) {
			for (EditText edt : edts) {
				edt.setText("");
			}

		}
	}

	@Override
	public void show(String extra) {
		super.show(extra);
		// Records the active view's name in a static on ContainerActivity, which each view
		// overwrites in its own show().
		ContainerActivity.viewString = "ChangePassWordView";
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pw_back_btn", "id")) {
			container.finish();
		} else if (v.getId() == BaseMainActivity.baseMainActivity.getResourcesID("ixnevio_pw_ok_btn", "id")) {
			String old_pw = edts[0].getText().toString();
			String new_pw = edts[1].getText().toString();
			String re_pw = edts[2].getText().toString();
			// Mismatch is checked first, then empty or unchanged values. Example: old "a", new
			// "b", confirm "c" gives the mismatch toast; old "", new "b", confirm "b" gives the
			// empty-or-same toast.
			if (new_pw.equals(re_pw)) {
				if (old_pw.equals("") || new_pw.equals("") || old_pw.equals(new_pw)) {
					Toast.makeText(getContext(), "密码为空或者新旧密码相同", Toast.LENGTH_SHORT).show();
					return;
				}
				// When offline nothing is sent from here and the fields keep their values.
				if (NetWorkHelper.isConnectingToInternet(container)) {
					// Argument order matters: doInBackground reads the old password at index 0 and
					// the new one at index 1.
					new ChangePassWord().execute(old_pw, new_pw);
				}

			} else {
				Toast.makeText(getContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}

		}
	}

	class ChangePassWord extends AsyncTask<String, Integer, Integer> {
		/**
		 * Set on the worker thread so onPostExecute can save it when the server reports success.
		 */
		String new_pw;

		@Override
		protected Integer doInBackground(String... args) {
			// Publishing from the worker makes onProgressUpdate show the dialog on the UI thread
			// before the blocking post starts.
			publishProgress(0);
			new_pw = args[1];
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("game_id", Config.getInstance().getGameId()));
			params.add(new BasicNameValuePair("session", UserInfo.getInstance().getSession()));
			params.add(new BasicNameValuePair("oldpassword", args[0]));
			params.add(new BasicNameValuePair("newpassword", args[1]));
			String url = "https://www.acme.example/index.php/phonesdk/updatepassword";
			// Http.post returns a map; its "data" entry is cast to String and parsed as JSON.
			JSONObject json = BaseHelper.string2JSON((String) Http.post(params, url).get("data"));
			int status = 0;
			// Any exception while reading status leaves it at 0, which falls to the generic
			// failure message.
			try {
				status = json.getInt("status");
			} catch (Exception e) {
				status = 0;
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer status) {
			super.onPostExecute(status);
			DialogManager.dismiss();
			String info = "";
			// -1 means the new password was rejected, -2 means the old one was wrong, and 1 means
			// success; any other value, including 0, gives the generic failure toast.
			switch (status) {
			case -1:
				info = "新密码不合法";
				break;
			case -2:
				info = "原始密码错误";
				break;
			case 1:
				info = "密码修改成功";
				// Only success updates the stored password, so a later prefill in init shows the
				// new value.
				UserInfo.getInstance().setPassword(new_pw);
				break;
			default:
				info = "操作失败";
				break;
			}
			Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			String info = "正在提交...";
			DialogManager.showProgress(container, "请等待", info, true, false);
		}
	}

}
