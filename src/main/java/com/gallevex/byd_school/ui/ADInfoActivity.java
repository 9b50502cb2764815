/*
 * Shows an ad's page. onCreate sets the layout, then initView wires the back button and loads the
 * URL from the adContentUrl intent extra into a WebView with JavaScript enabled.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.LogU;

/**
 * 广告详情页面
 */
public class ADInfoActivity extends Activity implements View.OnClickListener {

	private String TAG = "ADInfoActivity";
	private ADInfoActivity instance;
	private ImageButton ibBack;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adinfo);
		initView();
	}

	private void initView() {
		instance = this;
		ibBack = (ImageButton) findViewById(R.id.ib_adInfo_back);
		ibBack.setOnClickListener(instance);
		webView = (WebView) findViewById(R.id.wv_adInfo);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		String adContentUrl = getIntent().getStringExtra("adContentUrl");
		LogU.i(TAG, "广告页面的地址为:" + adContentUrl);
		webView.loadUrl(adContentUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_adInfo_back:
			// Back closes the activity directly; it does not step back through the WebView's
			// history first.
			finish();
			break;
		}
	}
}
