/*
 * Shows a pull-to-refresh list of learning paths fetched from a server, and opens a
 * level-selection screen with the tapped path's ID. onCreate builds the views and calls setData,
 * which sends one GET request carrying the account ID. The callback parses the JSON reply into
 * LearnPath objects and gives the ListView a new adapter. Pulling down calls setData again, while
 * the footer listener only ends its animation after one second. Every outcome of setData hides the
 * loading dialog and ends the header refresh, and each error branch gives the list an adapter
 * built with null.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.adapter.LearnPathListAdapter;
import com.gallevex.byd_school.entity.LearnPath;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.MyProgressDialog;
import com.gallevex.byd_school.utils.NetworkUtil;
import com.gallevex.byd_school.views.PullToRefreshView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 学习路径列表页面
 */
public class LearnPathListActivity extends Activity implements View.OnClickListener {

	/**
	 * Set at the start of initView, before any listener or request can run, so anonymous callbacks
	 * can pass the Activity as a Context.
	 */
	private LearnPathListActivity instance;
	private String TAG = "LearnPathListActivity";

	private MyProgressDialog mDialog;
	
	// 主页面相关控件
	private ImageButton ibBack;
	private ListView lvLPList; // 学习路径的listview列表
	private PullToRefreshView mPullToRefreshView;

	/**
	 * Replaced by a new list on each successful parse and handed straight to a new adapter.
	 */
	protected ArrayList<LearnPath> myLearnPathList;
	/**
	 * Only the success path stores its adapter here. Error paths give the ListView a fresh adapter
	 * without changing this field, and item clicks read from this field.
	 */
	private LearnPathListAdapter mAdapter; // 学习路径列表的adapter适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_path_list);

		initView();

	}

	private void initView() {

		instance = this;
		
		// 加载框
		mDialog = new MyProgressDialog(instance, getResources().getString(R.string.loading_str));
		// Shown once before the first request; whichever branch of setData finishes hides it.
		FuncUtil.showLoadingDialog(mDialog);
		
		// 主页面布局
		ibBack = (ImageButton) findViewById(R.id.ib_learnPathList_back);
		ibBack.setOnClickListener(this);
		lvLPList = (ListView) findViewById(R.id.lv_learnPathList);
		lvLPList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到学习路径级别选择页面
				Intent mIntent = new Intent(instance,
						LearnPathLevelSelectActivity.class);
				Bundle bundle = new Bundle();
				// The extra key "LearnPathID" carries the selected path's ID string to
				// LearnPathLevelSelectActivity.
				bundle.putString("LearnPathID", mAdapter.getItem(position).getLpID());
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh_learnPathList);
		// The footer is disabled, yet a footer listener is still registered below; it only ends
		// the footer refresh after 1000 ms.
		mPullToRefreshView.setFooter(false); // 不需要上拉刷新
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down re-runs the whole request; the dialog is not shown again, but
				// setData's hide calls still run.
				setData();
			}
		});
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onFooterRefreshComplete();
					}
				}, 1000);
			}
		});

		setData();
		
	}
	
	// 设置数据(从服务器获取路径列表数据)
	private void setData() {
		// 判断是否有网络可用
		if (!NetworkUtil.checkNetState(instance)) {
			// Ends the header refresh a pull-down may have started, because no callback will come
			// without a request.
			mPullToRefreshView.onHeaderRefreshComplete();
			FuncUtil.hideLoadingDialog(mDialog);
			FuncUtil.showToast(instance, "无可用网络！");
		} else {
			FinalHttp fh = new FinalHttp();
			LogU.i(TAG, "课程列表访问的路径为：" + Consts.getLearnPathList + "?accid=" + FuncUtil.getAccID(instance));
			// The URL is Consts.getLearnPathList followed by "?accid=" and the account ID string.
			fh.get(Consts.getLearnPathList + "?accid=" + FuncUtil.getAccID(instance), new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					FuncUtil.hideLoadingDialog(mDialog);
					mPullToRefreshView.onHeaderRefreshComplete();
					LogU.i(TAG, "学习路径列表返回的数据:" + t.toString());
					JSONTokener jsonTokener = new JSONTokener(t.toString());
					try {
						// Expects a JSON object at the top level. A top-level array makes this
						// cast throw, which lands in the outer catch.
						JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
						String getDataStatus = jsonObject.getString("msg");
						// msg为"success"时表示获取数据成功
						if (!FuncUtil.isNullOrEmpty(getDataStatus)
								&& getDataStatus.equals("success")) {
							// "list" is read as a string and parsed again below. Only the exact
							// text "[]" counts as empty, so "[ ]" passes this check and yields an
							// empty adapter with no toast.
							String lpListStr = jsonObject.getString("list");
							// 再次判断是否数据为空值
							if (FuncUtil.isNotNullNoTrim(lpListStr) && !lpListStr.equals("[]")) {
								myLearnPathList = new ArrayList<LearnPath>();
								JSONTokener jsonTokener1 = new JSONTokener(lpListStr);
								JSONArray jsonArr = (JSONArray) jsonTokener1.nextValue();
								int i = 0;
								try {
									// Every element needs all five keys. One missing key makes
									// getString throw, and the inner catch then discards the whole
									// list.
									while (i < jsonArr.length()) {
										LearnPath learnPathItem = new LearnPath();
										JSONObject jsonObj = jsonArr.getJSONObject(i);
										// 从json数据中获取数据
										learnPathItem.setLpID(jsonObj.getString("Id"));
										learnPathItem.setLpImg(jsonObj.getString("TreeBigImage"));
										learnPathItem.setLpName(jsonObj.getString("LpathTreeName"));
										learnPathItem.setLpCourseNum(jsonObj.getString("LpathCourseNum"));
										learnPathItem.setLpState(jsonObj.getString("State"));
										myLearnPathList.add(learnPathItem);
										i++;
									}
									// The adapter is built only after every element parsed, so a
									// partly parsed list is never shown.
									mAdapter = new LearnPathListAdapter(myLearnPathList, instance);
									lvLPList.setAdapter(mAdapter);
								} catch (Exception e) {
									e.printStackTrace();
									// 解析出错时清空列表数据
									lvLPList.setAdapter(new LearnPathListAdapter(null, instance));
									FuncUtil.showToast(instance, "数据异常，请稍后重试...");
									LogU.i(TAG, "--------解析出错, catch中");
								}
							} else {
								FuncUtil.showToast(instance, "暂无数据！");
								lvLPList.setAdapter(new LearnPathListAdapter(null, instance));
							}
						} else {
							// Reached when msg is empty or anything other than "success"; that msg
							// text is shown verbatim as the toast.
							lvLPList.setAdapter(new LearnPathListAdapter(null, instance));
							String infoStr = jsonObject.getString("msg");
							FuncUtil.showToast(instance, infoStr);
						}
					} catch (Exception e) {
						// 数据在catch中有异常删除所有列表数据
						e.printStackTrace();
						// Covers malformed JSON, a missing "msg" or "list" key, and a failed cast
						// of either value.
						lvLPList.setAdapter(new LearnPathListAdapter(null, instance));
						FuncUtil.showToast(instance, "数据异常，请稍后重试...");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					FuncUtil.hideLoadingDialog(mDialog);
					mPullToRefreshView.onHeaderRefreshComplete();
					// A failed request also empties the list instead of leaving the previous
					// results showing.
					lvLPList.setAdapter(new LearnPathListAdapter(null, instance));
					FuncUtil.showToast(instance, "服务器异常，路径列表获取失败！");
					LogU.i(TAG, "学习路径列表失败, 返回数据:" + t.toString() + ",strMsg:" + strMsg);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.ib_learnPathList_back: // 点击返回按钮
			finish();
			break;
		}
	}

}
