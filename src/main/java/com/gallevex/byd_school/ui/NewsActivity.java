/*
 * Shows a news list fetched over HTTP, with pull-to-refresh and a tap that opens a detail screen.
 * onCreate sets the layout and calls initView, which shows a loading dialog, wires the back button
 * and checks the network. If the network is up, initView wires the list and refresh view, then
 * calls getData. getData parses the JSON reply into News objects and sets a NewsAdapter on the
 * list. Each failure path hides the dialog, ends the header refresh and shows an empty adapter.
 * newsList is shared between getData, which replaces it, and the item click handler, which reads
 * it by position.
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
import com.gallevex.byd_school.adapter.NewsAdapter;
import com.gallevex.byd_school.entity.News;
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

public class NewsActivity extends Activity implements View.OnClickListener {
	/**
	 * Set to this in initView. It serves as the Context and click listener inside the anonymous
	 * callbacks.
	 */
	private NewsActivity instance;
	private String TAG="NewsActivity";
	private PullToRefreshView mPullToRefreshView;
	private MyProgressDialog mDialog;// 显示正在加载中的等待画面
	private ListView lvNews;
	private ImageButton ibBack;
	/**
	 * Replaced on each successful parse, so list positions line up with the adapter built from it.
	 */
	private ArrayList<News> newsList;
	private NewsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		
		initView();
	}

	private void initView(){
		// Must run before the dialog is built, because instance is passed to it.
		instance=this;
		
		//顶端正在加载对话框
		mDialog = new MyProgressDialog(instance,getResources().getString(R.string.loading_str));
		FuncUtil.showLoadingDialog(mDialog);
		ibBack=(ImageButton)findViewById(R.id.iv_news_back);
		ibBack.setOnClickListener(instance);
		
		// With no network, the refresh view and list are never looked up or wired, so only the
		// back button responds.
		if(!NetworkUtil.checkNetState(instance)){
			FuncUtil.showToast(instance, "无可用网络！");
			FuncUtil.hideLoadingDialog(mDialog);
		}else{
			mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh_news);
			mPullToRefreshView.setFooter(true);
			lvNews=(ListView)findViewById(R.id.lv_news_info);
			
			lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent=new Intent(instance,NewsDetailActivity.class);
					Bundle bundle=new Bundle();
					// position indexes newsList directly. This holds because the adapter is built
					// from that same list.
					bundle.putString("newsID", newsList.get(position).getNewsID());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(PullToRefreshView view) {
					getData();
				}
			});

			mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
				@Override
				public void onFooterRefresh(PullToRefreshView view) {
					// There is no paging. The footer spinner is simply cleared after 1000 ms.
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 上拉不做任何处理
							mPullToRefreshView.onFooterRefreshComplete();
						}
					}, 1000);
				}
			});			
			
			getData();
		}
	}
	
	private void getData(){
		// Checked again on every pull, since the network can drop after creation. Both the header
		// spinner and the dialog are cleared.
		if (!NetworkUtil.checkNetState(instance)) {		
			mPullToRefreshView.onHeaderRefreshComplete();
			FuncUtil.hideLoadingDialog(mDialog);
			FuncUtil.showToast(instance, "无可用网络！");
		}else{
			FinalHttp fh = new FinalHttp();
			LogU.i(TAG, "新闻列表访问的路径为：" + Consts.getNewsList+FuncUtil.getAccID(instance));
			// The account ID is appended directly to the base list URL.
			fh.get(Consts.getNewsList+FuncUtil.getAccID(instance), new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object content) {
					super.onSuccess(content);
					// Cleared before parsing so the spinners stop even if parsing throws.
					FuncUtil.hideLoadingDialog(mDialog);
					mPullToRefreshView.onHeaderRefreshComplete();
					LogU.i(TAG, "新闻列表返回的界面:" + content.toString());	
					JSONTokener jsonTokener = new JSONTokener(content.toString());
					JSONObject jsonObject;
					try {
						jsonObject = (JSONObject) jsonTokener.nextValue();
						String getDataStatus = jsonObject.getString("msg"); // 先取状态
						// With msg "success" and list "[{...},{...}]", two News objects are built.
						// Any other msg text is shown as a toast.
						if (!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("success")) { // 成功
							// 再取信息
							String newsListStr = jsonObject.getString("list");
							if (FuncUtil.isNotNullNoTrim(newsListStr)) { // 成功返回，数据非空
								newsList = new ArrayList<News>();
								JSONTokener listTokener = new JSONTokener(newsListStr);
								JSONArray jsonArr = (JSONArray) listTokener.nextValue();
								try {
									// getString throws if any key is missing. The inner catch then
									// shows an empty adapter, so items parsed before the bad
									// element are not displayed.
									for (int i = 0; i < jsonArr.length(); i++) {
										News news=new News();
										JSONObject jsonObj = jsonArr.getJSONObject(i);
										news.setNewsID(jsonObj.getString("Id"));
										news.setNewsImg(jsonObj.getString("ImageField"));
										news.setNewsTitle(jsonObj.getString("NewsName"));
										news.setNewsAuthor(jsonObj.getString("CreateAccName"));
										news.setNewsReadTimes(jsonObj.getString("NewsClickNum"));											
										newsList.add(news);
									}
									LogU.i(TAG, "list的大小为:" + newsList.size());
									adapter = new NewsAdapter(newsList, instance);
									lvNews.setAdapter(adapter);
								} catch (Exception e) {
									e.printStackTrace();
									lvNews.setAdapter(new NewsAdapter(null,instance));
									LogU.i(TAG, "--------解析出错, catch中");
								}
							} else { // 服务器正确返回，但数据为空
								FuncUtil.showToast(instance, "暂无数据！");		
								lvNews.setAdapter(new NewsAdapter(null,instance));
							}
						} else { // 返回错误，未成功
							lvNews.setAdapter(new NewsAdapter(null,instance));
							String infoStr = jsonObject.getString("msg"); // 返回错误，查看错误信息
							FuncUtil.showToast(instance, infoStr);
						}
					} catch (Exception e) { // 返回数据解析异常
						e.printStackTrace();
						lvNews.setAdapter(new NewsAdapter(null,instance));
						FuncUtil.showToast(instance, "数据异常，请稍后重试...");
					}
				}
						
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					FuncUtil.hideLoadingDialog(mDialog);
					mPullToRefreshView.onHeaderRefreshComplete();
					lvNews.setAdapter(new NewsAdapter(null,instance));
					FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
					LogU.i(TAG, "获取新闻列表失败, 返回数据:" + t.toString()+ ",strMsg:" + strMsg);
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch(v.getId()){
		case R.id.iv_news_back:
			finish();
			break;
		}
	}
	
}
