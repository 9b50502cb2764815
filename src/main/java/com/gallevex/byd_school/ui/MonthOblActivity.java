/*
 * Shows the current account's required lessons, grouped under month headings with the newest year
 * and month first. getData requests the list for the stored account ID and parses the JSON reply
 * into MonthObl items. setFormatData groups those items under header entries, and the result is
 * handed to a MonthOblAdapter on the ListView. Tapping a row opens StudyActivity with that row's
 * ID and overview. Pulling down sends the request again, while pulling up only ends the footer
 * animation after one second. The error paths set an adapter built from null in place of the list.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.adapter.MonthOblAdapter;
import com.gallevex.byd_school.entity.MonthObl;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.MyProgressDialog;
import com.gallevex.byd_school.utils.NetworkUtil;
import com.gallevex.byd_school.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The Comparator is used only by setFormatData, which passes fresh instances to TreeSet so that
 * years and months sort in descending order.
 */
public class MonthOblActivity extends Activity implements Comparator{
	
	/**
	 * Set to this in initView and used as the Context inside the anonymous listeners and HTTP
	 * callbacks.
	 */
	private MonthOblActivity instance;
	private MyProgressDialog mDialog;
	private PullToRefreshView mPullToRefreshView;
	private ImageButton ibBack;
	private ListView lvMonthObl;
	private MonthOblAdapter mAdapter;
	/**
	 * Holds the grouped month header entries built by setFormatData, not the raw parsed items.
	 */
	private ArrayList<MonthObl> listData;
	private RelativeLayout rlParent;
	
	private String TAG = "MonthOblActivity";
	
	/**
	 * Raw items from the latest parsed response, rebuilt on each successful fetch.
	 */
	protected ArrayList<MonthObl> moList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_obl);
		
		initView();
	}

	private void initView() {
		instance = this;
		// The dialog is shown before the first request and hidden by every branch of getData,
		// including the offline branch.
		mDialog = new MyProgressDialog(instance, getResources().getString(R.string.loading_str));
		FuncUtil.showLoadingDialog(mDialog);
		
		rlParent = (RelativeLayout)findViewById(R.id.rl_monthObl_parent);
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.pullToRefresh_monthObl);
		mPullToRefreshView.setFooter(true);
		ibBack = (ImageButton) findViewById(R.id.ib_monthObl_back);
		ibBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvMonthObl = (ListView)findViewById(R.id.lv_monthObj_pslv);
		
		lvMonthObl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					LogU.i(TAG, "try中");
					Intent intent = new Intent(instance, StudyActivity.class);
					Bundle bundle = new Bundle();
					// Reads from mAdapter, which is assigned only after a successful parse; the
					// catch below logs any exception raised here.
					bundle.putString("lessonID", mAdapter.getItem(position).getMoID());
					bundle.putString("lessonAbs", mAdapter.getItem(position).getMoOverView());
					intent.putExtras(bundle);
					startActivity(intent);
				}catch (Exception e) {
					LogU.i(TAG, "出错辣e:" + e);
					e.printStackTrace();
				}
			}
		});
		// The first fetch starts here, so the list loads without a pull gesture.
		getData();
		
		//下拉刷新
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				getData();
			}
		});
		//上拉加载更多
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(final PullToRefreshView view) {
				// Pulling up loads nothing; it only finishes the footer animation after 1000 ms.
				view.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mPullToRefreshView.onFooterRefreshComplete();
						
					}
				}, 1000);
			}
		});
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		// When offline, no request is sent: the header refresh and dialog are ended, a toast is
		// shown, and the current adapter is left as it is.
		if(!NetworkUtil.checkNetState(instance)){
			mPullToRefreshView.onHeaderRefreshComplete();
			FuncUtil.hideLoadingDialog(mDialog);
			FuncUtil.showToast(instance, "无可用网络！");
		} else {
			FinalHttp fh = new FinalHttp();
			LogU.i(TAG, "当月必修列表访问的路径为：" + Consts.getMonthOblList + FuncUtil.getAccID(instance));
			fh.get(Consts.getMonthOblList + FuncUtil.getAccID(instance), new AjaxCallBack<Object>() {
				
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The dialog and header refresh are stopped before parsing, so they still end
					// if parsing throws.
					FuncUtil.hideLoadingDialog(mDialog);
					mPullToRefreshView.onHeaderRefreshComplete();
					LogU.i(TAG, "当月必修列表返回的界面:" + t.toString());
					JSONTokener jsonTokener = new JSONTokener(t.toString());
					try {
						// If the body is not a JSON object, the cast throws and the outer catch
						// shows the "data error" toast.
						JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
						String getDataStatus = jsonObject.getString("msg");
						// Only a msg of exactly "success" counts as success; any other msg is
						// shown to the user as a toast in the else branch.
						if(!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("success")) {
							// A count of "0" means no lessons, and the list is set to an empty
							// adapter.
							if(jsonObject.getString("count").equals("0")) {
								FuncUtil.showToast(instance, "暂无数据！");
								lvMonthObl.setAdapter(new MonthOblAdapter(null, instance));
							}
							else{
								String moListStr = jsonObject.getString("list");
								if(FuncUtil.isNotNullNoTrim(moListStr)) {
									moList = new ArrayList<MonthObl>();
									JSONTokener jsonTokener1 = new JSONTokener(moListStr);
									JSONArray jsonArr = (JSONArray)jsonTokener1.nextValue();
									try {
										for (int i = 0; i < jsonArr.length(); i++) {
											MonthObl moItem = new MonthObl();
											JSONObject jsonObj = jsonArr.getJSONObject(i);
											// Every field is read with getString, so one missing
											// key in any element throws and the catch below
											// empties the whole list. Month fills both the
											// belonging month and the required month.
											moItem.setMoID(jsonObj.getString("Id"));//课程ID
											moItem.setMoAttendId(jsonObj.getString("AttendId"));
											moItem.setMoImg(jsonObj.getString("ImageField"));//课程图片
											moItem.setMoTitle(jsonObj.getString("TrainName"));//课程名
											moItem.setMoBelongMonth(jsonObj.getString("Month"));//课程所属的月份
											moItem.setMoMonth(jsonObj.getString("Month"));//必修月份
											moItem.setMoYear(jsonObj.getString("Year"));
											moItem.setMoOverView(jsonObj.getString("TrainContent"));// 课程描述
											moItem.setMoStatus(jsonObj.getString("AttendStatus"));
											moList.add(moItem);
										}
										// Grouping can also throw if Year or Month is not an
										// integer, which is handled by the same catch.
										listData = setFormatData(moList);
										mAdapter = new MonthOblAdapter(listData, instance);
										lvMonthObl.setAdapter(mAdapter);
									} catch (Exception e) {
										e.printStackTrace();
										lvMonthObl.setAdapter(new MonthOblAdapter(null, instance));
										LogU.i(TAG, "--------解析出错, catch中");
									}
								}
								else{
									FuncUtil.showToast(instance, "暂无数据！");
									lvMonthObl.setAdapter(new MonthOblAdapter(null, instance));
								}
								
							}
						}
						else {
							lvMonthObl.setAdapter(new MonthOblAdapter(null, instance));
							String infoStr = jsonObject.getString("msg");
							FuncUtil.showToast(instance, infoStr);
						}
								
					} catch (Exception e) {
						e.printStackTrace();
						lvMonthObl.setAdapter(new MonthOblAdapter(null, instance));
						FuncUtil.showToast(instance, "数据异常，请稍后重试...");
					}
					
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					FuncUtil.hideLoadingDialog(mDialog);
					mPullToRefreshView.onHeaderRefreshComplete();
					lvMonthObl.setAdapter(new MonthOblAdapter(null, instance));
					FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
					LogU.i(TAG, "获取新闻列表失败, 返回数据:" + t.toString() + ",strMsg:" + strMsg);
				}
			});			
		}
	}
	/**
	 * 处理并设置数据的展示格式
	 *  1、针对收获的年份进行排序，即可以得到由近到远的年份
	 *  2、在得到的年份的基础上，在每一个的年份的基础上在对得到的月份进行相同的排序
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected ArrayList<MonthObl> setFormatData(
			ArrayList<MonthObl> moListData) {
		
		// The TreeSet sorts years in descending order and merges duplicates. For example, items
		// with year/month 6/5, 5/12, 5/3 and 5/3 give years {6, 5}. Year 6 yields the header "5月份"
		// with one item. Year 5 yields "12月份" with one item, then "3月份" with two.
		TreeSet yearSet = new TreeSet(new MonthOblActivity());//按降序排列
		for (int i = 0; i < moListData.size(); i++) {
			// Integer.parseInt throws NumberFormatException on a non-numeric Year, and that
			// exception reaches the caller's catch.
			yearSet.add(Integer.parseInt(moListData.get(i).getMoYear()));
		}
		LogU.i(TAG, "yearSet的长度为：" + yearSet.size());
		Iterator<Integer> iteratorYear = yearSet.iterator();//int类型的年份
		ArrayList<MonthObl> moDataList = new ArrayList<MonthObl>();
		// The loop runs yearSet.size() times, so each next() call matches exactly one element of
		// the set.
		for (int i = 0; i < yearSet.size(); i++) {
			LogU.i(TAG, "进入年循环");
			int cacheYearData = iteratorYear.next().intValue();
			LogU.i(TAG, "---->循环中所得年份为:" + cacheYearData);
			
			//月份排序
			TreeSet monSet = new TreeSet(new MonthOblActivity());//按降序排列
			for (int j = 0; j < moListData.size(); j++) {
				// Each year makes its own pass over every item to collect the distinct months for
				// that year.
				if(moListData.get(j).getMoYear().equals(String.valueOf(cacheYearData))) {
					monSet.add(Integer.parseInt(moListData.get(j).getMoMonth()));
				}
			}
			Iterator<Integer> iteratorMon = monSet.iterator();//int类型的月份
			for (; iteratorMon.hasNext();) {
				int cacheMonData = iteratorMon.next().intValue();
				LogU.i(TAG, "====>循环中所得月份为:" + cacheMonData);
				// The header label holds only the month number, so the same month in two years
				// produces two headers with the same text.
				MonthObl mMo = new MonthObl(cacheMonData+"月份");
				// This is a third pass over all items; it adds to the current header each item
				// whose year and month both match.
				for (int jjj = 0; jjj < moListData.size(); jjj++) {
					if(moListData.get(jjj).getMoYear().equals(String.valueOf(cacheYearData))
							&& moListData.get(jjj).getMoMonth().equals(String.valueOf(cacheMonData))) {
						LogU.i(TAG, "相等辣1：" + moListData.get(jjj).getMoMonth());
						mMo.addItem(moListData.get(jjj));
					}
					else {
						LogU.i(TAG, "不相等" + jjj);
					}
				}
				moDataList.add(mMo);
			}
		}
		return moDataList;
	}
	private void setTestData() {
		listData = getTestData();
		for (int i = 0; i < listData.size(); i++) {
			LogU.i(TAG, "遍历集合：" + listData.get(i).toString());
		}
		mAdapter = new MonthOblAdapter(listData, instance);
		lvMonthObl.setAdapter(mAdapter);
	}
	private ArrayList<MonthObl> getTestData() {
		ArrayList<MonthObl> moList = new ArrayList<MonthObl>();
		MonthObl mMo1 = new MonthObl("3月份");
		
		for (int i = 0; i < 3; i++) {
			mMo1.addItem(new MonthObl("3月份", null, "title"+i, "我是概要，哦哦" + i, "completed"));
		}
		
		MonthObl mMo2 = new MonthObl("5月份");
		for (int i = 0; i < 4; i++) {
			mMo2.addItem(new MonthObl("5月份", null, "title" + i, "我是概要，哦哦" + i, "uncompleted"));
		}
		
		MonthObl mMo3 = new MonthObl("6月份");
		for (int i = 0; i < 6; i++) {
			mMo3.addItem(new MonthObl("6月份", null, "title" + i, "我是概要，哦哦" + i, "completed"));
		}
		
		MonthObl mMo4 = new MonthObl("7月份");
		for (int i = 0; i < 7; i++) {
			mMo4.addItem(new MonthObl("7月份", null, "title" + i, "我是概要，哦哦" + i, "uncompleted"));
		}
		moList.add(mMo1);
		moList.add(mMo2);
		moList.add(mMo3);
		moList.add(mMo4);
		return moList;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Subtracting o1 from o2 sorts larger values first. For example, compare(3, 5) = 2, so 5
		// is placed before 3.
		return ((Integer)o2).intValue() - ((Integer)o1).intValue();
	}
}
