/*
 * Shows the collection screen, which only inflates its layout.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.os.Bundle;

import com.gallevex.byd_school.R;

public class MyCollectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
	}
}
