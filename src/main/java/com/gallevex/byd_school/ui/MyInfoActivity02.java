/*
 * Shows the signed-in account's profile and lets the user replace the avatar. onCreate binds the
 * views, fills them through setContent and then builds the photo-source popup. setContent reads
 * the "user_info" preferences: while the per-account flag "needRefreshInfo"+accId is false it
 * shows the cached fields, otherwise it fetches the account from the server, caches the fields,
 * clears the flag and shows them. The avatar change runs as a chain of activity results: gallery
 * (request 1) or camera (2) leads to cropPhoto (3). The cropped bitmap is then posted as Base64,
 * and on success it is saved and the flag is set back to true so the next setContent refetches.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.BitmapUtils;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.JsonUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.MyProgressDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyInfoActivity02 extends Activity implements View.OnClickListener {

	private String TAG = "MyInfoActivity02";
	/**
	 * The window's own attribute object; its alpha is set to 0.7 while the popup shows and back to
	 * 1 on dismiss.
	 */
	private WindowManager.LayoutParams params;
	private LinearLayout llPic;// 用户照片的按钮
	private View layout;// 弹出框的布局
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private RelativeLayout rlPicFromSdcard;
	private RelativeLayout rlCancle;
	private RelativeLayout rlTakePic;
	private View vPart;// 弹出框背景
	private SharedPreferences sp;// 拿到sp
	private SharedPreferences.Editor ed;
	private ImageButton ibBack;
	/**
	 * Set to this in initView and used as the Context and the click listener throughout, including
	 * inside anonymous callbacks.
	 */
	private MyInfoActivity02 instance;
	private RelativeLayout rlName;
	private TextView tvPhoneNum;
	private TextView tvUserName;
	private TextView tvIDNum;
	private TextView tvEmail;
	private TextView tvPost01;
	private TextView tvPost02;
	private TextView tvPost03;
	private TextView tvArea;
	private TextView tvAgency;
	private ImageView ivPic;
	/**
	 * Suffix appended to accId to name the per-account avatar file, e.g. accId "42" gives
	 * "42head.jpg".
	 */
	private static String path = "head.jpg";
	/**
	 * Used only for the avatar upload; setContent creates its own local FinalHttp.
	 */
	private FinalHttp fh;
	/**
	 * Holds the cropped bitmap so the upload's success callback can save and display the same
	 * image.
	 */
	private Bitmap head;// 头像Bitmap
	private MyProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo02);
		// initView must run first because setContent and initContentsPop use sp, the views and
		// instance that it assigns.
		initView();
		setContent();
		initContentsPop();
	}

	/**
	 * 初始化各个控件
	 */
	private void initView() {
		instance = this;
		// 显示或隐藏popwindow需要使用的参数
		params = getWindow().getAttributes();
		fh = new FinalHttp();
		// 获取sp
		sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		ed = sp.edit();
		// 各个控件
		ibBack = (ImageButton) findViewById(R.id.ib_myinfo2_back);
		ivPic = (ImageView) findViewById(R.id.iv_myinfo02_pic);
		llPic = (LinearLayout) findViewById(R.id.ll_myinfo02_llPic);
		tvPhoneNum = (TextView) findViewById(R.id.tv_myinfo02_phoneNumber);
		tvUserName = (TextView) findViewById(R.id.tv_myinfo02_name);
		tvIDNum = (TextView) findViewById(R.id.tv_myinfo02_IDNumber);
		tvEmail = (TextView) findViewById(R.id.tv_myinfo02_email);
		tvPost01 = (TextView) findViewById(R.id.tv_myinfo02_post01);
		tvPost02 = (TextView) findViewById(R.id.tv_myinfo02_post02);
		tvPost03 = (TextView) findViewById(R.id.tv_myinfo02_post03);
		tvArea = (TextView) findViewById(R.id.tv_myinfo02_area);
		tvAgency = (TextView) findViewById(R.id.tv_myinfo02_agency);

		rlName = (RelativeLayout) findViewById(R.id.rl_myinfo02_name);
		mDialog = new MyProgressDialog(instance, "加载中...");
		// 设置点击监听
		rlName.setOnClickListener(instance);
		llPic.setOnClickListener(instance);
		ibBack.setOnClickListener(instance);
	}

	@Override
	protected void onResume() {
		// Re-reads the name from preferences on every resume, so a value written to AccNowname
		// while another screen was in front is shown on return.
		setContentOnTextView(tvUserName, sp.getString("AccNowname", null));
		super.onResume();
	}

	/**
	 * 填入内容（本地缓存或网络）
	 */
	private void setContent() {
		// The flag key includes accId, so each account has its own flag; the default of true sends
		// an account with no stored flag to the network branch. A null accId concatenates as
		// "null".
		if (!sp.getBoolean("needRefreshInfo"+sp.getString("accId", null), true)) {
			LogU.i(TAG, "setcontent本地");
			// 显示手机号码
			setContentOnTextView(tvPhoneNum, sp.getString("ShouJi", null));
			// 显示用户名
			setContentOnTextView(tvUserName, sp.getString("AccNowname", null));
			// 显示邮箱
			setContentOnTextView(tvEmail, sp.getString("AccEmail", null));
			// 显示职称
			setContentOnTextView(tvPost01, sp.getString("Accperidentity", null));
			// 显示学位
			setContentOnTextView(tvPost02, sp.getString("AccXueWei", null));
			// 显示民族或国籍
			setContentOnTextView(tvPost03, sp.getString("AccNation", null));
			// 显示身份证号
			String idCardNum=sp.getString("AccIdcard", "暂无数据");
			// Only a real value goes through FuncUtil.encryptIDCardNum before display; an empty
			// value or the stored placeholder shows the placeholder text.
			if(FuncUtil.isNotNullNoTrim(idCardNum)&&!idCardNum.equals("暂无数据")){
				idCardNum=FuncUtil.encryptIDCardNum(idCardNum);
				tvIDNum.setText(idCardNum);
			}else{
				tvIDNum.setText("暂无数据");
			}
			// 显示区域，和所在机构
			String treeRoadName = sp.getString("TreeRoadName", "");
			setAreaAgency(treeRoadName);

			// 显示头像
			if (BitmapUtils.getPicFromSdcard(
					sp.getString("accId", null) + path, instance) != null) {
				LogU.i(TAG, "从本地sdcard获取头像");
				ivPic.setImageBitmap(BitmapUtils.getPicFromSdcard(
						sp.getString("accId", null) + path, instance));
			} else {
				String url = Consts.baseUrlLocal
						+ sp.getString("AccTouXiang", null);
				if (FuncUtil.isNotNullNoTrim(sp.getString("AccTouXiang", null))) {
					LogU.i(TAG, "从本地获取url-------" + url);
					Picasso.with(instance).load(url).into(ivPic);
				} else {
					ivPic.setImageResource(R.drawable.icon9);
					LogU.i(TAG, "图片路径为空");
				}
			}

		} else {
			LogU.i(TAG, "setcontent网络");
			// Any saved avatar is shown at once, and the server response may replace it with the
			// Picasso load below.
			if (BitmapUtils.getPicFromSdcard(
					sp.getString("accId", null) + path, instance) != null) {
				LogU.i(TAG, "从本地sdcard获取头像");
				ivPic.setImageBitmap(BitmapUtils.getPicFromSdcard(
						sp.getString("accId", null) + path, instance));
			}
			FinalHttp fh = new FinalHttp();// 声明对象
			LogU.i(TAG,
					"eeeeet:" + Consts.baseUrlLocal + "apiAcc/GetAccById?accid="
							+ sp.getString("accId", null));
			fh.get(Consts.baseUrlLocal + "apiAcc/GetAccById?accid="
					+ sp.getString("accId", null), new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					super.onStart();
					// The loading dialog opened here is hidden in both onSuccess and onFailure.
					FuncUtil.showLoadingDialog(mDialog);
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					FuncUtil.hideLoadingDialog(mDialog);
					LogU.i(TAG, "登录返回的结果t:" + t.toString());
					JSONTokener jsonTokener = new JSONTokener(t.toString());
					try {
						JSONObject jsonObject = (JSONObject) jsonTokener
								.nextValue();
						// 获得msg
						String getDataStatus = jsonObject.getString("msg");
						// 成功返回data
						if (FuncUtil.isNotNullNoTrim(getDataStatus)
								&& getDataStatus.equals("success")) {
							// Each resMap.get(...).toString() below throws if that key is absent,
							// and the catch at the end turns this into the generic error toast.
							String dataStr = jsonObject.getString("data");
							Map<String, Object> resMap = JsonUtil
									.getMap(dataStr);
							LogU.i(TAG, "登录成功解析data的resMap的大小为:"
									+ resMap.size());
							// 已从网络取到数据，下次读取本地
							ed.putBoolean("needRefreshInfo"+sp.getString("accId", null),false);
							// 保存基本信息
							ed.putString("ShouJi", resMap.get("ShouJi")
									.toString());
							ed.putString("AccNowname", resMap
									.get("AccNowname").toString());
							ed.putString("AccEmail", resMap.get("AccEmail")
									.toString());
							ed.putString("Accperidentity", resMap.get(
									"Accperidentity").toString());
							ed.putString("AccXueWei", resMap.get("AccXueWei")
									.toString());
							ed.putString("AccNation", resMap.get("AccNation")
									.toString());
							ed.putString("AccIdcard", resMap.get("AccIdcard")
									.toString());
							ed.putString("AccTouXiang",
									resMap.get("AccTouXiang").toString());
							ed.putString("TreeRoadName",
									resMap.get("TreeRoadName").toString());
							// A single commit writes the flag and all cached fields together,
							// before the views are filled.
							ed.commit();
							// 显示手机号码
							setContentOnTextView(tvPhoneNum, resMap
									.get("ShouJi").toString());
							// 显示用户名
							setContentOnTextView(tvUserName, resMap.get(
									"AccNowname").toString());
							// 显示邮箱
							setContentOnTextView(tvEmail, resMap.get("AccEmail")
									.toString());
							// 显示职称
							setContentOnTextView(tvPost01, resMap.get(
									"Accperidentity").toString());
							// 显示学位
							setContentOnTextView(tvPost02, resMap.get(
									"AccXueWei").toString());
							// 显示民族或国籍
							setContentOnTextView(tvPost03, resMap.get(
									"AccNation").toString());
							// 显示身份证号
							String idCardNum = resMap.get("AccIdcard")
									.toString();
							LogU.i(TAG, "" + idCardNum);
							if (FuncUtil.isNotNullNoTrim(idCardNum)
									&& !idCardNum.equals("暂无数据")) {
								idCardNum = FuncUtil.encryptIDCardNum(idCardNum);
								tvIDNum.setText(idCardNum);
							} else {
								tvIDNum.setText("暂无数据");
							}
							// 显示区域，和所在机构
							String treeRoadName = resMap.get("TreeRoadName")
									.toString();
							setAreaAgency(treeRoadName);
							// 显示头像
							String url = Consts.baseUrlLocal
									+ resMap.get("AccTouXiang").toString();
							if (FuncUtil.isNotNullNoTrim(resMap.get(
									"AccTouXiang").toString())) {
								LogU.i(TAG, "从网络获取url-------" + url);
								Picasso.with(instance).load(url).into(ivPic);
								ed.putString("accTouXiang",
										resMap.get("AccTouXiang").toString());
								ed.commit();
							} else {
								ivPic.setImageResource(R.drawable.icon9);
								LogU.i(TAG, "图片路径为空");
							}

						}
						// 失败显示错误信息
						else if (FuncUtil.isNotNullNoTrim(getDataStatus)
								&& !getDataStatus.equals("success")) {
							FuncUtil.showToast(instance,
									jsonObject.getString("msg"));
						}
					} catch (Exception e) {
						FuncUtil.showToast(instance, "数据异常，请稍后重试...");
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					FuncUtil.hideLoadingDialog(mDialog);
					FuncUtil.showToast(instance, "服务器异常，获取信息失败！");
					LogU.i(TAG, "登录返回的结果,失败信息t:" + t.toString());
				}
			});
		}
	}

	/**
	 * 设置区域和机构
	 * 
	 * @param treeRoadName
	 */
	private void setAreaAgency(String treeRoadName) {
		// 显示区域，和所在机构
		if (!treeRoadName.equals("暂无数据")) {
			// The value is a comma-separated path in which index 2 is the agency and index 4 the
			// area. For example "a,b,c,d,e" gives area "e" and agency "c", while "a,b,c" gives
			// agency "c" and the placeholder for the area.
			String[] s = treeRoadName.split(",");
			// 少于三级的情况
			if (s.length < 3) {
				tvArea.setText("暂无数据");
				tvAgency.setText("暂无数据");
			} else if (3 <= s.length && s.length < 5) {
				tvArea.setText("暂无数据");
				setContentOnTextView(tvAgency, s[2]);
			} else if (s.length >= 5) {
				setContentOnTextView(tvArea, s[4]);
				setContentOnTextView(tvAgency, s[2]);
			}
		} else {
			tvArea.setText("暂无数据");
			tvAgency.setText("暂无数据");
		}

	}

	/**
	 * null, the literal text "null" and the empty string all show the placeholder; any other value
	 * is shown unchanged.
	 */
	private void setContentOnTextView(TextView v, String s) {
		if (s == null || s.equals("null") || s.equals("")) {
			v.setText("暂无数据");
		} else {
			v.setText(s);
		}
	}

	/**
	 * 初始化弹出框的内容
	 */
	private void initContentsPop() {
		inflater = this.instance.getLayoutInflater();
		layout = inflater.inflate(R.layout.pop_updateuserinfo, null);
		popupWindow = new PopupWindow(layout,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The popup is given a background and made outside-touchable and focusable, so a touch
		// outside it or the back key can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Restores full window alpha on every dismissal, including those that do not go through
		// canclePopwindow.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		popupWindow.setAnimationStyle(R.style.pop_updateuserinfo_anim_style);

		rlPicFromSdcard = (RelativeLayout) layout
				.findViewById(R.id.rl_picFromSdcard);
		rlCancle = (RelativeLayout) layout.findViewById(R.id.rl_cancle);
		rlTakePic = (RelativeLayout) layout.findViewById(R.id.rl_picTakePic);
		// 监听事件
		rlPicFromSdcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request code 1 is handled by case 1 of onActivityResult.
				startActivityForResult(intent1, 1);
			}
		});
		rlTakePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to head.jpg in the external storage root, the
				// same file that case 2 of onActivityResult reads back.
				intent2.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"head.jpg")));
				startActivityForResult(intent2, 2);
			}
		});
		rlCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				canclePopwindow();
			}
		});
		// A tap on this part of the popup layout closes the popup like the cancel row does.
		vPart = layout.findViewById(R.id.view_popContents_hidePart);
		vPart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				canclePopwindow();
			}
		});
	}

	/**
	 * 让选项弹出框消失
	 */
	private void canclePopwindow() {
		// The guard makes the call a no-op when the popup is absent or already hidden, so case 3
		// can call it unconditionally.
		if (popupWindow != null && popupWindow.isShowing()) {
			params.alpha = 1f;
			getWindow().setAttributes(params);
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:
			// 如果是直接从相册获取
			if (resultCode == RESULT_OK) {
				// The gallery returns the chosen image's URI in the result intent, and that URI is
				// passed straight to the crop step.
				Uri uri = data.getData();
				cropPhoto(uri);
			}
			break;
		case 2:
			// 如果是照相
			if (resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/head.jpg");
				cropPhoto(Uri.fromFile(temp));// 裁剪图片
			}
			break;
		// This case does not check resultCode; it relies on a cancelled crop giving null data or
		// extras, or no "data" bitmap.
		case 3:
			// 取得裁剪后的图片
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// cropPhoto requests return-data, so the cropped 150x150 bitmap arrives under
					// the "data" extra.
					head = extras.getParcelable("data");
					if (head != null) {
						// 上传到服务器
						AjaxParams ajaxParams = new AjaxParams();
						// The request sends the account id together with the bitmap encoded by
						// BitmapUtils.bitmapToBase64.
						ajaxParams.put("AccId",
								sp.getString("accId", null));
						ajaxParams.put("AccPic",
								BitmapUtils.bitmapToBase64(head));
						// 设置请求路径
						fh.post(Consts.baseUrlLocal + "apiAcc/UpdateAccTouXiang",
								ajaxParams,
								new AjaxCallBack<Object>() {

									@Override
									public void onSuccess(Object t) {
										super.onSuccess(t);
										LogU.i(TAG, "返回的结果t:" + t.toString());
										JSONTokener jsonTokener = new JSONTokener(
												t.toString());
										try {
											JSONObject jsonObject = (JSONObject) jsonTokener
													.nextValue();
											// 获得msg
											String updateStatus = jsonObject
													.getString("msg");
											// Success is recognised only when msg equals the exact
											// success text; any other non-empty msg is shown as a
											// toast below.
											if (FuncUtil
													.isNotNullNoTrim(updateStatus)
													&& updateStatus
															.equals("修改成功")) {
												FuncUtil.showToast(instance,
														"修改成功！");
												// 保存图片到缓存目录
												File targetFile = new File(
														instance.getCacheDir(),
														sp.getString("accId",
																null)
																+ path);
												// Saved in the app cache directory under accId+path,
												// the name setContent looks up, so the new avatar is
												// used on later visits.
												BitmapUtils.setPicToSdcard(
														head, targetFile);
												ivPic.setImageBitmap(head);
												// Setting the flag to true makes the next setContent
												// fetch the profile from the server again.
												ed.putBoolean("needRefreshInfo"+sp.getString("accId", null), true);
												ed.commit();
											}
											// 失败显示错误信息
											if (FuncUtil
													.isNotNullNoTrim(updateStatus)
													&& !updateStatus
															.equals("修改成功")) {
												FuncUtil.showToast(instance,
														jsonObject
																.getString("msg"));
											}
										} catch (Exception e) {
											FuncUtil.showToast(instance,
													"数据异常，请稍后重试...");
											e.printStackTrace();
										}

									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										FuncUtil.showToast(instance,
												"服务器异常，上传服务器失败！");
										LogU.i(TAG,
												"登录返回的结果,失败信息t:" + t.toString());
									}
								});
					}
				}
			}
			// The popup stays open through the pick, camera and crop screens and is closed only
			// once the crop result arrives.
			canclePopwindow();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void cropPhoto(Uri uri) {
		// Launches the crop action with a 1:1 aspect and 150x150 output, and asks for the bitmap
		// back in the result under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_myinfo2_back:
			finish();
			break;
		case R.id.ll_myinfo02_llPic:
			// 设置灰色界面
			params.alpha = 0.7f;
			getWindow().setAttributes(params);
			// 显示弹出框
			popupWindow
					.showAtLocation((View) findViewById(R.id.linearlayout_main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_myinfo02_name:
			// 启动更新用户页面
			startActivity(new Intent(instance, UpdateUserNameActivity.class));
			break;
		default:
			break;
		}
	}

}
