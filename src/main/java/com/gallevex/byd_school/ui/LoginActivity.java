/*
 * Logs a user in and opens the main screen on success. The screen is prefilled from saved
 * credentials or from a broadcast that carries a user name and password. A tap on the login button
 * goes through `loginFun`, which checks the network and that both fields are non-empty. `login`
 * then posts the form with FinalHttp and reads the JSON reply's `msg` field. On "success" the
 * `data` object is saved through `FuncUtil.saveUserInfo`, `MainActivity` is started and this
 * screen finishes; every other outcome only shows a toast.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.JsonUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.MyProgressDialog;
import com.gallevex.byd_school.utils.NetworkUtil;

import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.json.JSONTokener;

/** 登录Activity */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Points at this activity and is used as the Context inside the HTTP callback and the
	 * receiver; `initView` sets it before anything reads it.
	 */
	private LoginActivity instance; //this
	private String TAG = "LoginActivity";
	/**
	 * Registered in `initView` and unregistered in `onDestroy`, so the two calls stay paired for
	 * this activity's lifetime.
	 */
	private MyReceiver myReceiver;  //注册的广播接收者
	/**
	 * One dialog is shared by all login attempts: `onStart` shows it and both `onSuccess` and
	 * `onFailure` hide it.
	 */
	private MyProgressDialog mDialog;
	
	private Button btLogin;		//登录button
	private Button btRegist;	//注册button
	private EditText etUserName;//用户名
	private EditText etPwd;		//密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	// 初始化页面
	private void initView() {
		instance = this;
		
		//初始化使用的广播
		myReceiver = new MyReceiver();
		IntentFilter filter  = new IntentFilter();
		filter.addAction(Consts.SEND_DATA_TO_LOGIN);
		// The filter has only `Consts.SEND_DATA_TO_LOGIN`, so `MyReceiver` gets only that action
		// while this activity is alive.
		registerReceiver(myReceiver, filter);
		
		//初始化使用的进度条
		mDialog = new MyProgressDialog(instance, "正在登录，请稍后...");
		
		// Both buttons route to `onClick` below, which tells them apart by view id.
		btLogin = (Button) findViewById(R.id.bt_login_login);
		btRegist = (Button) findViewById(R.id.bt_login_regist);
		etUserName = (EditText) findViewById(R.id.et_login_user);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);

		btLogin.setOnClickListener(this);
		btRegist.setOnClickListener(this);

		// 设置已保存的用户名和密码
		etUserName.setText(FuncUtil.getUserName(instance));
		// Prefills the fields with the values that `FuncUtil.saveUserInfo` stored after an earlier
		// successful login.
		etPwd.setText(FuncUtil.getUserPwd(instance));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 登录事件触发
		case R.id.bt_login_login:
			loginFun();
			break;
		// 注册页面跳转
		case R.id.bt_login_regist:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		default:
			break;
		}
	}

	// 登录事件触发
	private void loginFun() {
		// 判断网络是否打开
		if (!NetworkUtil.checkNetState(instance)) {
			// With no network the method returns before reading the fields, so no request is made
			// and the progress dialog never appears.
			FuncUtil.showToast(instance, "无可用网络！");
			return;
		}

		// These copies are only used for validation; `login` reads the fields again, so the values
		// sent are the field contents at that moment.
		String userName = FuncUtil.getETContent(etUserName);
		String userPwd = FuncUtil.getETContent(etPwd);

		// 判断用户名和密码是否为空
		if (!FuncUtil.isNotNullNoTrim(userName)) { // 用户名为空
			// The user name is checked first, so if both fields are empty only this message shows
			// and focus moves to the user name field.
			FuncUtil.showToast(instance, "用户名不能为空！");
			etUserName.requestFocus();
			return;
		} else if (!FuncUtil.isNotNullNoTrim(userPwd)) { // 密码为空
			FuncUtil.showToast(instance, "密码不能为空！");
			etPwd.requestFocus();
			return;
		}
		// 用户名和密码都不为空的情况执行登录操作
		else {
			
			//执行登录事件
			login();
		}
	}
	
	
	//执行登录事件
	private void login(){
		// The server receives the fields as form parameters named `username` and `password`.
		AjaxParams params = new AjaxParams();
		params.put("username", FuncUtil.getETContent(etUserName));
		params.put("password", FuncUtil.getETContent(etPwd));
		
		FinalHttp fh = new FinalHttp();
		LogU.i(TAG, "登录用户名为:"+FuncUtil.getETContent(etUserName));
		// FinalHttp calls `onStart` before the request and then exactly one of `onSuccess` or
		// `onFailure`.
		fh.post(Consts.login, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				FuncUtil.showLoadingDialog(mDialog);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				FuncUtil.hideLoadingDialog(mDialog);		//隐藏进度条
				LogU.i(TAG, "登录返回的结果t:"+t.toString());
				JSONTokener jsonTokener = new JSONTokener(t.toString());
				try {
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
					// `getString` throws if `msg` is absent, and the catch below then shows the
					// data-error toast. Only the exact value "success" counts as a login; any
					// other value goes to the else branch.
					String loginStatus = jsonObject.getString("msg");
		
					//判断登录状态是否成功 --> 成功跳转主页面，失败提示失败信息
					if(FuncUtil.isNotNullNoTrim(loginStatus) && loginStatus.equals("success")){
						FuncUtil.showToast(instance, "登录成功！");
						
						//解析该data下
						Map<String, Object> resMap = JsonUtil.getMap(jsonObject.getString("data"));
						// Each map lookup passed to `saveUserInfo` is followed by `toString`, so a
						// missing key throws `NullPointerException`. The catch then shows the
						// data-error toast and `MainActivity` is not opened. The password that
						// gets saved is the one typed in the field.
						LogU.i(TAG, "登录成功解析data的resMap的大小为:"+resMap.size());
						
								
						//把数据存增设置中并跳转主界面
						if(FuncUtil.saveUserInfo(instance, resMap.get("Id").toString(), FuncUtil.getETContent(etUserName),FuncUtil.getETContent(etPwd), 
								resMap.get("AccNowname").toString(), resMap.get("AccXf").toString(), resMap.get("AccUnit").toString(), 
								resMap.get("AccDep").toString(), resMap.get("AccEmail").toString(), resMap.get("ShouJi").toString(), 
								resMap.get("AccTouXiang").toString(), resMap.get("Accperidentity").toString())){
							LogU.i(TAG, "偏好保存成功");
						}else{
							LogU.i(TAG, "偏好保存失败");
						}
						
						
						//跳转到首页
						startActivity(new Intent(instance, MainActivity.class));
						// Finishing removes the login screen from the back stack, so Back from the
						// main screen does not return here.
						finish();
						
					}else{
						// An empty status and a non-success status get different messages; both
						// leave the user on this screen to retry.
						if(FuncUtil.isNullOrEmptyMore(loginStatus)){
							FuncUtil.showToast(instance, "服务器异常，请稍后重试！");
						}else{
							FuncUtil.showToast(instance, "服务器异常，登录失败！");
						}
					}
				} catch (Exception e) {
					FuncUtil.showToast(instance, "数据异常，请稍后重试...");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				FuncUtil.hideLoadingDialog(mDialog);		//隐藏进度条
				// Network or HTTP errors end here, and the user sees the same text as for a
				// rejected login.
				FuncUtil.showToast(instance, "服务器异常，登录失败！");
				LogU.i(TAG, "登录返回的结果,失败信息t:"+t.toString());
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//注销使用的广播
		if(myReceiver != null){
			// The null check covers a destroy that happens before `initView` has registered the
			// receiver.
			this.unregisterReceiver(myReceiver);
		}
	}
	
	
	
	
	
	///////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////广播//////////////////////////////////////////
	// 监听特定广播
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Overwrites both fields with the `userName` and `userPwd` extras; a missing extra
			// sets the field to empty.
			if(intent.getAction().equals(Consts.SEND_DATA_TO_LOGIN)){				//监听的特定的广播含有的参数
				etUserName.setText(intent.getStringExtra("userName"));
				etPwd.setText(intent.getStringExtra("userPwd"));
			}
		}
	}

}
