/*
 * Shows the comment list for the course currently playing in StudyActivity and lets the user post
 * a new comment. initView registers a broadcast receiver, wires the pull-to-refresh view and the
 * buttons, then calls getData, which fetches the list with FinalHttp and rebuilds the adapter from
 * the JSON reply. The list is fetched again on pull-down, on a REFRESH_COM_LIST broadcast and
 * after a successful submit. Several requests can therefore overlap, and whichever reply arrives
 * last decides what is shown. The receiver registered at setup is unregistered in onDestroy.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.adapter.CommentAdapter;
import com.gallevex.byd_school.entity.Comment;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.NetworkUtil;
import com.gallevex.byd_school.views.PullToRefreshView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 评论页面
 * 
 */
public class CommentActivity extends Activity implements View.OnClickListener {
	private String TAG = "CommentActivity";

	private CommentActivity instance;
	private ProgressBar pbLoading;
	private MyReceiver myReceiver;
	private PullToRefreshView mPullToRefreshView;
	private ListView lvCommentList; // 评论列表listview
	private CommentAdapter mAdapter;
	private ImageButton ibBack; // 返回
	private EditText etComment; // 编辑评论
	private Button btSubmit; // 发表评论

	private ArrayList<Comment> comList; // 评论列表集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initView();
	}

	private void initView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// Activity界面默认不弹出软键盘
		instance = this;
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.REFRESH_COM_LIST); // 设置广播的过滤器 REFRESH_COM_LIST 刷新笔记列表
		registerReceiver(myReceiver, filter); // 注册广播

		pbLoading = (ProgressBar) findViewById(R.id.pb_comment_loading);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh_comment);
		mPullToRefreshView.setFooter(true);
		lvCommentList = (ListView) findViewById(R.id.lv_comment_commentList);
		
		ibBack = (ImageButton) findViewById(R.id.ib_comment_back);
		etComment = (EditText) findViewById(R.id.et_comment_comment);
		btSubmit = (Button) findViewById(R.id.bt_comment_submit);

		ibBack.setOnClickListener(this);
		btSubmit.setOnClickListener(this);

		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						getData(); // 请求笔记列表
					}
				});

		// 上拉加载：1秒后结束加载状态
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Pull-up requests nothing. After 1000 ms the footer loading state is
						// ended, so no further page is ever fetched.
						view.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshView.onFooterRefreshComplete();
							}
						}, 1000);
					}
				});
		
		getData(); // 请求笔记列表
	}

	/** 上拉下拉刷新数据=================== */
	private void getData() {
		// With no network, both the header refresh state and the spinner are ended so neither
		// stays visible, and the current list is left as it is.
		if (!NetworkUtil.checkNetState(instance)) {
			mPullToRefreshView.onHeaderRefreshComplete();
			pbLoading.setVisibility(View.GONE);
			FuncUtil.showToast(instance, "无可用网络，列表获取失败！");
		} else {
			final FinalHttp fh = new FinalHttp();

			// Parameters are appended with & straight onto Consts.getComList; for playingDataID 12
			// and account id 7 the URL ends in &courseId=12&accId=7. StudyActivity.playingDataID
			// is read at request time, so each refresh follows whichever course is playing then.
			LogU.i(TAG, "笔记列表访问的路径为：" + Consts.getComList
					+ "&courseId="
					+ StudyActivity.playingDataID + "&accId="
					+ FuncUtil.getAccID(instance));

			fh.get(Consts.getComList
					+ "&courseId="
					+ StudyActivity.playingDataID + "&accId="
					+ FuncUtil.getAccID(instance), new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// Loading and refresh states end before parsing, so they are cleared even when
					// the reply cannot be parsed.
					pbLoading.setVisibility(View.GONE);
					mPullToRefreshView.onHeaderRefreshComplete(); // 刷新笔记列表
					LogU.i(TAG, "笔记列表返回的数据为:" + t.toString());

					JSONTokener jsonTokener = new JSONTokener(t.toString());
					try {
						JSONObject jsonObject = (JSONObject) jsonTokener
								.nextValue();
						String getDataStatus = jsonObject.getString("msg");
						// Only the exact message 获取列表成功 counts as success. Any other message,
						// including an empty one, binds an adapter built with a null list and
						// shows no toast.
						if (!FuncUtil.isNullOrEmpty(getDataStatus)
								&& getDataStatus.equals("获取列表成功")) {
							String noteListStr = jsonObject.getString("list");
							// The list field is read as text and tokenized again into a JSONArray.
							// Empty text also falls through to the null-list adapter.
							if (FuncUtil.isNotNullNoTrim(noteListStr)) {
								// A new list is built on each reply, so earlier comments are
								// replaced rather than merged.
								comList = new ArrayList<Comment>();
								JSONTokener jsonTokener1 = new JSONTokener(
										noteListStr);
								JSONArray jsonArr = (JSONArray) jsonTokener1
										.nextValue();
								// A missing field makes getString throw. This inner catch then
								// binds a null-list adapter, discarding items already parsed from
								// this reply, and shows no toast.
								try {
									for (int i = 0; i < jsonArr.length(); i++) {
										Comment comItem = new Comment();
										JSONObject jsonObj = jsonArr
												.getJSONObject(i);
										comItem.setComID(jsonObj
												.getString("Id"));
										comItem.setComContent(jsonObj
												.getString("ReplyContent"));
										comItem.setComTime(jsonObj
												.getString("ReplyDate"));
										comItem.setComCreater(jsonObj
												.getString("AccNowname"));
										comItem.setComSupNum(jsonObj
												.getString("DingCount"));
										comList.add(comItem);
									}
									mAdapter = new CommentAdapter(comList,
											instance);
									lvCommentList.setAdapter(mAdapter);
								} catch (Exception e) {
									e.printStackTrace();
									lvCommentList
											.setAdapter(new CommentAdapter(null,
													instance));
									LogU.i(TAG, "--------解析出错, catch中");
								}
							} else { // 无数据
								lvCommentList.setAdapter(new CommentAdapter(
										null, instance));
							}
						} else {
							lvCommentList.setAdapter(new CommentAdapter(null,
									instance));
						}
					} catch (Exception e) {
						// Errors in the outer parse, such as a reply that is not a JSON object,
						// also show a generic retry toast.
						e.printStackTrace();
						lvCommentList.setAdapter(new CommentAdapter(null,
								instance));
						FuncUtil.showToast(instance, "数据异常，请稍后重试...");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pbLoading.setVisibility(View.GONE);
					// When the request fails, the refresh state is ended and the list is reset the
					// same way as for an unparseable reply.
					mPullToRefreshView.onHeaderRefreshComplete();
					lvCommentList.setAdapter(new CommentAdapter(null, instance));
					FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
					LogU.i(TAG, "获取评论列表失败, 返回数据:" + t.toString()
							+ ",strMsg:" + strMsg);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_comment_back: // 返回
			finish();
			break;
		case R.id.bt_comment_submit: // 提交评论
			// Sending starts only when the field content passes isNotNullNoTrim. Otherwise a
			// prompt toast is shown and no request is made.
			if (FuncUtil.isNotNullNoTrim(FuncUtil.getETContent(etComment))) {
				submitComFun();
			} else {
				FuncUtil.showToast(instance, "亲~请输入评论内容再提交吧");
			}
			break;
		default:
			break;
		}
	}

	/** 提交评论======================== */
	private void submitComFun() {
		// Ends any header refresh still in progress before reporting the missing network.
		if (!NetworkUtil.checkNetState(instance)) {
			mPullToRefreshView.onHeaderRefreshComplete();
			FuncUtil.showToast(instance, "无可用网络！");
		} else {
			// The comment text, the playing course id, the value from getAccNowName and the
			// account id are sent as form parameters in the post body.
			AjaxParams params = new AjaxParams();
			params.put("content", FuncUtil.getETContent(etComment));
			params.put("courseId", StudyActivity.playingDataID);
			params.put("userName", FuncUtil.getAccNowName(instance));
			params.put("accId", FuncUtil.getAccID(instance));

			FinalHttp fh = new FinalHttp();
			LogU.i(TAG, "评论提交前参数为：" + params.toString());
			LogU.i(TAG, "评论提交地址为：" + Consts.submitCom);
			fh.post(Consts.submitCom, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							mPullToRefreshView.onHeaderRefreshComplete(); // 刷新笔记列表
							LogU.i(TAG, "评论提交返回的数据:" + t.toString());
							JSONTokener jsonTokener = new JSONTokener(
									t.toString());
							try {
								JSONObject jsonObject = (JSONObject) jsonTokener
										.nextValue();
								String getDataStatus = jsonObject
										.getString("msg");
								// Success is recognized only by the exact message 评论成功!. On
								// success that message is shown, the input is cleared and getData
								// reloads the list so it includes the new comment. Any other
								// message is shown as is, and the typed text is kept for another
								// try.
								if (!FuncUtil.isNullOrEmpty(getDataStatus)
										&& getDataStatus.equals("评论成功!")) {
									FuncUtil.showToast(instance, getDataStatus);
									etComment.setText(""); // 提交成功后，输入框清空
									getData(); // 再次请求列表
								} else {
									FuncUtil.showToast(instance, getDataStatus);
								}
							} catch (Exception e) {
								e.printStackTrace();
								FuncUtil.showToast(instance, "数据异常，请稍后重试...");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A failed request keeps the typed text and does not refresh the list.
							FuncUtil.showToast(instance, "服务器异常，数据提交失败！");
							LogU.i(TAG, "评论提交失败, 返回数据:" + t.toString()
									+ ",strMsg:" + strMsg);
						}
					});
		}
	}

	/** 广播接收者 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the REFRESH_COM_LIST action triggers a reload; any other action is ignored.
			if (intent.getAction().equals(Consts.REFRESH_COM_LIST)) { // 刷新笔记列表
				getData(); // 再次请求列表
				LogU.i(TAG, "广播内刷新数据成功");
			}
		}
	}

	// 销毁Activity, 注销广播接收者=================
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs the registerReceiver call made in initView. Without it, the system reports a
		// leaked receiver once the activity is destroyed.
		if(myReceiver!=null){
			unregisterReceiver(myReceiver);
		}
	}
}
