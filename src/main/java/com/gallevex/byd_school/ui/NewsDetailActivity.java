/*
 * Shows one news article. initView appends the newsID intent extra to Consts.getNewsDetailById and
 * loads the result in a WebView with JavaScript enabled; the back button finishes the activity.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.LogU;

/**
 * 新闻详情页面
 */
public class NewsDetailActivity extends Activity implements View.OnClickListener {

	private String TAG = "NewsDetailActivity";
	private NewsDetailActivity instance;
	private ImageButton ibBack;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		initView();
	}

	private void initView() {
		instance = this;
		ibBack = (ImageButton) findViewById(R.id.ib_newDetail_back);
		ibBack.setOnClickListener(instance);
		webView = (WebView) findViewById(R.id.wv_newsDetail);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		String newsID = getIntent().getStringExtra("newsID");
		LogU.i(TAG, "新闻详情访问的路径为：" + Consts.getNewsDetailById + newsID);
		// No separator is added here: a newsID of 35 is appended directly after getNewsDetailById.
		webView.loadUrl(Consts.getNewsDetailById + newsID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_newDetail_back:
			finish();
			break;
		}
	}
}
