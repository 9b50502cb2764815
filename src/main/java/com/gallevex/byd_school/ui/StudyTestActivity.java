/*
 * Shows one exam page in a WebView. The paper id and title arrive as Intent extras, and the page
 * address is the enterTest URL plus the account id and paper id. Links followed inside the page
 * load in the same WebView. The on-screen back button and the hardware back key follow one rule:
 * step back through the WebView history while there is any, otherwise close the screen. A
 * JavaScript confirm() from the page appears as a native dialog whose buttons report the choice
 * back to the page.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;

/**
 * 考试考试页面
 */
public class StudyTestActivity extends Activity {

	private String TAG = "StudyTestActivity";
	private Context instance = this;
	private WebView webView;
	private TextView tvTitle;
	/**
	 * Read from the "paperId" extra and appended to the query as it is; if the extra is absent,
	 * string concatenation puts the text null into the URL.
	 */
	private String paperIdStr;
	private ImageButton ibBack;
	/**
	 * Hidden in onPageFinished; nothing in this class makes it visible again.
	 */
	private ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_test);
		initView();
	}

	private void initView() {
		Intent mIntent = getIntent();
		paperIdStr = mIntent.getStringExtra("paperId");
		String titleStr = mIntent.getStringExtra("titleStr");
		LogU.i(TAG, "传递过来的考试信息levelStr:" + paperIdStr);
		LogU.i(TAG, "传递过来的考试信息titleStr:" + titleStr);
		tvTitle = (TextView) findViewById(R.id.tv_studyTestAct_title);
		// Without a non-empty title extra, the title text from the layout stays.
		if (FuncUtil.isNotNullNoTrim(titleStr)) {
			tvTitle.setText(titleStr);
		}

		ibBack = (ImageButton) findViewById(R.id.ib_studyTestAct_back);
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// History comes first, so back steps to the previous page; only when there is no
				// history does the activity close.
				if (webView.canGoBack()) {
					webView.goBack();
				} else if (!webView.canGoBack()) {
					finish();
				}
			}
		});
		pbLoading = (ProgressBar) findViewById(R.id.pb_studyTestAct_loading);

		webView = (WebView) findViewById(R.id.wv_studyTestAct);

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		LogU.i(TAG, "webView访问的地址为:" + Consts.enterTest + "?accId="
				+ FuncUtil.getAccID(instance) + "&paperId=" + paperIdStr);
		// The load is asynchronous, so the clients set just below still handle this first page.
		webView.loadUrl(Consts.enterTest + "?accId="
				+ FuncUtil.getAccID(instance) + "&paperId=" + paperIdStr);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the clicked URL here and returning true keeps every link inside this
				// WebView instead of handing it to an external browser.
				view.loadUrl(url);

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, including later navigations, but only the first
				// call changes anything visible.
				pbLoading.setVisibility(View.GONE);

			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			// Every way out of the dialog settles the JsResult: OK confirms, Cancel cancels, and
			// dismissing it with the back key also cancels, so the page's confirm() call is not
			// left waiting.
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				// 在js代码中添加confirm()返回值
				AlertDialog alertDialog = new AlertDialog.Builder(instance)
						.setTitle("提示")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										result.cancel();
									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										result.cancel();
									}
								}).create();
				alertDialog.show();
				// Returning true tells the WebView that the dialog is handled here, so it does not
				// show its own.
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		// Uses the same rule as the on-screen back button. The method returns true only after a
		// history step; after finish() and for every other key it returns false without calling
		// super.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			value = true;
		} else if (!webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return value;

	}
}
