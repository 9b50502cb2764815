/*
 * Shows the user's exam list in a WebView. Its URL joins Consts.getMyTestList with the account ID
 * and the level taken from getPage. getPage is the one hook a subclass changes; initView reads it
 * before setContentView, so the layout and the view IDs must come from the same override. Links
 * load inside the same WebView, and both the back button and the Back key step back through its
 * history before finishing.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;

/**
 * 我的考试页面（QuestionPaperActivity 以同样方式显示我的问卷）
 */
public class MyTestActivity extends Activity implements View.OnClickListener {

	private String TAG = getClass().getSimpleName();
	private Activity instance;
	private ImageButton ibBack;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/** 布局、返回按钮、网页控件和试卷级别（2 考试，1 问卷） */
	protected int[] getPage() {
		return new int[] { R.layout.activity_my_test, R.id.ib_myTest_back, R.id.wv_myTest, 2 };
	}

	private void initView() {
		instance = this;
		int[] page = getPage();
		setContentView(page[0]);
		ibBack = (ImageButton) findViewById(page[1]);
		ibBack.setOnClickListener(this);
		webView = (WebView) findViewById(page[2]);
		webView.getSettings().setJavaScriptEnabled(true);
		LogU.i(TAG, "webView访问的地址为:" + Consts.getMyTestList + "?accId="
				+ FuncUtil.getAccID(instance) + "&level=" + page[3]);
		webView.loadUrl(Consts.getMyTestList + "?accId="
				+ FuncUtil.getAccID(instance) + "&level=" + page[3]);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this WebView, which
				// builds the history that Back steps through.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 只有返回按钮
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			return true;
		}
		// Other keys, and Back when there is no history, fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
