/*
 * A loading dialog that shows the given message in the load_dialog layout and does not close when
 * the user touches outside it.
 */
package com.gallevex.byd_school.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.gallevex.byd_school.R;

/**
 * 加载中的等待对话框
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, String message) {
		super(context, R.style.loadingDialogStyle2);
		setContentView(R.layout.load_dialog);
		((TextView) findViewById(R.id.tv_msg)).setText(message);
		setCanceledOnTouchOutside(false);
	}
}
