/*
 * Shows the point detail layout and closes itself when its back button is tapped; no other view
 * has a click listener.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.gallevex.byd_school.R;

public class PointDetailActivity extends Activity implements View.OnClickListener {

	private PointDetailActivity instance;
	private ImageButton ibBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointdetail);
		initViews();
		setListeners();
	}

	private void setListeners() {
		// Relies on initViews having already set instance; if this ran first, a null listener
		// would be set and taps would do nothing.
		ibBack.setOnClickListener(instance);
	}

	private void initViews() {
		instance = this;
		ibBack = (ImageButton) findViewById(R.id.ib_pointDetail_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_pointDetail_back:
			finish();
			break;

		default:
			break;
		}
	}
	
}
