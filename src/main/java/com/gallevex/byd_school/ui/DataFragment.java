/*
 * Shows the course items of the lesson in StudyActivity.lessonID as a list and drives which item
 * StudyActivity plays. The list is fetched by an HTTP GET when the view is built and again on each
 * pull-down refresh, then parsed from JSON into StudyData entries for MyDataAdapter. The playing
 * item lives in StudyActivity's static fields (ID, URL, name, type), which this fragment writes
 * before calling playData. On the first load the first entry becomes the default and starts
 * playing; a later tap first saves and posts progress for the previous item, then switches.
 */
package com.gallevex.byd_school.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.adapter.MyDataAdapter;
import com.gallevex.byd_school.entity.StudyData;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.JsonUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.NetworkUtil;
import com.gallevex.byd_school.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DataFragment extends Fragment {

	private PullToRefreshView mPullToRefreshView;
	private MyDataAdapter mAdapter;
	private ArrayList<StudyData> mdList;
	/** listView显示课程课件列表 */
	private ListView lvDataList;
	/** 获取当前选中的item */
	private int selectedPosition;
	private ProgressBar pbLoading;
	private Context instance;
	private String TAG = "DataFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			// Inflated with no parent; any failure here is only printed, so this method can return
			// null.
			view = inflater.inflate(R.layout.fragement_data, null);
			initView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private void initView(View view) {
		// Must be set before getStudyDataUrl, which uses it for the network check, the account ID
		// and toasts.
		instance = getActivity();
		pbLoading = (ProgressBar) view.findViewById(R.id.pb_dataFrag_loading);

		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pullToRefresh_videoData);
		// Only the header refresh is used; the footer is disabled.
		mPullToRefreshView.setFooter(false);
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Passing false keeps the item that is playing and the highlighted row.
						getStudyDataUrl(false);

					}
				});

		lvDataList = (ListView) view.findViewById(R.id.lv_dataFragment_dataList);
		lvDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept so a refresh, which builds a new adapter, can highlight the same row again.
				selectedPosition = position;
				mAdapter.setSelectItem(position);
				mAdapter.notifyDataSetChanged();

				setDataInfoToShow(position);

			}
		});

		getStudyDataUrl(true);
	}

	protected void setDataInfoToShow(int position) {
		// Tapping the item that is already playing changes nothing and only logs the current
		// state.
		if (!StudyActivity.playingDataID.equals(mdList.get(position)
				.getSdID())) {
			
			// 如果上一个课件是视频格式的话 获取上一个视频的时间戳便于post到服务器
			if (StudyActivity.playingDataType.equals("视频")) {
				// 获取上一个视频的当前播放时间戳
				StudyActivity.instance.saveTimeStampToSP();
			}
			// 向服务器post 当前时间戳 以及 当前课件id
			StudyActivity.instance.sendTimeToService();

			// 课件地址为空时不切换
			if (mdList.get(position).getSdAddress()
					.equals(Consts.baseUrlLocal + "null")
					|| mdList.get(position).getSdAddress()
							.equals(Consts.baseUrlLocal)) {

				FuncUtil.showToast(instance, "课件地址为空！");
				// Progress was already posted above, but the playing fields are left unchanged.
				return;
			} 
			// playData reads these static fields, so they must be set before it is called.
			StudyActivity.playingDataUrl = mdList.get(position).getSdAddress();
			StudyActivity.playingDataID = mdList.get(position).getSdID();
			StudyActivity.playingDataName = mdList.get(position).getSdName();


			// 根据选中课件的类型设置播放类型
			if (mdList.get(position).getSdType().equals("视频")) {
				StudyActivity.playingDataType = "视频";
				LogU.i(TAG, "第一个课件是视频格式");
			} else {
				StudyActivity.playingDataType = "pdf";
				LogU.i(TAG, "第一个课件是pdf格式");
			}
			
			StudyActivity.instance.playData();

		} else {
			LogU.i(TAG, "点击的和播放的是同一个课件哟~亲~");
		}
		LogU.i(TAG,
						"当前播放的课程id为:.lessonID:"
								+ StudyActivity.lessonID);
		LogU.i(TAG,
				"当前播放的课件id:.playingDataID:" + StudyActivity.playingDataID);
		LogU.i(TAG, "当前播放的课件name:.playingDataName:"
				+ StudyActivity.playingDataName);
		LogU.i(TAG,
				"当前播放的课件url:.playingDataUrl:" + StudyActivity.playingDataUrl);
		LogU.i(TAG, "当前播放的课件类型:.playingDataType:"
				+ StudyActivity.playingDataType);

	}

	/**
	 * 调用课证的课件列表接口获取相应课件信息
	 * @param isFirstLoad 为true时默认播放第一个课件
	 */
	private void getStudyDataUrl(final boolean isFirstLoad) {
		// Without a network, the refresh spinner and progress bar are still cleared so the UI does
		// not stay busy.
		if (!NetworkUtil.checkNetState(instance)) {
			mPullToRefreshView.onHeaderRefreshComplete();
			FuncUtil.showToast(instance, "无可用网络！");
			pbLoading.setVisibility(View.GONE);
		} else {
			FinalHttp fh = new FinalHttp();
			// The request sends the lesson ID as trainId and the account ID as accId.
			fh.get(Consts.getDataUrlById + "?trainId=" + StudyActivity.lessonID
					+ "&accId=" + FuncUtil.getAccID(instance),
					new AjaxCallBack<Object>() {

						public void onSuccess(Object t) {
							super.onSuccess(t);
							// The spinner and progress bar are cleared before parsing, so they
							// stop even if parsing throws.
							mPullToRefreshView.onHeaderRefreshComplete();
							pbLoading.setVisibility(View.GONE);
							LogU.i(TAG, "课件列表返回的结果t:" + t.toString());
							JSONTokener jsonTokener = new JSONTokener(
									t.toString());
							try {
								JSONObject jsonObject = (JSONObject) jsonTokener
										.nextValue();
								String getDataStatus = jsonObject
										.getString("msg");
								// Only a msg of exactly success is parsed; any other msg is shown
								// to the user as a toast.
								if (FuncUtil.isNotNullNoTrim(getDataStatus)
										&& getDataStatus.equals("success")) {
									// 获得课件列表
									String dataList = jsonObject
											.getString("list");
									// When list is empty, the previous list and adapter stay on
									// screen.
									if (FuncUtil.isNotNullNoTrim(dataList)) {
										JSONTokener jsonTokener1 = new JSONTokener(
												dataList);
										JSONArray jsonArr = (JSONArray) jsonTokener1
												.nextValue();
										// Each load replaces the list instead of appending to it.
										mdList = new ArrayList<StudyData>();

										for (int i = 0; i < jsonArr.length(); i++) {
											Map<String, Object> resMap = JsonUtil
													.getMap(jsonArr
															.getJSONObject(i)
															.toString());
											// Only the first entry, and only on the first load,
											// becomes the default item; playData runs inside the
											// loop, before the list and adapter are built.
											if (isFirstLoad && i == 0 ) {
												// 第一个课件作为默认播放的课件
												if ((Consts.baseUrlLocal + resMap.get("CourseAddr")
														.toString()).equals(Consts.baseUrlLocal + "null")
														|| (Consts.baseUrlLocal + resMap.get("CourseAddr")
																.toString())
																.equals(Consts.baseUrlLocal)) {
													// With no address, the URL is cleared, but the ID,
													// name and type are still set and playData is still
													// called.
													StudyActivity.playingDataUrl = null;
													FuncUtil.showToast(instance, "课件地址为空！");
												}else{
													StudyActivity.playingDataUrl = Consts.baseUrlLocal
															+ resMap.get("CourseAddr").toString();
												}

												StudyActivity.playingDataID = resMap
														.get("Id").toString();
												StudyActivity.playingDataName = resMap
														.get("CourseName").toString();
												// 第一个课件类型
												if (resMap.get("CourseType")
														.toString().equals("视频")) {
													StudyActivity.playingDataType = "视频";
													LogU.i(TAG, "第一个课件是视频格式");
												} else {
													StudyActivity.playingDataType = "pdf";
													LogU.i(TAG, "第一个课件是pdf格式");
												}
												LogU.i(TAG, "当前播放的课程id为:.lessonID:"
																+ StudyActivity.lessonID);
												LogU.i(TAG, "当前播放的课件id:.playingDataID:"
														+ StudyActivity.playingDataID);
												LogU.i(TAG, "当前播放的课件name:.playingDataName:"
														+ StudyActivity.playingDataName);
												LogU.i(TAG, "当前播放的课件url:.playingDataUrl:"
														+ StudyActivity.playingDataUrl);
												
												//形参决定不用调，只用在刚进入页面默认播放第一个课件用
												StudyActivity.instance.playData();
											}		
											StudyData mdItem = new StudyData();
											mdItem.setSdID(resMap.get("Id")
													.toString());
											mdItem.setSdName(resMap.get(
													"CourseName").toString());
											mdItem.setSdType(resMap.get(
													"CourseType").toString());
											// The prefix is added here so the empty-address checks
											// in setDataInfoToShow match.
											mdItem.setSdAddress(Consts.baseUrlLocal
													+ resMap.get("CourseAddr")
															.toString());
											mdItem.setSdTotalTime(resMap.get(
													"CourseTime").toString());
											mdItem.setSdScanTime(resMap.get(
													"JinDu").toString());
											mdList.add(mdItem);
										}
										
										LogU.i(TAG, "(默认的)正在播放的课程课件ID为："+StudyActivity.playingDataID);

										// A new adapter starts with no row highlighted.
										mAdapter = new MyDataAdapter(mdList,
												instance);
										lvDataList.setAdapter(mAdapter);
										
										
										// For example, after tapping row 2 and pulling to refresh,
										// row 2 is highlighted again in the new adapter.
										if(!isFirstLoad){
											mAdapter.setSelectItem(selectedPosition);
											mAdapter.notifyDataSetChanged();
										}
										

									}

								} else {

									FuncUtil.showToast(instance,
											jsonObject.getString("msg"));
								}

							} catch (Exception e) {
								// A malformed body, a wrong JSON type or a missing key all end
								// here with one generic toast.
								FuncUtil.showToast(instance, "数据异常，请稍后重试...");
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A failed request also ends the refresh and hides the progress bar.
							mPullToRefreshView.onHeaderRefreshComplete();
							pbLoading.setVisibility(View.GONE);
							FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
							LogU.i(TAG, "课件列表返回的结果,失败信息t:" + t.toString());
						}

					});

		}

	}

}
