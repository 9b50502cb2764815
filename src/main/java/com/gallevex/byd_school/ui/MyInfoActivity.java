/*
 * Shows the signed-in account's name and avatar, and routes taps on its rows. Back finishes the
 * activity, and the info, notes and collection rows each open their own activity through the
 * shared onClick switch. initViews must run before setContent, because setContent writes into the
 * views that initViews looks up.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.views.RoundImageView;
import com.squareup.picasso.Picasso;

public class MyInfoActivity extends Activity implements android.view.View.OnClickListener{
	private MyInfoActivity instance;
	private RelativeLayout rlMyInfo;//我的信息
	private ImageButton ibBack;	
	private RelativeLayout rlNote;//学习笔记
	private RelativeLayout rlCollection;//我的收藏
	private RoundImageView ivHeader;
	private TextView tvUserName;
	
	private String TAG = "MyInfoActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo01);
		initViews();
		setContent();
	}


	private void initViews() {
		instance = this;
		
		ibBack = (ImageButton) findViewById(R.id.ib_myinfo_back);
		ivHeader = (RoundImageView)findViewById(R.id.iv_myinfo01_header);
		tvUserName = (TextView)findViewById(R.id.tv_myinfo1_userName);
		rlMyInfo = (RelativeLayout)findViewById(R.id.rl_myInfo_myInfo);
		rlNote = (RelativeLayout)findViewById(R.id.rl_myInfo_note);
		rlCollection = (RelativeLayout)findViewById(R.id.rl_myinfo_collection);
		
		rlMyInfo.setOnClickListener(this);
		rlNote.setOnClickListener(this);
		rlCollection.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		
	}
	
	private void setContent() {
		// The name is set only when the stored value is non-null; otherwise the layout's default
		// text stays.
		if(FuncUtil.getAccNowName(instance) != null) {
			tvUserName.setText(FuncUtil.getAccNowName(instance));//名字
		}
		// The avatar URL is Consts.baseUrlLocal followed by the stored header path. When no path
		// is stored, the bundled icon9 drawable is shown instead.
		if(FuncUtil.isNotNullNoTrim(FuncUtil.getAccHeader(instance))) {
			Picasso.with(instance).load(Consts.baseUrlLocal + FuncUtil.getAccHeader(instance)).into(ivHeader);
		}
		else{
			ivHeader.setImageResource(R.drawable.icon9);
			LogU.i(TAG, "图片路径为空");
		}
	}


	@Override
	public void onClick(View v) {
		// One listener serves all four views and dispatches on view ID; any other ID is ignored.
		switch (v.getId()) {
		case R.id.ib_myinfo_back:
			finish();
			break;
		case R.id.rl_myInfo_myInfo:
			startActivity(new Intent(instance, MyInfoActivity02.class));
			break;
		case R.id.rl_myInfo_note:
			startActivity(new Intent(instance, StudyNotesActivity.class));
			break;
		case R.id.rl_myinfo_collection:
			startActivity(new Intent(instance, MyCollectActivity.class));
			break;
		default:
			break;
		}
	}
	
	
}
