/*
 * Lists the training courses of one learning path in a ListView, as an alternative to the paged
 * view. initView reads the path id from the intent, shows a loading dialog, and wires up the back
 * button and the row clicks before setData sends the HTTP request. On success the JSON list is
 * parsed into tcListData and handed to LearnPathCourseListAdapter. A row tap opens StudyActivity
 * with the id of the course at that position. tcListData is replaced on every successful response,
 * and the click listener reads it by row position.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.adapter.LearnPathCourseListAdapter;
import com.gallevex.byd_school.entity.TrainCourse;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.MyProgressDialog;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 学习路径的页面（列表样式）
 */
public class LearnPathCourseListStyleActivity extends Activity {
	private MyProgressDialog mDialog;
	private String pathIDStr;
	private String TAG = "LearnPathListActivity";
	private LearnPathCourseListAdapter mAdapter;
	ListView lvPathCourseList;
	/**
	 * Initialized at declaration, so the listeners created in initView can use it as the Context.
	 */
	private LearnPathCourseListStyleActivity instance = this;
	/**
	 * Null until the first successful response; the row click listener indexes into it.
	 */
	private ArrayList<TrainCourse> tcListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_path_course_list_style);
		initView();
	}

	private void initView() {
		pathIDStr = getIntent().getStringExtra("levelPathID");
		mDialog = new MyProgressDialog(instance, getResources().getString(
				R.string.loading_str));
		FuncUtil.showLoadingDialog(mDialog);
		findViewById(R.id.ib_learnPath_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						instance.finish();
					}
				});
		lvPathCourseList = (ListView) findViewById(R.id.lv_learnPath);
		lvPathCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(instance, StudyActivity.class);
				// 将要跳转的信息写入bundle
				Bundle bundle = new Bundle();
				// The row position is used directly as the index into tcListData, the same list
				// that was given to the adapter.
				bundle.putString("lessonID", tcListData.get(position).getTcID());
				bundle.putString("lessonAbs", "（暂无简介）");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		setData();

	}

	private void setData() {
		FinalHttp fh = new FinalHttp();
		LogU.i(TAG, "获取培训课程的路径为:" + Consts.getTrainCoursesByPathID + "?lpathid="
				+ pathIDStr + "&accid=" + FuncUtil.getAccID(instance));
		// Same query as the paged screen: path id and account id appended as the "lpathid" and
		// "accid" parameters.
		fh.get(Consts.getTrainCoursesByPathID + "?lpathid=" + pathIDStr
				+ "&accid=" + FuncUtil.getAccID(instance),
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The dialog is hidden first, so it closes whether or not the parsing
						// below succeeds.
						FuncUtil.hideLoadingDialog(mDialog);
						LogU.i(TAG, "课件列表返回的结果t:" + t.toString());
						JSONTokener jsonTokener = new JSONTokener(t.toString());
						// A fresh list is created on each response, replacing what an earlier
						// response stored.
						tcListData = new ArrayList<TrainCourse>();
						// A missing key, or an answer that isn't the expected JSON, leaves no
						// adapter set, so the list stays empty and cannot be clicked.
						try {
							JSONObject jsonObject = (JSONObject) jsonTokener
									.nextValue();
							String getDataStatus = jsonObject.getString("msg");
							if (FuncUtil.isNotNullNoTrim(getDataStatus)
									&& getDataStatus.equals("success")) {// 如果成功，则返回信息
								String dataList = jsonObject.getString("list");
								// A missing list or the literal "[]" only shows the no-data toast
								// and leaves any previous adapter in place.
								if (!FuncUtil.isNotNullNoTrim(dataList)
										|| dataList.equals("[]")) {
									FuncUtil.showToast(instance, "暂无数据");
								} else {// 数据正常
									jsonTokener = new JSONTokener(dataList);
									JSONArray jsonArr = (JSONArray) jsonTokener
											.nextValue();
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject jsonObj = jsonArr
												.getJSONObject(i);
										TrainCourse tcItem = new TrainCourse();
										tcItem.setTcID(jsonObj.getString("Id"));
										tcItem.setTcName(jsonObj
												.getString("TrainName"));
										tcItem.setTcStatus(jsonObj.getString("AttendStatus"));
										// 增加图片路径
										tcItem.setTcImg(Consts.baseUrlLocal
												+ jsonObj.getString("ImageField"));
								
										tcListData.add(tcItem);
									}
									mAdapter = new LearnPathCourseListAdapter(
											tcListData, instance);
									lvPathCourseList.setAdapter(mAdapter);
								}
							} else {
								// A non-success msg is shown to the user as the server's own text.
								FuncUtil.showToast(instance, getDataStatus);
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
						// On a network or server failure the dialog closes and a toast is shown;
						// the list keeps whatever it had before.
						FuncUtil.hideLoadingDialog(mDialog);
						FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
						LogU.i(TAG, "课件列表返回的结果,失败信息t:" + t.toString());
					}
				});
	}

}
