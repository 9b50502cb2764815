/*
 * Lets the user change the password. onClick validates the three fields in a fixed order and only
 * then calls updatePassword, which posts accId, newPwd and oldPwd to updatePwd. The old password
 * is checked against FuncUtil.getUserPwd before any request is sent. While the request runs, the
 * progress dialog is shown and the submit button cannot be clicked; both are restored in the
 * success and failure callbacks. When the reply's msg is "True", the new password is saved through
 * FuncUtil.setUserPwd and the screen closes.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.MyProgressDialog;
import com.gallevex.byd_school.utils.NetworkUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 修改密码页面
 */
public class UpdatePasswordActivity extends Activity implements
		View.OnClickListener {
	private String TAG = "UpdatePasswordActivity";
	/**
	 * Set in initView before any listener is registered, so the click and network callbacks can
	 * use it.
	 */
	private UpdatePasswordActivity instance;
	private ImageButton ibBack;
	private Button btUpdatePwd;
	private EditText etOldPwd, etNewPwd01, etNewPwd02;
	private MyProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);

		initView();
	}

	private void initView() {
		instance = this;
		// Created once and reused for every submit.
		mDialog = new MyProgressDialog(instance, "正在提交，请稍后...");
		ibBack = (ImageButton) findViewById(R.id.ib_updatePwd_back);
		btUpdatePwd = (Button) findViewById(R.id.bt_updatePwd_updatePwd);
		etOldPwd = (EditText) findViewById(R.id.et_updatePwd_oldPwd);
		etNewPwd01 = (EditText) findViewById(R.id.et_updatePwd_newPwd01);
		etNewPwd02 = (EditText) findViewById(R.id.et_updatePwd_newPwd02);

		btUpdatePwd.setOnClickListener(this);
		ibBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_updatePwd_back:
			finish();
			break;
		case R.id.bt_updatePwd_updatePwd:
			// The checks stop at the first failure, which shows a toast and moves focus: missing
			// old, missing new, missing repeat, mismatch, wrong old, unchanged.
			if (!FuncUtil.isNotNullNoTrim(FuncUtil.getETContent(etOldPwd))) {
				FuncUtil.showToast(instance, "请输入旧密码");
				etOldPwd.requestFocus();
			} else if (!FuncUtil.isNotNullNoTrim(FuncUtil
					.getETContent(etNewPwd01))) {
				FuncUtil.showToast(instance, "请输入新密码");
				etNewPwd01.requestFocus();
			} else if (!FuncUtil.isNotNullNoTrim(FuncUtil
					.getETContent(etNewPwd02))) {
				FuncUtil.showToast(instance, "请再次输入新密码");
				etNewPwd02.requestFocus();
			} else if (!FuncUtil.getETContent(etNewPwd02).equals(
					FuncUtil.getETContent(etNewPwd01))) {
				FuncUtil.showToast(instance, "两次密码不一致");
				etNewPwd01.requestFocus();
			} else if (!FuncUtil.getUserPwd(instance).equals(
					FuncUtil.getETContent(etOldPwd))) {
				FuncUtil.showToast(instance, "密码不正确");
				etOldPwd.requestFocus();
			} else if (FuncUtil.getUserPwd(instance).equals(
					FuncUtil.getETContent(etNewPwd01))) {
				FuncUtil.showToast(instance, "密码与原密码相同");
				etOldPwd.requestFocus();
			} else {
				updatePassword();
			}
			break;
		}
	}

	/**
	 * 更新密码
	 */
	private void updatePassword() {
		// Without a network only a toast is shown; the dialog and the button are left as they are.
		if (!NetworkUtil.checkNetState(instance)) {
			FuncUtil.showToast(instance, "无可用网络！");
		} else {
			AjaxParams params = new AjaxParams();
			params.put("accId", FuncUtil.getAccID(instance));
			params.put("newPwd", FuncUtil.getETContent(etNewPwd01));
			params.put("oldPwd", FuncUtil.getETContent(etOldPwd));
			FinalHttp fh = new FinalHttp();
			fh.post(Consts.updatePwd, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							super.onStart();
							FuncUtil.showLoadingDialog(mDialog);
							// Stops a second submit while this request is pending.
							btUpdatePwd.setClickable(false);
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							FuncUtil.hideLoadingDialog(mDialog);
							btUpdatePwd.setClickable(true);
							LogU.i(TAG, "提交修改密码返回的数据:" + t.toString());
							JSONTokener jsonTokener = new JSONTokener(t
									.toString());
							try {
								JSONObject jsonObject = (JSONObject) jsonTokener
										.nextValue();
								String updateStatus = jsonObject
										.getString("msg");
								// Success requires msg to be exactly "True". Any other value,
								// including an empty one, shows the failure toast and keeps the
								// screen open.
								if (FuncUtil.isNullOrEmpty(updateStatus)
										|| !updateStatus.equals("True")) {
									FuncUtil.showToast(instance, "密码修改失败，请稍后再试...");
								} else {
									FuncUtil.showToast(instance, "密码修改成功！");
									// Updates the saved password so later checks in onClick
									// compare against the new value.
									FuncUtil.setUserPwd(instance,
											FuncUtil.getETContent(etNewPwd01));
									finish();
								}
							} catch (Exception e) {
								FuncUtil.showToast(instance, "数据异常，请稍后重试...");
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							FuncUtil.hideLoadingDialog(mDialog);
							btUpdatePwd.setClickable(true);
							// A failed request leaves the saved password and the screen unchanged.
							FuncUtil.showToast(instance, "服务器异常，修改失败！");
							LogU.i(TAG, "已完成订单t:" + t.toString() + ",strMsg:"
									+ strMsg);
						}

					});
		}
	}
}
