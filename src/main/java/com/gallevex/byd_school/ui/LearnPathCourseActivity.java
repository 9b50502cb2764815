/*
 * Shows the training courses of one learning path as swipeable pages, one card per course, with a
 * "page / total" label and left and right arrows. initView reads the path id from the intent,
 * shows a loading dialog, and wires up the arrows, the back button and the page listener. It then
 * calls setData, which requests the course list over HTTP. The success callback parses the JSON
 * into TrainCourse objects, stores the count in coursePageNum and installs MyPagerAdapter. The
 * adapter, the page listener and onClick all read coursePageNum, so the count must be set before
 * the adapter. Each card's button opens StudyActivity with that course's id.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.TrainCourse;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.MyProgressDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 学习路径展示界面
 */
public class LearnPathCourseActivity extends Activity implements
		View.OnClickListener {

	private ViewPager pager;
	private TextView tvPageIndex;
	private ImageView ivToLeft, ivToRight;
	private ImageButton ibBack;
	/**
	 * Holds this Activity so the anonymous callbacks and the inner adapter can pass it as a
	 * Context.
	 */
	private LearnPathCourseActivity instance;
	private TextView tvShow;
	private ImageView ivItemBg, ivStatus;
	private Button btStartStudy;
	private LayoutInflater mLi;
	/**
	 * Pool of page views handed back by destroyItem; instantiateItem takes from the front of it
	 * before inflating a new view.
	 */
	private List<View> mViewList = new ArrayList<View>();
	private View mCurrentView;
	/**
	 * Starts at 1, so the label reads "x / 1" until data arrives; on success it becomes the array
	 * length and serves as the adapter's page count.
	 */
	private int coursePageNum = 1;
	private MyProgressDialog mDialog;
	private String pathIDStr;
	private String TAG = "LearnPathCourseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_path_activity);
		initView();
	}

	private void initView() {
		instance = this;
		// If the extra is missing this is null, and the string concatenation in setData then puts
		// the text "null" into the query.
		pathIDStr = getIntent().getStringExtra("levelPathID");
		mDialog = new MyProgressDialog(instance, getResources().getString(
				R.string.loading_str));
		// The dialog stays up until either the success callback or the failure callback of setData
		// hides it.
		FuncUtil.showLoadingDialog(mDialog);
		tvPageIndex = (TextView) this.findViewById(R.id.tv_lpCoursePath_pageNum);
		ivToLeft = (ImageView) this.findViewById(R.id.iv_lpCoursePath_toLeft);
		ivToRight = (ImageView) this.findViewById(R.id.iv_lpCoursePath_toRight);
		// 默认显示第一页，所以向左图标开始为不显示状态
		ivToLeft.setVisibility(View.INVISIBLE);

		ivToLeft.setOnClickListener(this);
		ivToRight.setOnClickListener(this);
		ibBack = (ImageButton) this.findViewById(R.id.ib_lpCoursePath_back);
		ibBack.setOnClickListener(this);
		pager = (ViewPager) this.findViewById(R.id.vp_lpCoursePath);
		pager.setOffscreenPageLimit(268);
		pager.setPageMargin(100);
		// 用于监听viewPager中当前页面的改变
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 改变显示页数中数字的变化
				tvPageIndex.setText(position + 1 + " / "
						+ coursePageNum);
				// Example with 5 courses: position 0 shows "1 / 5" and hides the left arrow;
				// position 4 shows "5 / 5" and hides the right arrow.
				ivToLeft.setVisibility((position + 1) == 1 ? View.INVISIBLE
						: View.VISIBLE);
				ivToRight.setVisibility((position + 1) == coursePageNum ? View.INVISIBLE
						: View.VISIBLE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mLi = LayoutInflater.from(instance);

		setData();

	}

	private void setData() {
		FinalHttp fh = new FinalHttp();
		LogU.i(TAG, "获取培训课程的路径为:" + Consts.getTrainCoursesByPathID + "?lpathid="
				+ pathIDStr + "&accid=" + FuncUtil.getAccID(instance));
		// The URL is the base address plus "?lpathid=" and the path id plus "&accid=" and the
		// account id; the callback runs once the request finishes.
		fh.get(Consts.getTrainCoursesByPathID + "?lpathid=" + pathIDStr
				+ "&accid=" + FuncUtil.getAccID(instance),
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The dialog is hidden before parsing, so it closes even when the parsing
						// below throws into the catch.
						FuncUtil.hideLoadingDialog(mDialog);
						LogU.i(TAG, "课件列表返回的结果t:" + t.toString());
						JSONTokener jsonTokener = new JSONTokener(t.toString());
						ArrayList<TrainCourse> tcListData = new ArrayList<TrainCourse>();
						try {
							JSONObject jsonObject = (JSONObject) jsonTokener
									.nextValue();
							// getString throws if "msg" is absent, which lands in the catch and
							// its generic error toast.
							String getDataStatus = jsonObject.getString("msg");
							if (FuncUtil.isNotNullNoTrim(getDataStatus)
									&& getDataStatus.equals("success")) {// 如果成功，则返回信息
								String dataList = jsonObject.getString("list");
								// A missing list or the literal "[]" only shows the no-data toast;
								// no adapter is set, so the pager stays empty.
								if (!FuncUtil.isNotNullNoTrim(dataList)
										|| dataList.equals("[]")) {
									FuncUtil.showToast(instance, "暂无数据");
								} else {// 数据正常
									jsonTokener = new JSONTokener(dataList);
									JSONArray jsonArr = (JSONArray) jsonTokener
											.nextValue();
									// This must be assigned before the adapter is created, because
									// getCount returns this field rather than tcList.size().
									coursePageNum = jsonArr
											.length();
									tvPageIndex
											.setText("1 / "
													+ coursePageNum);
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject jsonObj = jsonArr
												.getJSONObject(i);
										TrainCourse tcItem = new TrainCourse();
										tcItem.setTcID(jsonObj
												.getString("Id"));
										tcItem.setTcName(jsonObj
												.getString("TrainName"));
										tcItem.setTcStatus(jsonObj.getString("AttendStatus"));
										// 增加图片路径
										tcItem.setTcImg(Consts.baseUrlLocal
												+ jsonObj.getString("ImageField"));
										
										tcListData.add(tcItem);
									}
									MyPagerAdapter adapter = new MyPagerAdapter(
											tcListData);
									pager.setAdapter(adapter);
								}
							} else {
								// Any msg other than "success" is shown to the user exactly as the
								// server sent it.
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
						FuncUtil.hideLoadingDialog(mDialog);
						FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
						LogU.i(TAG, "课件列表返回的结果,失败信息t:" + t.toString());
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_lpCoursePath_back:
			instance.finish();
			break;
		case R.id.iv_lpCoursePath_toLeft:
			// Only pages left when the current index is above 0.
			if ((pager.getCurrentItem() - 1) != -1) {
				pager.setCurrentItem(pager.getCurrentItem() - 1);// 往左翻
			}
			break;
		case R.id.iv_lpCoursePath_toRight:
			// Pages right by one; on the last page onPageSelected has already hidden this arrow.
			if (pager.getCurrentItem() < coursePageNum) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);// 往右翻
			}
			break;
		default:
			break;
		}
	}

	// 页卡内容
	class MyPagerAdapter extends PagerAdapter {

		ArrayList<TrainCourse> tcList;

		public MyPagerAdapter(ArrayList<TrainCourse> tcList) {
			this.tcList = tcList;
		}

		// 页卡数
		@Override
		public int getCount() {
			// The page count comes from the outer coursePageNum, which setData sets to the list
			// length before this adapter exists.
			return coursePageNum;
		}

		// 记录当前显示的页面
		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			// Records the page the ViewPager currently shows into the activity's mCurrentView,
			// which getPrimaryItem returns.
			mCurrentView = (View) object;
		}

		// 获取当前选定页。
		public View getPrimaryItem() {
			return mCurrentView;
		}

		// 按照instantiateItem的返回值来判断视图对象。
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 当前position对应的view容器，将该容器返回，添加到viewpager中
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view;
			// 若果mViewList为空，则创建新的view，否则集合首位出集合，添加view
			if (mViewList.isEmpty()) {
				view = mLi
						.inflate(R.layout.learn_path_item_view, null);
				tvShow = (TextView) view.findViewById(R.id.tv_lpCoursePath_title);
				ivItemBg = (ImageView) view.findViewById(R.id.iv_lpCoursePath_titleBg);
				ivStatus = (ImageView) view.findViewById(R.id.iv_lpCoursePath_status);
				btStartStudy = (Button) view.findViewById(R.id.bt_lpCoursePath_startStudy);
				tvShow.setText(tcList.get(position).getTcName());
				
				//Picasso.with是异步的一个请求
				Picasso.with(instance).load(tcList.get(position).getTcImg())
						.placeholder(R.drawable.icon_stub) //占位图片
						.error(R.drawable.empty_img) //出错图片
						.into(ivItemBg);// 将请求结果设置到view中去 
				// An AttendStatus of "1" shows the status icon; any other value hides it with GONE
				// so it takes no space.
				if(tcList.get(position).getTcStatus().equals("1")){
					ivStatus.setVisibility(View.VISIBLE);
				}else{
					ivStatus.setVisibility(View.GONE);
				}
				btStartStudy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Uses the captured final position to pick this card's course id; the
						// abstract is always the fixed placeholder text.
						Intent intent = new Intent(instance, StudyActivity.class);
						// 将要跳转的信息写入bundle
						Bundle bundle = new Bundle();
						bundle.putString("lessonID",
								tcList.get(position).getTcID());
						bundle.putString("lessonAbs", "（暂无简介）");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			} else {
				view = mViewList.remove(0);
			}

			container.addView(view);
			return view;
		}

		// 将移除的View对象放入集合以便复用
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			View view = (View) object;
			// The view goes into the pool, where the next instantiateItem call picks it up instead
			// of inflating a new one.
			mViewList.add(view); // 放入集合等待添加

		}
	}

}
