/*
 * Loads the page named by the intent's "url" extra into a WebView with JavaScript on, and wires
 * the back and refresh buttons. The back button finishes the activity. The refresh button reloads
 * the page when the "refresh" extra is 1 and is hidden otherwise.
 */
package com.ixnevio.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ixnevio.pvz.ixnevio.R;

/**
 * Shows the page "url" in a WebView, with a back button, and a refresh button when "refresh" is 1.
 */
public class WebPageActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ixnevio_web_view);
		webView = (WebView) findViewById(R.id.ixnevio_web_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links the page follows load in this WebView instead of an
		// outside browser.
		webView.setWebViewClient(new WebViewClient());
		findViewById(R.id.ixnevio_web_back_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WebPageActivity.this.finish();
			}
		});
		Button refreshBtn = (Button) findViewById(R.id.ixnevio_web_refresh_btn);
		// A missing extra counts as 0, so the refresh button is hidden unless the caller asks for
		// it.
		if (getIntent().getIntExtra("refresh", 0) == 1) {
			refreshBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					webView.reload();
				}
			});
		} else {
			refreshBtn.setVisibility(View.GONE);
		}
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
