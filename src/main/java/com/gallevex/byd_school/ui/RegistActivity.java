/*
 * Collects eight registration fields, checks them locally and posts them to the registration
 * endpoint with FinalHttp. A tap on submit runs registSubmit, which checks the network and then
 * each field in screen order. It hands off to registFun only once every field is filled and both
 * passwords match. registFun builds the form parameters and handles the asynchronous reply in an
 * AjaxCallBack, whose callbacks share the progress dialog and submit button with the activity. On
 * the expected success message it broadcasts the user name and password to the login screen and
 * closes.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Intent;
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
 * 注册
 * 
 */
public class RegistActivity extends Activity implements View.OnClickListener {

	private String TAG = "RegistActivity";
	private RegistActivity instance;
	private EditText etUserName, etPwd, etRePwd, etIDNum, etPhoneNum,
			etCarStyle, etBirthDay, etResume;
	private Button btSubmit;
	private ImageButton ibBack;
	private MyProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}

	private void initView() {
		instance = this;
		// The dialog is created once here and reused by every submit attempt; registFun's
		// callbacks only show and hide it.
		mDialog = new MyProgressDialog(instance, "正在提交，请稍后...");

		etUserName = (EditText) findViewById(R.id.et_regist_userName);
		etPwd = (EditText) findViewById(R.id.et_regist_pwd);
		etRePwd = (EditText) findViewById(R.id.et_regist_rePwd);
		etIDNum = (EditText) findViewById(R.id.et_regist_idNum);
		etPhoneNum = (EditText) findViewById(R.id.et_regist_phoneNum);
		etCarStyle = (EditText) findViewById(R.id.et_regist_carStyle);
		etBirthDay = (EditText) findViewById(R.id.et_regist_birthDay);
		etResume = (EditText) findViewById(R.id.et_regist_overView);

		btSubmit = (Button) findViewById(R.id.bt_regist_submit);
		ibBack = (ImageButton) findViewById(R.id.ib_regist_back);
		btSubmit.setOnClickListener(this);
		ibBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ib_regist_back:
			finish();
			break;
		case R.id.bt_regist_submit:
			registSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops at the first problem: the first empty field in the order user name, password, repeat
	 * password, ID number, phone, car model, birthday, resume gets a toast and focus, and later
	 * fields are not checked. Example: with only phone and resume empty, the user sees the phone
	 * message and must submit again to learn about the resume.
	 */
	private void registSubmit() {
		// 判断是否有网络
		if (!NetworkUtil.checkNetState(instance)) {
			FuncUtil.showToast(instance, "无可用网络！");
		} else {
			if (!FuncUtil.isNotNullNoTrim(FuncUtil.getETContent(etUserName))) {
				FuncUtil.showToast(instance, "用户名不能为空！");
				etUserName.requestFocus();
			} else {
				if (!FuncUtil.isNotNullNoTrim(FuncUtil.getETContent(etPwd))) {
					FuncUtil.showToast(instance, "密码不能为空！");
					etPwd.requestFocus();
				} else {
					if (!FuncUtil.isNotNullNoTrim(FuncUtil.getETContent(etRePwd))) {
						FuncUtil.showToast(instance, "重复密码不能为空！");
						etRePwd.requestFocus();
					} else {
						if (!FuncUtil.isNotNullNoTrim(FuncUtil
								.getETContent(etIDNum))) {
							FuncUtil.showToast(instance, "身份证号不能为空");
							etIDNum.requestFocus();
						} else {
							if (!FuncUtil.isNotNullNoTrim(FuncUtil
									.getETContent(etPhoneNum))) {
								FuncUtil.showToast(instance, "手机号不能为空");
								etPhoneNum.requestFocus();
							} else {
								if (!FuncUtil.isNotNullNoTrim(FuncUtil
										.getETContent(etCarStyle))) {
									FuncUtil.showToast(instance, "车型不能为空");
									etCarStyle.requestFocus();
								} else {
									if (!FuncUtil.isNotNullNoTrim(FuncUtil
											.getETContent(etBirthDay))) {
										FuncUtil.showToast(instance, "生日不能为空");
										etBirthDay.requestFocus();
									} else {
										if (!FuncUtil
												.isNotNullNoTrim(FuncUtil
														.getETContent(etResume))) {
											FuncUtil.showToast(instance,
													"简历不能为空");
											etResume.requestFocus();
										} else {
											// 判断两次密码是否一致
											if (FuncUtil.getETContent(etRePwd)
													.equals(FuncUtil
															.getETContent(etPwd))) {
												registFun();
											} else {
												FuncUtil.showToast(instance,
														"两次密码不一致！");
												etPwd.requestFocus();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private void registFun() {
		AjaxParams params = new AjaxParams();
		// 用户名
		params.put("AccName", FuncUtil.getETContent(etUserName));
		// 密码
		params.put("Pwd", FuncUtil.getETContent(etPwd));
		// 重复密码
		params.put("PwdOk", FuncUtil.getETContent(etRePwd));
		// 手机
		params.put("ShouJi", FuncUtil.getETContent(etPhoneNum));
		// 身份证
		params.put("AccIdcard", FuncUtil.getETContent(etIDNum));
		// 车型
		params.put("CarModels", FuncUtil.getETContent(etCarStyle));
		// 简历
		params.put("AccResume", FuncUtil.getETContent(etResume));
		// 生日
		params.put("AccBirth", FuncUtil.getETContent(etBirthDay));

		// A new client is made per submit; the call returns at once and the result arrives through
		// the callbacks below.
		FinalHttp fh = new FinalHttp();
		fh.post(Consts.regist, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						FuncUtil.showLoadingDialog(mDialog);
						// Disabling the button while the request is in flight keeps repeated taps
						// from posting the same registration twice; both onSuccess and onFailure
						// turn it back on.
						btSubmit.setClickable(false);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						FuncUtil.hideLoadingDialog(mDialog);
						btSubmit.setClickable(true);
						LogU.i(TAG, "注册返回的结果t:" + t.toString());
						JSONTokener jsonTokener = new JSONTokener(t.toString());
						JSONObject jsonObject;
						try {
							// A reply that is not a JSON object makes this cast throw, and a
							// missing msg key makes getString throw; both land in the catch and
							// show the generic data error toast.
							jsonObject = (JSONObject) jsonTokener.nextValue();
							String registStatus = jsonObject.getString("msg");
							// Success is recognised only by this exact message text; any other
							// non-empty wording is shown to the user as a toast instead.
							if (FuncUtil.isNotNullNoTrim(registStatus)
									&& registStatus.equals("恭喜您成功注册为本站会员！")) {
								FuncUtil.showToast(instance, "注册成功！");
								Intent intent = new Intent(
										Consts.SEND_DATA_TO_LOGIN);
								// Limiting the broadcast to this app's package keeps the entered
								// user name and password from reaching receivers in other apps.
								intent.setPackage(instance.getPackageName());
								intent.putExtra("userName",
										FuncUtil.getETContent(etUserName));
								intent.putExtra("userPwd",
										FuncUtil.getETContent(etPwd));
								//发送广播
								sendBroadcast(intent);
								finish();
							} else {
								// An empty msg falls through both branches, so the user sees no
								// feedback at all.
								if (FuncUtil.isNotNullNoTrim(registStatus)
										&& !registStatus.equals("恭喜您成功注册为本站会员！")) {
									FuncUtil.showToast(instance,
											jsonObject.getString("msg"));
								}
							}
						} catch (Exception e) {
							FuncUtil.showToast(instance,
									"数据异常，请稍后重试...");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						FuncUtil.hideLoadingDialog(mDialog);
						btSubmit.setClickable(true);
						FuncUtil.showToast(instance, "服务器异常，注册失败！");
						LogU.i(TAG, "注册返回的结果,失败信息t:" + t.toString());
					}
				});

	}
}
