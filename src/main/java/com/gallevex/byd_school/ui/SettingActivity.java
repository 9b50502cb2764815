/*
 * Builds the settings screen from stored account data: user name, app version, avatar and a
 * per-account switch for playing video over mobile data. initView reads the setting preferences
 * and the avatar before any handler can fire. onClick routes the back, about, update,
 * change-password and logout taps. The switch writes its state to the setting preferences under a
 * key suffixed with the account ID, so each account keeps its own choice. Logout closes the main
 * screen, clears stored user info and opens the login screen.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.BitmapUtils;
import com.gallevex.byd_school.utils.DialogUtil;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.views.RoundImageView;
import com.gallevex.byd_school.views.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 
 * 系统设置
 * 
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private String TAG = "SettingActivity";
	private SettingActivity instance;
	private RoundImageView ivHeader; // 头像
	private TextView tvUserName;// 用户名称
	private ImageButton ibBack; // 返回按钮
	private TextView tvVersion; // 当前APP版本
	private TextView tvCache;
	private RelativeLayout rlAbout, rlUpdatePwd, rlUpdateVer, rlClearCache;
	private Button btLogout; // 登出
	private SwitchButton sbWifi, sbAutoPlay;
	// 设置页面流量观看视频的保存状态
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		instance = this;
		tvUserName = (TextView) findViewById(R.id.tv_setting_userName);
		tvVersion = (TextView) findViewById(R.id.tv_setting_version);
		btLogout = (Button) findViewById(R.id.bt_setting_logout);
		ivHeader = (RoundImageView) findViewById(R.id.iv_setting_pic);

		ibBack = (ImageButton) findViewById(R.id.ib_setting_back);

		rlAbout = (RelativeLayout) findViewById(R.id.rl_setting_about);
		rlUpdateVer = (RelativeLayout) findViewById(R.id.rl_setting_updateVersion);
		rlUpdatePwd = (RelativeLayout) findViewById(R.id.rl_setting_updatePwd);
		sbWifi = (SwitchButton) findViewById(R.id.sb_wifi);

		// These preferences hold only the mobile data switch state; the account and avatar data
		// are read from the separate user_info preferences.
		sp = getSharedPreferences("setting", Context.MODE_PRIVATE);

		// 设置监听器
		ibBack.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlUpdateVer.setOnClickListener(this);
		rlUpdatePwd.setOnClickListener(this);
		btLogout.setOnClickListener(this);
		// 设置当前的版本号
		tvVersion.setText("V" + FuncUtil.getAppVersionName(instance)
				+ "版本");
		// The saved value is restored before the change listener is attached, so loading it never
		// opens the confirmation dialog.
		sbWifi.setChecked(sp.getBoolean("noWifiPlay" + FuncUtil.getAccID(instance),
				false));

		sbWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				final SharedPreferences.Editor ed = sp.edit();
				// Turning the switch on only asks for confirmation; true is written in onClickYes,
				// and the commit after this branch has nothing new to save for it.
				if (sbWifi.isChecked()) {
					DialogUtil.showQuestionDialog(instance, "使用流量观看视频/下载可能会产生相关费用您确定要开启吗？",
							new DialogUtil.OnClickYesListener() {

								@Override
								public void onClickYes() {
									SharedPreferences.Editor ed = sp.edit();
									ed.putBoolean(
											"noWifiPlay"
													+ FuncUtil
															.getAccID(instance),
											true);
									ed.commit();
								}
							}, new DialogUtil.OnClickNoListener() {

								@Override
								public void onClickNo() {
									// Switching back off fires onCheckedChanged again with the
									// switch unchecked, which stores false for this account.
									if (sbWifi.isChecked()) {
										sbWifi.setChecked(false);
									}
								}
							});
				} else {
					ed.putBoolean(
							"noWifiPlay"
									+ FuncUtil.getAccID(instance),
							false);
				}
				ed.commit();
			}
		});
		// 设置用户名
		tvUserName.setText(FuncUtil.getAccNowName(instance));

		SharedPreferences userSp = getSharedPreferences("user_info", Context.MODE_PRIVATE);

		// A locally saved avatar named after the account ID takes priority over the server copy;
		// string concatenation turns a missing accId into the text null in the file name.
		if (BitmapUtils.getPicFromSdcard(userSp.getString("accId", null)+"head.jpg", instance)!=null) {
			
			ivHeader.setImageBitmap(BitmapUtils.getPicFromSdcard(userSp.getString("accId", null)+"head.jpg", instance));
			
		} else {

			// 设置用户名头像
			if (FuncUtil.isNotNullNoTrim(FuncUtil.getAccHeader(instance))) {
				// The stored header path is appended to Consts.baseUrlLocal, and Picasso loads
				// that image into the round image view asynchronously.
				Picasso.with(instance)
						.load(Consts.baseUrlLocal
								+ FuncUtil.getAccHeader(instance))
						.into(ivHeader);
			} else {
				ivHeader.setImageResource(R.drawable.icon9);
				LogU.i(TAG, "头像路径为空");
			}

		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_setting_back: // 返回按钮
			finish();
			break;
		case R.id.rl_setting_about: // 关于
			startActivity(new Intent(instance, AboutActivity.class));
			break;
		case R.id.rl_setting_updateVersion: // 检测更新
			manualUpdate();
			break;
		case R.id.rl_setting_updatePwd: // 更改密码
			startActivity(new Intent(instance, UpdatePasswordActivity.class));
			break;
		case R.id.bt_setting_logout: // 退出登录
			DialogUtil.showQuestionDialog(instance, "您确定要退出吗？",
					new DialogUtil.OnClickYesListener() {

						@Override
						public void onClickYes() {
							// 关闭之前的窗口
							if (MainActivity.instance != null) {
								MainActivity.instance.finish();
							}
							// 判断是否已有数据，有的话清除
							FuncUtil.setUserInfotoNULL(instance);
							// finish only marks this screen to close, so the login screen is still
							// started by the next line.
							finish();
							startActivity(new Intent(instance,
									LoginActivity.class));
						}
					}, new DialogUtil.OnClickNoListener() {

						@Override
						public void onClickNo() {
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * 手动更新
	 */
	private void manualUpdate() {
		// 设置为手动更新
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.forceUpdate(instance);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status values other than 1 and 3 fall to default and show nothing here.
				switch (updateStatus) {
				case 1: // has no update
					FuncUtil.showToast(instance, "已是最新版本");
					LogU.i(TAG, "已是最新版本");
					break;
				case 3: // time out
					FuncUtil.showToast(instance, "连接超时，请稍候重试");
					break;
				default:
					break;
				}
			}
		});
	}
}
