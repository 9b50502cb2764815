/*
 * Shows the signed-in account's course list from a paged JSON endpoint, with pull-down reload,
 * pull-up load-more, a keyword search popup, and tap-to-open for each course in StudyActivity.
 * setData builds the request URL and stores it in dataUrl, replaces myLesList and creates a new
 * adapter. getMoreData reuses that URL with the page number swapped in and appends rows to the
 * same list. Because of this, getMoreData can only append after a setData call has produced a
 * list. Search and reload both go through setData, so each one starts the list again from its
 * first page.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.adapter.MyLessonsAdapter;
import com.gallevex.byd_school.entity.MyLesson;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.MyProgressDialog;
import com.gallevex.byd_school.utils.NetworkUtil;
import com.gallevex.byd_school.views.PullToRefreshView;
import com.gallevex.byd_school.views.PullToRefreshView.OnFooterRefreshListener;
import com.gallevex.byd_school.views.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的课程的页面;
 */
public class MyLessonsActivity extends Activity implements OnClickListener {
	private String TAG = "MyLessonsActivity";
	private MyLessonsActivity instance;
	private ImageButton ibBack;
	private ListView lvMyLessons;
	protected ArrayList<MyLesson> myLesList;
	private MyLessonsAdapter mAdapter;
	/**
	 * Shown when the screen is created and hidden only by setData's callbacks or its no-network
	 * branch; getMoreData never touches it.
	 */
	private MyProgressDialog mDialog;//进度条
	private ImageButton ibSearch;
	private RelativeLayout rlTitle;
	private PopupWindow popSearch;
	private EditText etSearch;
	private Button btSearch;
	private LayoutInflater inflater;
	private View layout;
	private View vPart;
	/**
	 * Always built with pageIndex=0 so getMoreData can find and replace that text; a search URL
	 * keeps its trainName, so paging continues the same search.
	 */
	private String dataUrl;//json数据的访问路径
	/**
	 * Reset to 1 by every header refresh and raised by each footer pull; it is lowered again when
	 * a footer request cannot be made or fails, so the next pull asks for the same page.
	 */
	private int myPageIndex = 1;//当前列表的页码值
	private PullToRefreshView mPullToRefreshView;//可以下拉刷新,上拉加载更多的控件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_lessons);
		this.initView();
	}

	private void initView() {
		this.instance = this;
		// The dialog is shown before any view is wired because initView ends with the first
		// setData call, and that call hides it.
		mDialog = new MyProgressDialog(instance, getResources().getString(R.string.loading_str));
		FuncUtil.showLoadingDialog(mDialog);
		this.ibBack = (ImageButton) findViewById(R.id.ib_myLesson_back);
		this.ibSearch = (ImageButton) findViewById(R.id.ib_myLesson_search);
		this.rlTitle = (RelativeLayout) findViewById(R.id.rl_myLesson_title);
		this.mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh_myLessons);
		this.mPullToRefreshView.setFooter(true);
		this.mPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {//下拉刷新
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down calls setData with null, so any active search filter is dropped and
				// the unfiltered first page is reloaded.
				myPageIndex = 1;
				setData(null);
			}
		});
		this.mPullToRefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {//获取更多
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				myPageIndex += 1;
				getMoreData(); 
			}
		});
		this.ibBack.setOnClickListener(this);
		this.ibSearch.setOnClickListener(this);
		this.lvMyLessons = (ListView) findViewById(R.id.lv_myLessons);
		this.lvMyLessons.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The position indexes myLesList directly, which matches the rows because the
					// adapter was created from that list. A null or shorter list throws, and the
					// catch turns the tap into a no-op.
					Intent intent = new Intent(instance,StudyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("lessonID", myLesList.get(position).getLesID());
					bundle.putString("lessonAbs", myLesList.get(position).getLesOverView());
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The popup must exist before any click on the search button, because onClick calls
		// showAsDropDown on popSearch.
		this.initSearchPart();
		this.setData(null);
	}
	
	/**
	 * 获取更多数据;
	 */
	protected void getMoreData() {
		boolean isNetOpen = NetworkUtil.checkNetState(instance);
		if(!isNetOpen){
			this.mPullToRefreshView.onFooterRefreshComplete();
			myPageIndex -= 1;//这一页没有取到
			FuncUtil.showToast(instance, "无可用网络！");
			return;
		}
		// The first load never produced a list, for example because of a failure or an empty
		// response, so there is nothing to append to; the code restarts from page 1 instead.
		if(myLesList == null){//还没有取到列表, 重新获取第一页
			this.mPullToRefreshView.onFooterRefreshComplete();
			myPageIndex = 1;
			setData(null);
			return;
		}
		//当前列表(搜索时带着课程名)的下一页
		String getMoreDataUrl = dataUrl.replace("pageIndex=0", "pageIndex="+myPageIndex);
		FinalHttp fh = new FinalHttp();
		LogU.i(TAG, "-----获取更多课程列表访问的路径为："+getMoreDataUrl);
		fh.get(getMoreDataUrl, new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				mPullToRefreshView.onFooterRefreshComplete();
				LogU.i(TAG, "-----获取更多我的课程列表返回的数据:" + t.toString());// 获取成功的数据;
				JSONTokener jsonTokener = new JSONTokener(t.toString());
				JSONObject jsonObject;
				try {
					// A response that is not a JSON object fails the cast; the outer catch handles
					// it with the generic data-error toast.
					jsonObject = (JSONObject) jsonTokener.nextValue();
					//解析json数据
					String getDataStatus = jsonObject.getString("msg");
					// Only a msg of exactly "success" is parsed. Any other status is reported as
					// having no more data, and myPageIndex is left unchanged.
					if(!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("success")){
						String lesListStr = jsonObject.getString("list");
						if(FuncUtil.isNotNullNoTrim(lesListStr)){
							JSONTokener jsonTokener_result = new JSONTokener(lesListStr);
							JSONArray jsonArr = (JSONArray) jsonTokener_result.nextValue();
							try {
								for (int i = 0; i < jsonArr.length(); i++) {
									MyLesson myLesItem = new MyLesson();
									JSONObject jsonObj = jsonArr.getJSONObject(i);
									myLesItem.setLesID(jsonObj.getString("Id"));
									myLesItem.setLesImg(jsonObj.getString("ImageField"));
									myLesItem.setLesTitle(jsonObj.getString("TrainName"));
									myLesItem.setLesOverView(jsonObj.getString("TrainContent"));
									myLesItem.setLesStatus(jsonObj.getString("AttendStatus"));
									// Rows are appended to the list that setData gave the adapter,
									// so notifyDataSetChanged is enough to redraw without creating
									// a new adapter.
									myLesList.add(myLesItem);
								}
								LogU.i(TAG, "---////////////myLesList的size为:"+myLesList.size());
								mAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
								LogU.i(TAG, "-----解析出错, catch中");
							}
						}else{
							FuncUtil.showToast(instance, "暂无数据！");
						}
					}else{
						FuncUtil.showToast(instance, "无更多数据");
					}
				} catch (Exception e) {
					e.printStackTrace();
					FuncUtil.showToast(instance, "数据异常，请稍后重试...");
				} 
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mPullToRefreshView.onFooterRefreshComplete();
				// The page was not received, so the counter goes back and the next footer pull
				// asks for the same page.
				myPageIndex -= 1;//这一页没有取到
				FuncUtil.showToast(instance, "服务器异常，获取失败！");
				LogU.i(TAG, "获取我的课程列表失败, 返回数据:"+t.toString()+",strMsg:"+strMsg);
			}
		});
	}

	/**
	 * 给listview设置数据;
	 * @param dataStr 课程列表模糊查询要的字符串
	 */
	private void setData(String dataStr) {
		boolean isNetOpen = NetworkUtil.checkNetState(instance);
		if(!isNetOpen){
			// Both refresh indicators and the loading dialog must be cleared here, or the header
			// spinner and dialog would stay on screen.
			this.mPullToRefreshView.onHeaderRefreshComplete();
			FuncUtil.hideLoadingDialog(mDialog);
			FuncUtil.showToast(instance, "无可用网络！");
			return;
		}
		if(FuncUtil.isNotNullNoTrim(dataStr)){
			 // A search asks for up to 1000 rows at once and escapes the keyword with Uri.encode;
			 // a plain load asks for 6 rows, and getMoreData fetches the rest page by page.
			 dataUrl = Consts.getMyLessonsList+"pageIndex=0&pageSize=1000&accid="+FuncUtil.getAccID(instance)
						+"&trainName="+Uri.encode(dataStr);
		}else{
			 dataUrl = Consts.getMyLessonsList+"pageIndex=0&pageSize=6&accid="+FuncUtil.getAccID(instance);
		}
		FinalHttp fh = new FinalHttp();
		LogU.i(TAG, "课程列表访问的路径为："+dataUrl);
		fh.get(dataUrl, new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				FuncUtil.hideLoadingDialog(mDialog);
				mPullToRefreshView.onHeaderRefreshComplete();
				LogU.i(TAG, "我的课程列表返回的数据:" + t.toString());// 获取成功的数据;
				JSONTokener jsonTokener = new JSONTokener(t.toString());
				JSONObject jsonObject;
				try {
					jsonObject = (JSONObject) jsonTokener.nextValue();
					//解析json数据
					String getDataStatus = jsonObject.getString("msg");
					if(!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("success")){
						String lesListStr = jsonObject.getString("list");
						if(FuncUtil.isNotNullNoTrim(lesListStr)){
							// A fresh list replaces the old one, so a reload or a search discards
							// any pages that were appended earlier.
							myLesList = new ArrayList<MyLesson>();
							JSONTokener jsonTokener_result = new JSONTokener(lesListStr);
							JSONArray jsonArr = (JSONArray) jsonTokener_result.nextValue();
							try {
								for (int i = 0; i < jsonArr.length(); i++) {
									MyLesson myLesItem = new MyLesson();
									JSONObject jsonObj = jsonArr.getJSONObject(i);
									myLesItem.setLesID(jsonObj.getString("Id"));
									myLesItem.setLesImg(jsonObj.getString("ImageField"));
									myLesItem.setLesTitle(jsonObj.getString("TrainName"));
									myLesItem.setLesOverView(jsonObj.getString("TrainContent"));
									myLesItem.setLesStatus(jsonObj.getString("AttendStatus"));
									myLesList.add(myLesItem);
								}
								// A new adapter is created on each successful load, and
								// getMoreData's notifyDataSetChanged call depends on this field
								// pointing to the current one.
								mAdapter = new MyLessonsAdapter(myLesList,instance);
								lvMyLessons.setAdapter(mAdapter);
							} catch (Exception e) {
								e.printStackTrace();
								// Every failure branch installs an adapter built from null in
								// place of the previous one, so rows from an earlier load are not
								// kept on screen.
								lvMyLessons.setAdapter(new MyLessonsAdapter(null,instance));
								LogU.i(TAG, "--------解析出错, catch中");
							}
						}else{
							FuncUtil.showToast(instance, "暂无数据！");
							lvMyLessons.setAdapter(new MyLessonsAdapter(null,instance));
						}
					}else{
						lvMyLessons.setAdapter(new MyLessonsAdapter(null,instance));
						// When a search gets the "获取列表失败" status back, a friendlier "no matching
						// courses" toast is shown; in every other case the server's msg text is
						// shown as it is.
						if(FuncUtil.isNotNullNoTrim(dataStr) && getDataStatus.equals("获取列表失败")){
							FuncUtil.showToast(instance, "暂无满足的课程");
						}else{
							FuncUtil.showToast(instance, getDataStatus);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					lvMyLessons.setAdapter(new MyLessonsAdapter(null,instance));
					FuncUtil.showToast(instance, "数据异常，请稍后重试...");
				} 
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				FuncUtil.hideLoadingDialog(mDialog);
				mPullToRefreshView.onHeaderRefreshComplete();
				lvMyLessons.setAdapter(new MyLessonsAdapter(null,instance));
				FuncUtil.showToast(instance, "服务器异常，课程列表获取失败！");
				LogU.i(TAG, "获取我的课程列表失败, 返回数据:"+t.toString()+",strMsg:"+strMsg);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_myLesson_back://左上角返回
			finish();
			break;
		case R.id.ib_myLesson_search://右上角搜索按钮
			// The popup is anchored below the title bar.
			popSearch.showAsDropDown(rlTitle);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 创建搜索的对话框;
	 */
	private void initSearchPart() {
		inflater = instance.getLayoutInflater();
		layout = inflater.inflate(R.layout.pop_search, null);
		// The popup covers the whole screen; vPart is the part of its layout that the user taps to
		// close it.
		popSearch = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The background drawable, together with outside-touchable and focusable, lets the popup
		// be dismissed by outside touches or the back key and lets its EditText take keyboard
		// input.
		popSearch.setBackgroundDrawable(new BitmapDrawable());
		popSearch.setOutsideTouchable(true);  
		popSearch.setFocusable(true); 
		btSearch = (Button) layout.findViewById(R.id.bt_popSearch_search);
		etSearch = (EditText) layout.findViewById(R.id.et_popSearch_content);
		vPart = layout.findViewById(R.id.view_popSearch_hidePart);
		btSearch.setOnClickListener(new OnClickListener() {
		   @Override
		  		public void onClick(View v) {
		  	//隐藏搜索对话框
		  	if(popSearch != null && popSearch.isShowing()){
		  		// The popup is dismissed before the search starts so the list and the loading
		  		// feedback are visible.
		  		popSearch.dismiss();
		  	}
		  	//搜索
		  	//获取文本框中的文字,访问服务器进行模糊搜索
		  	setData(FuncUtil.getETContent(etSearch));
		  }
		 });
		// Tapping the hidden part closes the popup without searching, and the current list stays
		// as it is.
		vPart.setOnClickListener(new OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
		  	//隐藏搜索对话框
		  	if(popSearch != null && popSearch.isShowing()){
		  		popSearch.dismiss();
		  	}
		  }
		});
	}

}
