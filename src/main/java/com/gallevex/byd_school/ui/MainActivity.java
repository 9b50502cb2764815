/*
 * Runs the home screen: nine tiles that each open another activity, plus a looping image banner
 * loaded from the server. `onCreate` first binds the views and sets the static `instance`, then
 * requests the ad list. A successful reply fills `imageUrls` and `contentUrls`, which `initialize`
 * turns into `ADInfo` items and wrapped ImageViews for `CycleViewPager`. The Back key shows the
 * launcher instead of finishing this activity. Destroying the activity cancels all notifications
 * held by `DownloadService`.
 */
package com.gallevex.byd_school.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.service.DownloadService;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.NetworkUtil;
import com.gallevex.byd_school.views.ADInfo;
import com.gallevex.byd_school.views.ViewFactory;
import com.gallevex.byd_school.views.lib.CycleViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in `initView` and used as the Context in the HTTP callbacks and the banner listener.
	 */
	public static MainActivity instance;
	private LinearLayout btNews; 		//新闻
	private LinearLayout btMyLessons; 	//我的课程
	private LinearLayout btMyTest; 		//我的考试
	private LinearLayout btStudyPath; 	//学习路径
	private LinearLayout btMonthObl; 	//月度培训
	private LinearLayout btMyInfo; 		//我的信息
	private LinearLayout btQuestPaper; 	//问卷调查
	private LinearLayout btDataCenter; 	//资源管理
	private LinearLayout btSetting; 	//设置页面

	
	//广告滚动栏
	private CycleViewPager cycleViewPager;
	/**
	 * Kept in step with `infos`: after `initialize`, `views` holds two more entries than `infos`.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run before `getAdvContent`, because that method passes `instance` to the network
		// check and the toasts.
		initView();
		getAdvContent();
	}
	
	//获取广告内容
	private void getAdvContent(){
		// With no network only a toast appears and the banner stays empty; the request is not
		// retried later.
		if(!NetworkUtil.checkNetState(instance)){
			FuncUtil.showToast(instance, "亲~请检查网络状况！");
		}else{
			FinalHttp fh = new FinalHttp();
			LogU.i(TAG, "广告列表访问的路径为：" + Consts.getAdvList);
			fh.get(Consts.getAdvList,new AjaxCallBack<Object>() {
				public void onSuccess(Object t) {
					super.onSuccess(t);
					LogU.i(TAG, "广告列表返回的界面:" + t.toString());

					JSONTokener jsonTokener = new JSONTokener(t.toString());
					try {
						JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
						String getDataStatus = jsonObject.getString("msg");
						if (FuncUtil.isNullOrEmpty(getDataStatus)
								|| !getDataStatus.equals("success")) { // 失败
							// On failure the server's own `msg` text is shown to the user as the
							// toast.
							String infoStr = jsonObject.getString("msg");
							FuncUtil.showToast(instance, infoStr);
						} else { // 成功
							String advListStr = jsonObject.getString("list");
							// An empty JSON array arrives as the string "[]"; that case shows "no
							// data" and never reaches `initialize`.
							if (FuncUtil.isNotNullNoTrim(advListStr) && !advListStr.equals("[]")) {
								JSONTokener jsonTokener1 = new JSONTokener(advListStr);
								JSONArray jsonArr = (JSONArray) jsonTokener1.nextValue();
								LogU.i(TAG, "广告列表的长度为:" + jsonArr.length());
								
								// Both arrays match the list length, so index i in each refers to
								// the same ad.
								imageUrls = new String[jsonArr.length()];
								contentUrls = new String[jsonArr.length()];
								try {
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject jsonObj = jsonArr.getJSONObject(i);
										// `ImageField` holds a path that is appended to
										// `Consts.baseUrlLocal`; `PostBy` is used as-is as the
										// page opened on click.
										imageUrls[i] = Consts.baseUrlLocal + jsonObj.getString("ImageField");
										contentUrls[i] = jsonObj.getString("PostBy");
									}
									
									// Runs only after every entry parsed. A parse error in any
									// entry skips the banner entirely through the inner catch.
									initialize();		//初始化广告滚动栏

								} catch (Exception e) {
									e.printStackTrace();
									LogU.i(TAG, "--------解析出错, catch中");
								}
							} else {
								FuncUtil.showToast(instance, "暂无数据！");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						FuncUtil.showToast(instance, "数据异常，请稍后重试...");
					}
				}

				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					FuncUtil.showToast(instance, "服务器异常，广告获取失败！");
					LogU.i(TAG, "获取新闻列表失败, 返回数据:" + t.toString()
							+ ",strMsg:" + strMsg);
				}
			});
		}
		
	}
	

	// 初始化全局变量
	private void initView() {
		instance = this;
		btNews = (LinearLayout) findViewById(R.id.ll_mainNews);
		btMyLessons = (LinearLayout) findViewById(R.id.ll_mainMyLessons);
		btMyTest = (LinearLayout) findViewById(R.id.ll_mainMyTest);
		btStudyPath = (LinearLayout) findViewById(R.id.ll_mainStudyPath);
		btMonthObl = (LinearLayout) findViewById(R.id.ll_mainMonthObl);
		btMyInfo = (LinearLayout) findViewById(R.id.ll_mainMyInfo);
		btQuestPaper = (LinearLayout) findViewById(R.id.ll_mainQuestionPaper);
		btDataCenter = (LinearLayout) findViewById(R.id.ll_mainDataCenter);
		btSetting = (LinearLayout) findViewById(R.id.ll_mainSetting);
		// The banner is a fragment, so it is found through the FragmentManager rather than
		// `findViewById`.
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);

		// 设置监听事件
		btNews.setOnClickListener(this);
		btMyLessons.setOnClickListener(this);
		btMyTest.setOnClickListener(this);
		btStudyPath.setOnClickListener(this);
		btMonthObl.setOnClickListener(this);
		btMyInfo.setOnClickListener(this);
		btQuestPaper.setOnClickListener(this);
		btDataCenter.setOnClickListener(this);
		btSetting.setOnClickListener(this);
	}

	// 页面中各部分的监听事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击我的信息跳转
		case R.id.ll_mainMyInfo:
			startActivity(new Intent(instance, MyInfoActivity.class));
			break;
		// 点击月度计划跳转
		case R.id.ll_mainMonthObl:
			startActivity(new Intent(instance, MonthOblActivity.class));
			break;
		// 我的课程跳转
		case R.id.ll_mainMyLessons:
			startActivity(new Intent(instance, MyLessonsActivity.class));
			break;
		// 学习路径跳转
		case R.id.ll_mainStudyPath:
			startActivity(new Intent(instance, LearnPathListActivity.class));
			break;
		// 我的考试跳转
		case R.id.ll_mainMyTest:
			startActivity(new Intent(instance, MyTestActivity.class));
			break;
		// 问卷调查跳转
		case R.id.ll_mainQuestionPaper:
			startActivity(new Intent(instance, QuestionPaperActivity.class));
			break;
		// 新闻跳转
		case R.id.ll_mainNews:
			startActivity(new Intent(instance, NewsActivity.class));
			break;
		// 设置点击事件
		case R.id.ll_mainSetting:
			startActivity(new Intent(instance, SettingActivity.class));
			break;
		// 点击资源管理跳转
		case R.id.ll_mainDataCenter:
			startActivity(new Intent(instance, DataCenterActivity.class));
			break;
		default:
			break;
		}
	}
	
	
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////广告相关代理///////////////////////////////////////////
	
	//循环图片的内容
	private String[] imageUrls = null;
	//广告的内容
	private String[] contentUrls = null;

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Clicks open the ad page only while cycling is on, which `initialize` always enables.
			if (cycleViewPager.isCycle()) {
				position = position - 1;
				Intent mIntent = new Intent(instance, ADInfoActivity.class);
				mIntent.putExtra("adContentUrl", info.getContentUrl());
				startActivity(mIntent);
			}
		}
	};
	@SuppressLint("NewApi")
	private void initialize() {
		// Builds the wrapped list for looping. For ads A, B, C the loops give `infos` = [A, B, C],
		// and `views` = [C, A, B, C, A]. The extra views at each end let the pager wrap around.
		// This needs at least one ad, which the "[]" check upstream provides.
		for (int i = 0; i < imageUrls.length; i++) {
			ADInfo info = new ADInfo();
			info.setUrl(imageUrls[i]);
			info.setContentUrl(contentUrls[i]);
			infos.add(info);
		}

		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
		//加载图片
		cycleViewPager.setCycle(true);
		// The listener is passed here, so `onImageClick` receives the `ADInfo` for the clicked
		// page.
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		cycleViewPager.setWheel(true);
		// 5000 is the value the pager uses for its automatic page advance while the wheel is on.
		cycleViewPager.setTime(5000);
	}
	
	//Home键退到后台，返回键打开桌面而不结束当前页面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PackageManager pm = getPackageManager();
        // This looks up the device's home-screen activity on every key press; only the Back branch
        // uses it.
        ResolveInfo resolveInfo = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        // The Home key sends the whole task to the background without finishing anything.
        if (keyCode == KeyEvent.KEYCODE_HOME ) {
        	moveTaskToBack(true);
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back launches the resolved home activity as a new task, so this activity stays alive
            // instead of being finished by the default Back handling.
            final ActivityInfo ai = resolveInfo.activityInfo;
            Intent mIntent = new Intent(Intent.ACTION_MAIN);
            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mIntent.setComponent(new ComponentName(ai.packageName, ai.name));
            startActivitySafely(mIntent);
            return true;
        }else{
        	return super.onKeyDown(keyCode, event);
        }
	}

	private void startActivitySafely(Intent intent) {
        // `NEW_TASK` is needed because the home activity belongs to another app's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start the launcher is caught and ignored, and the key still counts as
        // handled.
        try {startActivity(intent);} catch (Exception e) {}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogU.i(TAG, "Main的onDestroy()方法中");
		// `nm` is a static on `DownloadService` and may be null, which this check covers. When it
		// is set, every notification it posted is removed once the main screen is destroyed.
		if(DownloadService.nm != null){
			DownloadService.nm.cancelAll();				//关闭所有的通知 
		}
	}
	
	
	
}
