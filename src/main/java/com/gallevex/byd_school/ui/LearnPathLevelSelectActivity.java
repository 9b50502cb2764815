/*
 * Shows the levels of one learning path as a pull-to-refresh list and, on tap, a dialog with that
 * level's details and a start button. setData loads the list for the path ID passed in the intent.
 * A tap on a locked level checks the level above it in the list. If that level is partly done,
 * getPreLevelPathsProgress fetches its progress and hands it to mHandler, which either opens the
 * tapped level on the server via openLearnPathLevelSel or shows its info with the start button
 * disabled. Every path ends in getCourseInfoAndShowDialog, which fills lplsEntityForDialog and
 * calls showInfoDialog. The single dialog, its views and btStartStudy are built once in
 * initInfoDialog and shared by all of these paths.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.adapter.LearnPathLevelSelAdapter;
import com.gallevex.byd_school.entity.LearnPathLevelSel;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.JsonUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.MyProgressDialog;
import com.gallevex.byd_school.utils.NetworkUtil;
import com.gallevex.byd_school.views.PullToRefreshView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 具体的职业路径进行选择(或称为课程的子类)
 */
public class LearnPathLevelSelectActivity extends Activity implements View.OnClickListener {
	/**
	 * Always equals this; used as the Context inside the anonymous callbacks, where this would
	 * name the inner object.
	 */
	private LearnPathLevelSelectActivity instance;
	private String TAG = "LearnPathLevelSelectActivity";
	private MyProgressDialog mDialog;
	private ImageButton ibBack;									//后退按钮
	private ListView lvLpLevelSel;								//等级列表
	private PullToRefreshView mPullToRefreshView;				//下拉刷新
	private LearnPathLevelSelAdapter mAdapter;

	/**
	 * Null until the first successful setData, then replaced on each refresh; its order matches
	 * the list rows, so click positions index it directly.
	 */
	protected ArrayList<LearnPathLevelSel> mLpLevelSelList;		//课程数据集合
	/**
	 * Built by the most recent getCourseInfoAndShowDialog success; showInfoDialog renders it and
	 * the start button reads its ID, so it is always the last level fetched.
	 */
	private LearnPathLevelSel lplsEntityForDialog;				//为dialog专用的课程实体

	/**
	 * Sent as the treeid query parameter when setData loads the level list.
	 */
	private String lpID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_path_activity);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Set first because every call below uses it as the context.
		instance = this;
		lpID = getIntent().getStringExtra("LearnPathID");
		mDialog = new MyProgressDialog(instance, getResources().getString(R.string.loading_str));
		// The callbacks of the first setData request hide this; the no-network branch of setData
		// hides it too.
		FuncUtil.showLoadingDialog(mDialog);

		ibBack = (ImageButton) findViewById(R.id.ib_learnPathLevelSelect_back);
		ibBack.setOnClickListener(this);

		lvLpLevelSel = (ListView) findViewById(R.id.lv_learnPathLevelSelect);
		lvLpLevelSel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Status "0" means the tapped level is not yet open, so access depends on the
				// status of the row above it; any other status shows the dialog with the button
				// enabled.
				if (mLpLevelSelList.get(position).getLplsCompStatus().equals("0")) {
					// 该条目对应的路径状态为0
					// 因此去判断上一个路径的情况
					if (position - 1 != -1) {
						switch (Integer.parseInt(mLpLevelSelList.get(position - 1).getLplsCompStatus())) {
							case 0:
								// The info request runs asynchronously, so the button state set
								// just below is already in place when showInfoDialog later shows
								// the dialog.
								getCourseInfoAndShowDialog(mLpLevelSelList.get(position).getLplsID());

								// The two background colors are paired with clickable false and
								// true throughout the file, so the look always follows the button
								// state.
								btStartStudy.setClickable(false);
								btStartStudy.setBackgroundColor(0xffd1d1d8);
								FuncUtil.showToast(instance, "您暂无权限学习此课程！");
								break;
							case 1:
								// 询问进度
								getPreLevelPathsProgress(mLpLevelSelList.get(position - 1).getLplsID(), position);
								break;
							case 2:
								// 直接开启对应的dialog
								btStartStudy.setClickable(true);
								btStartStudy.setBackgroundColor(0xff2da8e1);
								getCourseInfoAndShowDialog(mLpLevelSelList.get(position).getLplsID());
								break;
						}
					} else {
						LogU.i(TAG, "点击的是第一个条目");
					}
				} else {
					// 对应的路径状态不为0,即已经开启
					btStartStudy.setClickable(true);
					btStartStudy.setBackgroundColor(0xff2da8e1);
					getCourseInfoAndShowDialog(mLpLevelSelList.get(position).getLplsID());
				}
			}
		});

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh_learnPathLevelSelect);
		mPullToRefreshView.setFooter(true);	// 不加载更多,给footer设置为true
		
		//--下拉刷新
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				setData();
			}
		});
		//--加载更多
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Nothing is loaded here; the footer is simply marked complete after 1000 ms.
				view.postDelayed(new Runnable() {
					public void run() {
						mPullToRefreshView.onFooterRefreshComplete();
					}
				}, 1000);
			}
		});

		// Must run before any item can be clicked, because the click handler and mHandler change
		// btStartStudy, which is created here.
		initInfoDialog();	// 初始化页面弹出来的Dialog
		setData();			// 为相关控件设置数据
	}

	/**
	 * 开启对应的学习路径(等级)
	 * 
	 * @param currentLpID
	 *            需要开启的学习路径ID
	 */
	protected void openLearnPathLevelSel(final String currentLpID) {
		// Reached from mHandler after getPreLevelPathsProgress showed the loading dialog, so it is
		// hidden here and again in both callbacks.
		if (!NetworkUtil.checkNetState(instance)) {
			FuncUtil.hideLoadingDialog(mDialog);
			FuncUtil.showToast(instance, "无可用网络！");
		} else {
			FinalHttp fh = new FinalHttp();
			LogU.i(TAG, "开启学习路径为url：" + Consts.openLpLevelByID + "?accid=" + FuncUtil.getAccID(instance) + "&lpathId=" + currentLpID);
			
			// The account and level IDs go in the URL query even though this is a POST; on success
			// the same ID is fetched again so the dialog shows the newly opened level.
			fh.post(Consts.openLpLevelByID + "?accid=" + FuncUtil.getAccID(instance) + "&lpathId=" + currentLpID,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							FuncUtil.hideLoadingDialog(mDialog);
							LogU.i(TAG, "等级信息返回的数据:" + t.toString());
							JSONTokener jsonTokener = new JSONTokener(t.toString());
							try {
								JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
								String getDataStatus = jsonObject.getString("msg");
								// Only the literal msg "success" counts; any other msg text is
								// shown to the user as a toast.
								if (!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("success")) {
									getCourseInfoAndShowDialog(currentLpID);
								} else {
									FuncUtil.showToast(instance, getDataStatus);
								}
							} catch (Exception e) {
								e.printStackTrace();
								FuncUtil.showToast(instance, "数据异常，请稍后重试...");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							FuncUtil.hideLoadingDialog(mDialog);
							FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
							LogU.i(TAG, "学习路径列表失败, 返回数据:" + t.toString() + ",strMsg:" + strMsg);
						}
					});
		}
	}

	/**
	 * Created with no looper argument, so it handles messages on the thread that builds the
	 * activity, the UI thread. Message 11 carries the clicked row in arg1 and the previous level's
	 * progress string in obj.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 11:
					String preProgress = (String) msg.obj;
					int mPosition = msg.arg1;
					if (FuncUtil.isNotNullNoTrim(preProgress)) {
						// Exact compare after parsing: "1" and "1.0" unlock, "0.99" does not.
						if (Float.parseFloat(preProgress) == 1) {
							LogU.i(TAG, "--上一个课程的进度为1, 可以开启当前课程辣~  √");
							// 说明前一个需求的进度已经达到100%, 所以应当可以开启当前需求所对应的dialog
							btStartStudy.setClickable(true);
							btStartStudy.setBackgroundColor(0xff2da8e1);
							// The loading dialog from the progress request stays up until
							// openLearnPathLevelSel's callbacks hide it.
							openLearnPathLevelSel(mLpLevelSelList.get(mPosition).getLplsID());
						} else {
							LogU.i(TAG, "--上一个课程的进度不为1, 还不可以开启当前课程~  x");
							// 前一个需求的进度没有达到100%, 当前需求不可开始学习
							getCourseInfoAndShowDialog(mLpLevelSelList.get(mPosition).getLplsID());
							btStartStudy.setClickable(false);
							btStartStudy.setBackgroundColor(0xffd1d1d8);
							FuncUtil.showToast(instance, "您暂无权限学习此课程！");
						}
					} else {
						// An empty or null progress only hides the loader; no dialog is shown and
						// the user gets no toast.
						FuncUtil.hideLoadingDialog(mDialog);
						LogU.i(TAG, "--返回的上一个进度为null");
					}
					break;
			}
		}
	};
	
	// 从服务器异步获取到的上一个路径的进度
	String getPreProgress = null;

	/**
	 * 获取前一个Path的进展情况
	 * 
	 * @param preLpID
	 *            当前路径的上一个ID
	 * @param mSelPosition
	 *            当前点击的条目位置
	 */
	protected void getPreLevelPathsProgress(final String preLpID, final int mSelPosition) {
		getPreProgress = null;
		if (!NetworkUtil.checkNetState(instance)) {
			FuncUtil.showToast(instance, "无可用网络！");
		} else {
			FinalHttp fh = new FinalHttp();
			LogU.i(TAG, "--获取上一个等级信息的路径为：" + Consts.getLearnPathInfoByID + "?accid=" + FuncUtil.getAccID(instance)
					+ "&lpathId=" + preLpID);

			fh.get(Consts.getLearnPathInfoByID + "?accid=" + FuncUtil.getAccID(instance) + "&lpathId=" + preLpID,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							super.onStart();
							FuncUtil.showLoadingDialog(mDialog);
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							mPullToRefreshView.onHeaderRefreshComplete();
							LogU.i(TAG, "--获取上一个等级信息返回的数据:" + t.toString());
							JSONTokener jsonTokener = new JSONTokener(t.toString());
							try {
								JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
								String getDataStatus = jsonObject.getString("msg");
								if (!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("success")) {
									String lpInfoStr = jsonObject.getString("data");
									// An empty JSON array "[]" is treated the same as no data.
									if (FuncUtil.isNotNullNoTrim(lpInfoStr) && !lpInfoStr.equals("[]")) {
										try {
											JSONTokener jsonTokener1 = new JSONTokener(lpInfoStr);
											JSONObject jsonObj = (JSONObject) jsonTokener1.nextValue();
											// get(...).toString() accepts TrainProgress whether
											// the server sends it as a number or a string.
											getPreProgress = jsonObj.get("TrainProgress").toString();
											LogU.i(TAG, "--解析getPreProgress为:" + getPreProgress);

											LogU.i(TAG, "--返回前的进度为:" + getPreProgress);
											// The result goes through mHandler instead of being
											// acted on here; the loading dialog is deliberately
											// left showing for the next request.
											Message msg = Message.obtain();
											msg.what = 11;
											msg.arg1 = mSelPosition;
											msg.obj = getPreProgress;
											mHandler.sendMessage(msg);
										} catch (Exception e) {
											e.printStackTrace();
											FuncUtil.hideLoadingDialog(mDialog);
											LogU.i(TAG, "--------解析出错, catch中");
										}
									} else {
										FuncUtil.hideLoadingDialog(mDialog);
										FuncUtil.showToast(instance, "暂无数据！");
									}
								} else {
									FuncUtil.hideLoadingDialog(mDialog);
									FuncUtil.showToast(instance, getDataStatus);
								}
							} catch (Exception e) {
								e.printStackTrace();
								FuncUtil.hideLoadingDialog(mDialog);
								FuncUtil.showToast(instance, "数据异常，请稍后重试...");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							FuncUtil.hideLoadingDialog(mDialog);
							FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
							LogU.i(TAG, "--获取上一个学习路径列表失败, 返回数据:" + t.toString() + ",strMsg:" + strMsg);
						}
					});
		}
	}

	/**
	 * 获取pathID对应的等级/子路径信息, 并显示在页面上
	 * 
	 * @param pathID
	 *            需要请求获取的路径ID
	 */
	protected void getCourseInfoAndShowDialog(final String pathID) {
		if (!NetworkUtil.checkNetState(instance)) {
			FuncUtil.showToast(instance, "无可用网络！");
		} else {
			FinalHttp fh = new FinalHttp();
			LogU.i(TAG, "等级信息的路径为：" + Consts.getLearnPathInfoByID + "?accid=" + FuncUtil.getAccID(instance)
					+ "&lpathId=" + pathID);

			fh.get(Consts.getLearnPathInfoByID + "?accid=" + FuncUtil.getAccID(instance) + "&lpathId=" + pathID,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							super.onStart();
							FuncUtil.showLoadingDialog(mDialog);
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							FuncUtil.hideLoadingDialog(mDialog);
							mPullToRefreshView.onHeaderRefreshComplete();
							LogU.i(TAG, "等级信息返回的数据:" + t.toString());
							JSONTokener jsonTokener = new JSONTokener(t.toString());
							try {
								JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
								String getDataStatus = jsonObject.getString("msg");
								if (!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("success")) {
									String lpInfoStr = jsonObject.getString("data");
									if (FuncUtil.isNotNullNoTrim(lpInfoStr) && !lpInfoStr.equals("[]")) {
										try {
											// A missing key makes the toString calls below throw;
											// that exception is only logged, so no dialog appears
											// and the entity stays half-filled.
											Map<String, Object> resMap = JsonUtil.getMap(lpInfoStr);
											LogU.i(TAG, "等级的resMap的大小为:" + resMap.size());
											
											lplsEntityForDialog = new LearnPathLevelSel();
											lplsEntityForDialog.setLplsID(resMap.get("LpathId").toString());
											lplsEntityForDialog.setLplsBeginTime(resMap.get("LpathBeginTime").toString());
											lplsEntityForDialog.setLplsProgress(resMap.get("TrainProgress").toString());
											lplsEntityForDialog.setLplsNeedEmpTime(resMap.get("PeridentityTime").toString());
											lplsEntityForDialog.setLplsNeedPoints(resMap.get("NeedXf").toString());
											lplsEntityForDialog.setLplsLevelUpDay(resMap.get("NeedDays").toString());

											showInfoDialog();
										} catch (Exception e) {
											e.printStackTrace();
											LogU.i(TAG, "--------解析出错, catch中");
										}
									} else {
										FuncUtil.showToast(instance, "暂无数据！");
									}
								} else {
									FuncUtil.showToast(instance, getDataStatus);
								}
							} catch (Exception e) {
								e.printStackTrace();
								FuncUtil.showToast(instance, "数据异常，请稍后重试...");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							FuncUtil.hideLoadingDialog(mDialog);
							FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
							LogU.i(TAG, "学习路径列表失败, 返回数据:" + t.toString() + ",strMsg:" + strMsg);
						}
					});
		}
	}

	/**
	 * 显示关于等级的信息的弹出框
	 */
	protected void showInfoDialog() {
		// Keeps the text before "T", e.g. "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD"; without a
		// "T" the field keeps the text from the previously shown level.
		if (FuncUtil.isNotNullNoTrim(lplsEntityForDialog.getLplsBeginTime()) && lplsEntityForDialog.getLplsBeginTime().contains("T")) {
			lplsEntityForDialog.setLplsBeginTime(lplsEntityForDialog.getLplsBeginTime().substring(0,
					lplsEntityForDialog.getLplsBeginTime().indexOf("T")));
			SpannableString spanBeginTimeText = new SpannableString("学习路径开始时间："
					+ lplsEntityForDialog.getLplsBeginTime());
			// 9 is the length of the label "学习路径开始时间：", so only the value is colored blue.
			spanBeginTimeText.setSpan(new ForegroundColorSpan(Color.BLUE), 9, spanBeginTimeText.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tvBeginTime.setText(spanBeginTimeText);
		}
		// The fraction is scaled to a percent and rounded half-up to one decimal, e.g. "0.4567"
		// gives 45.67, shown as "进度：45.7%"; "1" gives 100.0.
		float fProgress = Float.parseFloat(lplsEntityForDialog.getLplsProgress()) * 100;
		int scale = 1;// 设置位数
		int roundingMode = BigDecimal.ROUND_HALF_UP;// 表示四舍五入,可以选择其他舍值方式,例如去尾,等等.
		BigDecimal bd = new BigDecimal(fProgress);
		bd = bd.setScale(scale, roundingMode);
		fProgress = bd.floatValue();
		SpannableString spanProgressText = new SpannableString("进度：" + fProgress + "%");
		// Index 3 skips the label "进度：".
		spanProgressText.setSpan(new ForegroundColorSpan(Color.BLUE), 3, spanProgressText.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tvProgress.setText(spanProgressText);
		SpannableString spanEmpTime = new SpannableString("此等级需在岗：" + lplsEntityForDialog.getLplsNeedEmpTime() + "个月");
		// Index 7 skips the label "此等级需在岗：", so the month count and "个月" are colored.
		spanEmpTime.setSpan(new ForegroundColorSpan(Color.BLUE), 7, spanEmpTime.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tvEmpTime.setText(spanEmpTime);
		String needPointStr = "您需要" + lplsEntityForDialog.getLplsNeedPoints() + "学分通过此等级";
		SpannableString spanNeedPointText = new SpannableString(needPointStr);
		// Colors the points and the word "学分": for "12" the text is "您需要12学分通过此等级", "学分" starts at
		// 5, so the span runs 3 to 7.
		spanNeedPointText.setSpan(new ForegroundColorSpan(Color.BLUE), 3, needPointStr.indexOf("学分") + 2,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tvNeedPoint.setText(spanNeedPointText);
		SpannableString spanLevelUpDayText = new SpannableString("距离升级到下一等级您还需要"
				+ lplsEntityForDialog.getLplsLevelUpDay() + "天");
		// 13 is the length of the label "距离升级到下一等级您还需要".
		spanLevelUpDayText.setSpan(new ForegroundColorSpan(Color.BLUE), 13, spanLevelUpDayText.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tvLevelUpDay.setText(spanLevelUpDayText);
		// The same Dialog is reused for every level; only its text and the button state change
		// between shows.
		infoDialog.show();
	}

	/**
	 * Read once in initInfoDialog to size the dialog.
	 */
	private int	screenWidth;

	// 弹出框中的控件
	private TextView	tvBeginTime;
	private TextView	tvProgress;
	private TextView	tvEmpTime;
	private TextView	tvNeedPoint;
	private TextView	tvLevelUpDay;
	private Dialog		infoDialog;
	/**
	 * The one start button for all levels; its clickable state is set by whichever click path ran
	 * last.
	 */
	private Button		btStartStudy;

	/**
	 * 初始化弹出框
	 */
	protected void initInfoDialog() {
		infoDialog = new Dialog(instance);
		// The window feature must be requested before setContentView, so these two calls stay in
		// this order.
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.setContentView(R.layout.pop_level_sel_info);
		initView(infoDialog);
		// 根据设备屏幕大小设置View宽度
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		Window dialogWindow = infoDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// 90% of the screen width, e.g. a 1080-pixel-wide screen gives a 972-pixel dialog; the
		// height wraps its content.
		lp.width = screenWidth * 9 / 10; // 宽度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Looks the views up in the dialog's own layout, not the activity's, and binds the start
	 * button.
	 */
	private void initView(final Dialog mmDialog) {
		btStartStudy = (Button) mmDialog.findViewById(R.id.bt_popLs_startStudy);
		tvBeginTime = (TextView) mmDialog.findViewById(R.id.tv_popLs_beginTime);
		tvProgress = (TextView) mmDialog.findViewById(R.id.tv_popLs_progress);
		tvEmpTime = (TextView) mmDialog.findViewById(R.id.tv_popLs_needEmpTime);
		tvNeedPoint = (TextView) mmDialog.findViewById(R.id.tv_popLs_needPoints);
		tvLevelUpDay = (TextView) mmDialog.findViewById(R.id.tv_popLs_needLvlUpDay);

		btStartStudy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog before leaving so it is not showing when this activity comes
				// back.
				if (mmDialog != null && mmDialog.isShowing()) {
					mmDialog.dismiss();
				}

				Intent mIntent = new Intent(instance, LearnPathCourseListStyleActivity.class);
				Bundle bun = new Bundle();
				// Passes the ID of the level last fetched for the dialog under the key
				// "levelPathID".
				bun.putString("levelPathID", lplsEntityForDialog.getLplsID());
				mIntent.putExtras(bun);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * 为控件设置数据
	 */
	protected void setData() {
		// Without network the pull header and the first-load spinner are both finished, so neither
		// keeps spinning.
		if (!NetworkUtil.checkNetState(instance)) {
			mPullToRefreshView.onHeaderRefreshComplete();
			FuncUtil.hideLoadingDialog(mDialog);
			FuncUtil.showToast(instance, "无可用网络！");
		} else {
			FinalHttp fh = new FinalHttp();
			LogU.i(TAG, "课程列表访问的路径为：" + Consts.getLearnPathLevelSel + "?accid=" + FuncUtil.getAccID(instance)
					+ "&treeid=" + lpID);

			// The path ID from the intent is sent as treeid.
			fh.get(Consts.getLearnPathLevelSel + "?accid=" + FuncUtil.getAccID(instance) + "&treeid=" + lpID,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							FuncUtil.hideLoadingDialog(mDialog);
							mPullToRefreshView.onHeaderRefreshComplete();
							LogU.i(TAG, "学习路径列表返回的数据:" + t.toString());
							JSONTokener jsonTokener = new JSONTokener(t.toString());
							try {
								JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
								String getDataStatus = jsonObject.getString("msg");
								if (!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("success")) {
									String lpListStr = jsonObject.getString("list");
									if (FuncUtil.isNotNullNoTrim(lpListStr) && !lpListStr.equals("[]")) {
										// A fresh list and adapter are built on each successful
										// refresh, replacing the old ones.
										mLpLevelSelList = new ArrayList<LearnPathLevelSel>();
										JSONTokener jsonTokener1 = new JSONTokener(lpListStr);
										JSONArray jsonArr = (JSONArray) jsonTokener1.nextValue();
										try {
											for (int i = 0; i < jsonArr.length(); i++) {
												LearnPathLevelSel lplsItem = new LearnPathLevelSel();

												JSONObject jsonObj = jsonArr.getJSONObject(i);
												lplsItem.setLplsID(jsonObj.getString("LpathId"));
												lplsItem.setLplsName(jsonObj.getString("LpathLevel"));
												lplsItem.setLplsCompStatus(jsonObj.getString("CompletionStatus"));
												// The displayed level is one more than
												// LpathLevelNum, e.g. "2" gives "3".
												lplsItem.setLplsLevel(String.valueOf(Integer.parseInt(jsonObj.getString("LpathLevelNum")) + 1));
												// Even level numbers get row type 0 and odd ones
												// type 1, e.g. "3" gives type 1; a negative odd
												// number has remainder -1 and falls to the last
												// branch, type 0.
												if (Integer.parseInt(jsonObj.getString("LpathLevelNum")) % 2 == 0) {
													// item1显示
													lplsItem.setLplsType(0);
												} else if (Integer.parseInt(jsonObj.getString("LpathLevelNum")) % 2 == 1) {
													lplsItem.setLplsType(1);
												} else {
													lplsItem.setLplsType(0);
												}

												mLpLevelSelList.add(lplsItem);
											}
											// The server's order is reversed for display, so the
											// row above a level (position - 1) is the next entry
											// in the server's list.
											Collections.reverse(mLpLevelSelList);
											mAdapter = new LearnPathLevelSelAdapter(mLpLevelSelList, instance);
											lvLpLevelSel.setAdapter(mAdapter);
										} catch (Exception e) {
											e.printStackTrace();
											// On a parse failure, and in each failure branch
											// below, the list gets an adapter built with a null
											// list instead of stale rows.
											lvLpLevelSel.setAdapter(new LearnPathLevelSelAdapter(null, instance));
											LogU.i(TAG, "--------解析出错, catch中");
										}
									} else {
										FuncUtil.showToast(instance, "暂无数据！");
										lvLpLevelSel.setAdapter(new LearnPathLevelSelAdapter(null, instance));
									}
								} else {
									lvLpLevelSel.setAdapter(new LearnPathLevelSelAdapter(null, instance));
									FuncUtil.showToast(instance, getDataStatus);
								}
							} catch (Exception e) {
								e.printStackTrace();
								lvLpLevelSel.setAdapter(new LearnPathLevelSelAdapter(null, instance));
								FuncUtil.showToast(instance, "数据异常，请稍后重试...");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							FuncUtil.hideLoadingDialog(mDialog);
							mPullToRefreshView.onHeaderRefreshComplete();
							lvLpLevelSel.setAdapter(new LearnPathLevelSelAdapter(null, instance));
							FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
							LogU.i(TAG, "学习路径列表失败, 返回数据:" + t.toString() + ",strMsg:" + strMsg);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The back button only closes this activity.
			case R.id.ib_learnPathLevelSelect_back:
				finish();
				break;
			default:
				break;
		}
	}
}
