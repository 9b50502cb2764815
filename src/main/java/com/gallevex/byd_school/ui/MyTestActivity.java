package com.gallevex.byd_school.ui;

import com.gallevex.byd_school.utils.Consts;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;

/**
 * 我的考试页面
 */
public class MyTestActivity extends Activity implements View.OnClickListener {

	private String TAG = "MyTestActivity";
	private MyTestActivity instance;
	private ImageButton ibBack;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_test);
		initView();
	}

	private void initView() {
		instance = this;
		ibBack = (ImageButton) findViewById(R.id.ib_myTest_back);
		ibBack.setOnClickListener(instance);
		webView = (WebView) findViewById(R.id.wv_myTest);
		webView.getSettings().setJavaScriptEnabled(true);
		LogU.i(TAG, "webView访问的地址为:" + Consts.getMyTestList + "?accId="
				+ FuncUtil.getAccID(instance) + "&level=2");
		webView.loadUrl(Consts.getMyTestList + "?accId="
				+ FuncUtil.getAccID(instance) + "&level=2");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_myTest_back:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
