/*
 * Loads the course questionnaire list for the current lesson and shows it in a list; tapping an
 * entry opens StudyTestActivity for that paper. onCreateView inflates the layout and calls
 * initView, which wires the click listener and then calls setData to start an asynchronous
 * FinalHttp post. The success callback parses the JSON reply into TestOrAsk items, stores them in
 * taList and binds a new TestOrAskAdapter built from that list.
 */
package com.gallevex.byd_school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.adapter.TestOrAskAdapter;
import com.gallevex.byd_school.entity.TestOrAsk;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.JsonUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 课程问卷的Fragment
 */
public class AskPaperFragment extends Fragment {
	private String TAG = "AskPaperFragment";
	private Context instance;
	private ProgressBar pbLoading;
	private ListView lvLessonAsk; // 课程问卷列表
	private TestOrAskAdapter mAdapter; // 问卷或考试列表适配器
	private Button btEnterAct; // 进入考试按钮

	private ArrayList<TestOrAsk> taList; // 考试或问卷的集合

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If inflation or initView throws, the stack trace is printed and null is returned as the
		// view.
		View view = null;
		try {
			view = inflater.inflate(R.layout.fragement_ask_paper, null);
			initView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private void initView(View view) {
		// The host activity is kept as the context for toasts, network checks, the adapter and
		// starting the test activity.
		instance = getActivity();
		pbLoading = (ProgressBar) view.findViewById(R.id.pb_askFrag_loading);
		lvLessonAsk = (ListView) view.findViewById(R.id.lv_askFrag_askList);
		// 设置item点击事件
		lvLessonAsk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes taList directly, which lines up because the adapter is
				// built from that same list in setData.
				Intent mIntent = new Intent(instance, StudyTestActivity.class);
				mIntent.putExtra("paperId", taList.get(position).getTaID());
				mIntent.putExtra("titleStr", "课程问卷");
				instance.startActivity(mIntent);
			}
		});
		setData();
	}

	/** 设置考试或问卷数据方法====================================== */
	private void setData() {

		// Without a network the request is skipped and the spinner is hidden so it does not keep
		// spinning; the list stays empty.
		if (!NetworkUtil.checkNetState(instance)) {
			FuncUtil.showToast(instance, "无可用网络！");
			pbLoading.setVisibility(View.GONE);
		} else {

			final FinalHttp fh = new FinalHttp();
			// All parameters go in the URL query and the post carries no body; for lessonID 5 and
			// account id 9 the URL ends in ?trainId=5&accId=9&level=1. StudyActivity.lessonID is
			// read at the moment the request is made.
			LogU.i(TAG, "课程问卷的地址为:" + Consts.getTestList + "?trainId="
					+ StudyActivity.lessonID + "&accId="
					+ FuncUtil.getAccID(instance) + "&level=1");
			fh.post(Consts.getTestList + "?trainId="
					+ StudyActivity.lessonID + "&accId="
					+ FuncUtil.getAccID(instance) + "&level=1",
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// Hidden before parsing so the spinner goes away whether parsing
							// succeeds or throws.
							pbLoading.setVisibility(View.GONE);
							LogU.i(TAG, "课程问卷列表返回的结果t:" + t.toString());
							JSONTokener jsonTokener = new JSONTokener(
									t.toString());
							try {
								JSONObject jsonObject = (JSONObject) jsonTokener
										.nextValue();
								String getDataStatus = jsonObject
										.getString("msg");
								// Only an exact "success" msg is treated as data; the list field
								// is read back as text and then tokenized a second time into a
								// JSONArray.
								if (FuncUtil.isNotNullNoTrim(getDataStatus)
										&& getDataStatus.equals("success")) {
									String dataList = jsonObject
											.getString("list");
									if (FuncUtil.isNotNullNoTrim(dataList)) {
										JSONTokener jsonTokener1 = new JSONTokener(
												dataList);
										JSONArray jsonArr = (JSONArray) jsonTokener1
												.nextValue();
										// A fresh list replaces any earlier one. If an element
										// lacks Id, PaperName, ExamStatus or MarkMark, the map
										// returns null, toString throws, and the catch below shows
										// the generic error toast.
										taList = new ArrayList<TestOrAsk>();
										for (int i = 0; i < jsonArr.length(); i++) {
											Map<String, Object> resMap = JsonUtil
													.getMap(jsonArr
															.getJSONObject(i)
															.toString());

											TestOrAsk mdItem = new TestOrAsk();
											mdItem.setTaID(resMap.get("Id")
													.toString());
											mdItem.setTaName(resMap.get(
													"PaperName").toString());
											mdItem.setTaStatus(resMap.get(
													"ExamStatus").toString());
											mdItem.setTaPoint(resMap.get(
													"MarkMark").toString());
											taList.add(mdItem);
										}
										mAdapter = new TestOrAskAdapter(taList,
												instance);
										lvLessonAsk.setAdapter(mAdapter);
									}
								} else if (FuncUtil.isNotNullNoTrim(jsonObject
										.getString("msg"))
										&& !jsonObject.getString("msg").equals(
												"暂无数据")) { // 这里是msg提示不为空，也没有提示暂无数据的情况下，才弹吐丝。。。
									// Any other non-empty message is shown to the user, except
									// "暂无数据", which leaves the list empty without a toast.
									FuncUtil.showToast(instance,
											jsonObject.getString("msg"));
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
							// On failure only the spinner is hidden and the error is logged; no
							// toast is shown.
							pbLoading.setVisibility(View.GONE);
							LogU.i(TAG, "课件列表返回的结果,失败信息t:" + t.toString());
						}
					});
		}
	}
}
