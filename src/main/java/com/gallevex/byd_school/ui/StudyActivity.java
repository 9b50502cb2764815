/*
 * Runs one lesson's study screen. The top area plays a video or shows PDF download progress, a
 * four-page ViewPager sits below it, and a Chronometer shows the time spent on the current item.
 * State is shared through public static fields: instance, lessonID and the playing* values, which
 * initView resets for each new screen. playData picks video or PDF from playingDataType and starts
 * timing. sendTimeToService posts the elapsed seconds and restarts timing; it runs on onStop and
 * when the PDF reader's close broadcast arrives. Video positions are saved per account and item on
 * onPause, and restored the next time that item plays.
 */
package com.gallevex.byd_school.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.service.DownloadService;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 课程学习：上方播放视频或下载/打开pdf，下方为简介、课件、考试、问卷四个页面。
 * DataFragment 写入 playing* 后调用 playData()。
 */
public class StudyActivity extends FragmentActivity implements View.OnClickListener {
	private String TAG = "StudyActivity";
	/**
	 * Set in initView and never cleared; mDismissHandler checks it for null before touching any
	 * view.
	 */
	public static StudyActivity instance;
	public static String lessonID;
	/**
	 * Empty strings rather than null, so the equals calls on playingDataType and the URL check
	 * work before any item is chosen.
	 */
	public static String playingDataID = "";
	public static String playingDataName = "";
	public static String playingDataUrl = "";
	public static String playingDataType = "";
	/** DownloadService 的下载进度：what 3，arg1 百分比，obj 课件名称 */
	public static Handler mDismissHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3 && instance != null) {
				instance.tvPdfProgress.setText(msg.obj + " 下载中：" + msg.arg1 + "%");
			}
		}
	};

	private RelativeLayout rlVideo;
	private RelativeLayout rlPdf;
	private VideoView videoView;
	private TextView tvPdfProgress;
	private Chronometer cTimer;
	private ViewPager vpStudy;
	private TextView[] tvTabs;
	/** 当前课件开始计时的时刻（elapsedRealtime），0 表示未在计时 */
	private long playStartTime;
	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study);
		initView();
	}

	private void initView() {
		instance = this;
		lessonID = getIntent().getStringExtra("lessonID");
		// The static fields outlive the previous StudyActivity, so stale item data is cleared
		// before the pages start.
		playingDataID = "";
		playingDataName = "";
		playingDataUrl = "";
		playingDataType = "";

		myReceiver = new MyReceiver();
		// Unregistered in onDestroy, which ties the receiver to this activity's lifetime.
		registerReceiver(myReceiver, new IntentFilter(Consts.CLOSE_PDFACTIVITY));

		rlVideo = (RelativeLayout) findViewById(R.id.rl_study_video);
		rlPdf = (RelativeLayout) findViewById(R.id.rl_study_pdf);
		videoView = (VideoView) findViewById(R.id.surface_view);
		videoView.setMediaController(new MediaController(instance));
		tvPdfProgress = (TextView) findViewById(R.id.tv_study_pdfLoadingProgress);
		cTimer = (Chronometer) findViewById(R.id.cTimer_study);

		((ImageButton) findViewById(R.id.ib_study_back)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_study_comment)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_study_note)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_study_download)).setOnClickListener(this);

		// 页面顺序与标签顺序一致：简介、课件、考试、问卷
		tvTabs = new TextView[] { (TextView) findViewById(R.id.tv_study_abstract),
				(TextView) findViewById(R.id.tv_study_data),
				(TextView) findViewById(R.id.tv_study_test),
				(TextView) findViewById(R.id.tv_study_askPaper) };
		final Fragment[] fragments = new Fragment[] { new AbstractFragment(),
				new DataFragment(), new TestFragment(), new AskPaperFragment() };
		for (int i = 0; i < tvTabs.length; i++) {
			// Copied into a final local so each listener keeps its own page index.
			final int page = i;
			tvTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// vpStudy is assigned further down; the listener reads it only when clicked,
					// which is after initView has finished.
					vpStudy.setCurrentItem(page);
				}
			});
		}
		vpStudy = (ViewPager) findViewById(R.id.vp_study);
		// 保留全部页面，课件页重建时会重新默认播放第一个课件
		vpStudy.setOffscreenPageLimit(fragments.length - 1);
		vpStudy.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The same instances are returned every time; the pager calls this only for pages
				// it has not created yet.
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		vpStudy.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTabSelected(position);
			}
		});
		// Starts on the courseware page, index 1, and colours its tab directly.
		vpStudy.setCurrentItem(1);
		setTabSelected(1);
	}

	private void setTabSelected(int position) {
		for (int i = 0; i < tvTabs.length; i++) {
			// Only the tab at position gets app_color; all the others get textColor.
			tvTabs[i].setTextColor(getResources().getColor(
					i == position ? R.color.app_color : R.color.textColor));
		}
	}

	/** 播放 DataFragment 选中的课件 */
	public void playData() {
		// Timing stops first, so any early return below leaves playStartTime at 0 and
		// sendTimeToService then sends nothing.
		playStartTime = 0;
		cTimer.stop();
		if (!FuncUtil.isNotNullNoTrim(playingDataUrl)) {
			LogU.i(TAG, "课件地址为空，不播放");
			return;
		}
		// Only the type 视频 plays as video; any other type takes the PDF branch.
		if (playingDataType.equals("视频")) {
			// On mobile data, playback needs the per-account setting named noWifiPlay plus the
			// account ID, for example noWifiPlay12, to be true; it defaults to false.
			if (!isWifi() && !getSharedPreferences("setting", Context.MODE_PRIVATE)
					.getBoolean("noWifiPlay" + FuncUtil.getAccID(instance), false)) {
				FuncUtil.showToast(instance, "当前为非WiFi网络，可在设置中允许使用流量观看视频");
				return;
			}
			rlPdf.setVisibility(View.GONE);
			rlVideo.setVisibility(View.VISIBLE);
			videoView.setVideoURI(Uri.parse(playingDataUrl));
			// 从上次记录的位置继续播放
			videoView.seekTo(getSharedPreferences("videoProgress", Context.MODE_PRIVATE)
					.getInt(getVideoKey(), 0));
			videoView.start();
		} else {
			// Stops any video still playing before switching to the PDF panel.
			videoView.stopPlayback();
			rlVideo.setVisibility(View.GONE);
			rlPdf.setVisibility(View.VISIBLE);
			tvPdfProgress.setText(playingDataName);
			// If the flag for this full name is set, the local copy is opened; otherwise
			// DownloadService is asked to fetch it.
			if (FuncUtil.getDataDownloadStatus(instance, getDataTotalName())) {
				openPdfData();
			} else {
				downloadData();
			}
		}
		// Reached only after playback or the PDF path has started; the Chronometer counts from
		// this base.
		playStartTime = SystemClock.elapsedRealtime();
		cTimer.setBase(playStartTime);
		cTimer.start();
	}

	private boolean isWifi() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Having no active network counts as not WiFi.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 课件完整名称：课程id_课件id_课件名（去掉斜杠），即 BYD_PdfFiles 下的文件名（不含.pdf） */
	private String getDataTotalName() {
		// Example: lesson 7, item 3 and name a/b give 7_3_ab.
		return lessonID + "_" + playingDataID + "_" + playingDataName.replace("/", "");
	}

	/** 交给 DownloadService 下载当前pdf课件，完成后由它调用 openPdfData() */
	private void downloadData() {
		Intent intent = new Intent(instance, DownloadService.class);
		intent.putExtra("dataUrl", playingDataUrl);
		intent.putExtra("dataName", playingDataName);
		intent.putExtra("dataID", playingDataID);
		intent.putExtra("dataTotalName", getDataTotalName());
		startService(intent);
	}

	/** 打开已下载的当前pdf课件 */
	public void openPdfData() {
		Intent intent = new Intent(instance, PdfReadingActivity.class);
		// Uses the same folder and naming scheme that DataCenterActivity scans, so a downloaded
		// item also appears on that shelf.
		intent.putExtra("dataUrl", new File(Environment.getExternalStorageDirectory(),
				"/BYD_PdfFiles/" + getDataTotalName() + ".pdf").getPath());
		intent.putExtra("dataName", playingDataName);
		startActivity(intent);
	}

	private String getVideoKey() {
		// Keyed by account and item ID only, so the same item in another lesson shares one
		// position. Example: videoPosition_12_3.
		return "videoPosition_" + FuncUtil.getAccID(instance) + "_" + playingDataID;
	}

	/** 记录当前视频的播放位置（按账号和课件） */
	public void saveTimeStampToSP() {
		int position = videoView.getCurrentPosition();
		LogU.i(TAG, "视频播放位置:" + position);
		// A reading of 0 is not written, so any earlier saved position stays in place.
		if (position > 0) {
			SharedPreferences.Editor ed = getSharedPreferences("videoProgress",
					Context.MODE_PRIVATE).edit();
			ed.putInt(getVideoKey(), position);
			// commit writes synchronously, so the position is stored before onPause returns.
			ed.commit();
		}
	}

	/** 向服务器提交当前课件的学习时长（秒），之后重新计时 */
	public void sendTimeToService() {
		// A value of 0 means nothing is being timed, for example when no item has been chosen or
		// playData returned early.
		if (playStartTime == 0) {
			return;
		}
		long now = SystemClock.elapsedRealtime();
		// Integer division drops the remainder: 125,400 ms sends 125.
		long seconds = (now - playStartTime) / 1000;
		// Restarting the count here means the next call sends only the time after this one.
		playStartTime = now;
		cTimer.setBase(now);

		AjaxParams params = new AjaxParams();
		params.put("accId", FuncUtil.getAccID(instance));
		params.put("trainId", lessonID);
		params.put("courseId", playingDataID);
		params.put("seconds", String.valueOf(seconds));
		LogU.i(TAG, "提交学习时长:" + params.toString());
		// The post is asynchronous; success and failure are only logged, and the seconds are not
		// resent.
		new FinalHttp().post(Consts.updateTimeRecord, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				LogU.i(TAG, "学习时长提交返回:" + t.toString());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogU.i(TAG, "学习时长提交失败:" + strMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_study_back:
			finish();
			break;
		case R.id.ib_study_comment:
			startActivity(new Intent(instance, CommentActivity.class));
			break;
		case R.id.ib_study_note:
			startActivity(new Intent(instance, NoteActivity.class));
			break;
		case R.id.ib_study_download:
			// Download applies only to a chosen PDF item; a video, or an empty URL, gets a toast
			// instead.
			if (playingDataType.equals("pdf") && FuncUtil.isNotNullNoTrim(playingDataUrl)) {
				downloadData();
			} else {
				FuncUtil.showToast(instance, "当前课件不是可下载的pdf");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Only a video has a playback position to save.
		if (playingDataType.equals("视频")) {
			saveTimeStampToSP();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Leaving the screen submits the time counted so far.
		sendTimeToService();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView.
		unregisterReceiver(myReceiver);
	}

	/** pdf阅读页关闭时提交阅读时长 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each close of the reader submits the time since the last submission.
			sendTimeToService();
		}
	}

	/** 课程简介页 */
	public static class AbstractFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The summary comes from the lessonAbs extra on the hosting activity's intent, not
			// from fragment arguments.
			View view = inflater.inflate(R.layout.fragement_abstract, null);
			((TextView) view.findViewById(R.id.tv_absFragment_abstract))
					.setText(getActivity().getIntent().getStringExtra("lessonAbs"));
			return view;
		}
	}
}
