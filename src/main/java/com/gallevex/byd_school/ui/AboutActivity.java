/*
 * Shows the app's version name and the site address, with a back button that finishes the
 * activity.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;

/**
 * 关于页面
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	private AboutActivity instance;
	private ImageButton ibBack;
	private TextView tvVersion;
	private TextView tvURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		instance = this;
		ibBack = (ImageButton) findViewById(R.id.ib_about_back);
		ibBack.setOnClickListener(instance);
		// If the package cannot be found, getAppVersionName returns an empty string and the label
		// reads V版本; otherwise a versionName of 1.2 gives V1.2版本.
		tvVersion = (TextView) findViewById(R.id.tv_about_version);
		tvURL = (TextView) findViewById(R.id.tv_about_URL);
		// 设置当前的版本号
		tvVersion.setText("V" + FuncUtil.getAppVersionName(instance) + "版本");
		// The address is shown exactly as Consts.baseUrlLocal holds it.
		tvURL.setText("网址：" + Consts.baseUrlLocal);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_about_back:
			finish();
			break;
		}
	}
}
