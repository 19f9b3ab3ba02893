/*
 * Shows a full-screen bank card payment page: a WebView with JavaScript enabled loads the URL
 * passed in the launching Intent's "url" extra, and the back button just finishes the activity.
 */
package com.ixnevio.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ixnevio.pvz.ixnevio.R;

public class BankCardPayActivity extends Activity{

	private Button backBtn;
	private WebView webView;
	private Intent intent;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		// The no-title feature has to be requested before setContentView on the next line, or the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.ixnevio_pay_view_bankcard);
		backBtn = (Button)findViewById(R.id.ixnevio_pay_bankpay_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				BankCardPayActivity.this.finish();
				
			}
		});
		webView = (WebView)findViewById(R.id.ixnevio_bankcard_webview);
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		intent = this.getIntent();
		// No default is given here, so the value is whatever string the caller put under "url".
		url = intent.getStringExtra("url");
		System.out.println("url:"+url);
		webView.loadUrl(url);
	
	}
}
