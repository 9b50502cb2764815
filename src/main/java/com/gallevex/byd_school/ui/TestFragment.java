/*
 * Lists course exams and opens the one the user taps. When the view is built, setData checks the
 * network and posts to getTestList with StudyActivity.lessonID, the account id and level 2. The
 * JSON reply becomes TestOrAsk items in taList, shown through a TestOrAskAdapter. Tapping a row
 * starts StudyTestActivity with that item's id as paperId, so row positions must match taList.
 * Both the success and failure callbacks hide the progress bar.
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
 * 课程考试fragment
 * 
 */
public class TestFragment extends Fragment {
	private String TAG = "TestFragment";
	private ListView lvLessonTest;
	private Context instance;
	private ProgressBar pbLoading;
	/**
	 * Built only from a successful reply; the click listener indexes it by row position, which
	 * lines up because the adapter is built from this same list.
	 */
	private ArrayList<TestOrAsk> taList;
	private TestOrAskAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			// Inflated with a null parent. An exception during inflation or setup is only printed,
			// and if inflation itself fails the method returns a null view.
			view = inflater.inflate(R.layout.fragement_test, null);
			initView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private void initView(View view) {
		// The host activity; it serves as the Context for toasts, the adapter and starting the
		// exam screen.
		instance = this.getActivity();
		pbLoading = (ProgressBar) view
				.findViewById(R.id.pb_testFrag_loading);
		lvLessonTest = (ListView) view
				.findViewById(R.id.lv_testFrag_testList);
		lvLessonTest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(instance, StudyTestActivity.class);
				// The item's taID becomes the paperId extra that StudyTestActivity places in the
				// exam URL.
				mIntent.putExtra("paperId", taList.get(position).getTaID());
				mIntent.putExtra("titleStr", "课程考试");
				instance.startActivity(mIntent);
			}
		});
		setData();
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// With no network, no request is made and the spinner is hidden, so the list stays empty.
		if (!NetworkUtil.checkNetState(instance)) {
			FuncUtil.showToast(instance, "无可用网络！");
			pbLoading.setVisibility(View.GONE);
		} else {
			FinalHttp fh = new FinalHttp();
			LogU.i(TAG, "课程考试的地址为:" + Consts.getTestList + "?trainId="
					+ StudyActivity.lessonID + "&accId="
					+ FuncUtil.getAccID(instance) + "&level=2");
			// All parameters travel in the query string of a POST that has no body; level=2 is
			// fixed for this list.
			fh.post(Consts.getTestList + "?trainId="
					+ StudyActivity.lessonID + "&accId="
					+ FuncUtil.getAccID(instance) + "&level=2",
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// Hidden before parsing, so the spinner goes away even when the reply
							// cannot be read.
							pbLoading.setVisibility(View.GONE);
							LogU.i(TAG, "课程考试列表返回的结果t:" + t.toString());
							JSONTokener jsonTokener = new JSONTokener(t
									.toString());
							try {
								JSONObject jsonObject = (JSONObject) jsonTokener
										.nextValue();
								String getDataStatus = jsonObject
										.getString("msg");
								// Only a msg equal to success leads on to parsing list. Any other
								// msg is shown as a toast, except the no-data message, which stays
								// silent.
								if (FuncUtil.isNotNullNoTrim(getDataStatus)
										&& getDataStatus.equals("success")) {
									String dataList = jsonObject
											.getString("list");
									// The list value is read as a string and parsed a second time
									// as a JSON array; if that string is empty, no adapter is set.
									if (FuncUtil.isNotNullNoTrim(dataList)) {
										JSONTokener jsonTokener1 = new JSONTokener(
												dataList);
										JSONArray jsonArr = (JSONArray) jsonTokener1
												.nextValue();
										taList = new ArrayList<TestOrAsk>();
										for (int i = 0; i < jsonArr.length(); i++) {
											// Each array element is turned into a map through
											// JsonUtil.getMap, and the four fields are read from
											// it with toString().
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
										lvLessonTest.setAdapter(mAdapter);
									}

								} else {
									if (FuncUtil.isNotNullNoTrim(jsonObject
											.getString("msg"))
											&& !jsonObject.getString("msg")
													.equals("暂无数据")) {
										FuncUtil.showToast(instance,
												jsonObject.getString("msg"));
									}

								}
							} catch (Exception e) {
								// Covers unparsable JSON, a missing msg or list key, and a reply
								// that is not an object, because all the casts sit inside this
								// try.
								FuncUtil.showToast(instance, "数据异常，请稍后重试...");
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							pbLoading.setVisibility(View.GONE);
							// On failure the request is only logged; no toast is shown.
							LogU.i(TAG, "课件列表返回的结果,失败信息t:" + t.toString());
						}

					});
		}
	}
}
