/*
 * Edits the user's nickname. onCreate opens the user_info preferences, fills the field with the
 * saved AccNowname and places the cursor at its end. On submit, an empty name or one equal to the
 * saved name is rejected. Otherwise accId and name are posted to apiAcc/UpdateAccNowname, both as
 * form parameters and in the query string. When msg is the success text, the new name is written
 * back to AccNowname and the screen closes; any other non-empty msg is shown to the user.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 修改用户名页面
 */

public class UpdateUserNameActivity extends Activity implements View.OnClickListener {

	private String TAG = "UpdateUserNameActivity";
	private ImageButton ibBack;
	private EditText etName;
	private Button btSubmit;
	/**
	 * Private preferences that supply accId and the current AccNowname, and receive the new name
	 * after an update succeeds.
	 */
	private SharedPreferences sp;
	/**
	 * One client per activity, reused for every submit.
	 */
	private FinalHttp fh;
	private UpdateUserNameActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_name);
		instance = this;
		fh = new FinalHttp();
		sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		ibBack = (ImageButton) findViewById(R.id.ib_UpdateUserNameActivity_back);
		etName = (EditText) findViewById(R.id.et_updateusername_name);
		btSubmit = (Button) findViewById(R.id.bt_UpdateUserNameActivity_new);

		// Only a non-empty saved name is copied in; setSelection uses its length to place the
		// cursor after the last character.
		if(FuncUtil.isNotNullNoTrim(sp.getString("AccNowname", null))){
			etName.setText(sp.getString("AccNowname", null));
			etName.setSelection(sp.getString("AccNowname", null).length());
		}
		
		btSubmit.setOnClickListener(instance);
		ibBack.setOnClickListener(instance);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_UpdateUserNameActivity_back:
			finish();
			break;
		case R.id.bt_UpdateUserNameActivity_new:
			if (FuncUtil.isNullOrEmpty(etName)) {
				FuncUtil.showToast(instance, "昵称不能为空！");
				return;
			}else if(etName.getText().toString().equals(sp.getString("AccNowname", null))){
				FuncUtil.showToast(instance, "您输入的昵称和原昵称相同！");
				return;
			}
			AjaxParams params = new AjaxParams();
			params.put("accId", sp.getString("accId", null));
			params.put("name", etName.getText().toString());

			// The logged URL shows the name unencoded, unlike the URL that is actually posted.
			LogU.i(TAG, Consts.baseUrlLocal + "apiAcc/UpdateAccNowname?accId="
					+ sp.getString("accId", null) + "&name="
					+ etName.getText().toString());
			// the nickname is user input, so it is encoded before going into the query string
			fh.post(
					Consts.baseUrlLocal + "apiAcc/UpdateAccNowname?accId="
							+ sp.getString("accId", null) + "&name="
							+ Uri.encode(etName.getText().toString()), params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							LogU.i(TAG, "登录返回的结果t:" + t.toString());
							JSONTokener jsonTokener = new JSONTokener(t.toString());
							try {
								JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
								String updateStatus = jsonObject.getString("msg");
								// Success is recognised only by msg equal to the server's success
								// text; the next check shows any other non-empty msg, and an empty
								// msg does nothing.
								if (FuncUtil.isNotNullNoTrim(updateStatus)
										&& updateStatus.equals("修改成功")) {
									FuncUtil.showToast(instance,"修改成功！");
									SharedPreferences.Editor ed = sp.edit();
									ed.putString("AccNowname", etName.getText().toString());
									// commit() writes synchronously, so the new name is saved
									// before finish() closes the activity.
									ed.commit();
									finish();
								}
								if (FuncUtil.isNotNullNoTrim(updateStatus)
										&& !updateStatus.equals("修改成功")) {
									FuncUtil.showToast(instance, jsonObject.getString("msg"));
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
							// A failed request keeps the screen open and the saved name unchanged.
							FuncUtil.showToast(instance, "服务器异常，更改失败！");
							LogU.i(TAG, "登录返回的结果,失败信息t:" + t.toString());
						}

					});

			break;

		default:
			break;
		}
	}
}
