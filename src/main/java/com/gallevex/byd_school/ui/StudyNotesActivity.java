/*
 * Loads the current account's study notes from the forum API and lists them, opening a note in
 * NoteEditActivity when its row is tapped. onCreate must find the views first, then attach the row
 * listener, and only then start the request, because the callbacks and the listener use the dialog
 * and list view set in initView. The fetched notes live in the list field, which the adapter and
 * the row listener share. The new-note button opens NoteSubmitActivity.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.adapter.StudyNotesAdapter;
import com.gallevex.byd_school.entity.StudyNote;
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
 * 学习笔记展示页面
 * 
 */
public class StudyNotesActivity extends Activity implements View.OnClickListener {

	private String TAG = "StudyNotesActivity";
	private StudyNotesActivity instance;
	private ImageButton ibBack;
	private Button btNew;
	private ListView lvNotes;
	private StudyNotesAdapter snAdapter;
	private MyProgressDialog mDialog;
	private ArrayList<StudyNote> list;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_notes);
		initView();
		setListener();
		setContent();
	}

	private void setContent() {
		sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		FinalHttp fh = new FinalHttp();
		// Requests only the first page of ten notes; a missing accId is concatenated as the text
		// null in the query.
		fh.get(Consts.baseUrlLocal + "apiForum/GetStudyNotes?pageIndex=1&pageSize=10&accId="
				+ sp.getString("accId", null), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				FuncUtil.showLoadingDialog(mDialog);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				FuncUtil.hideLoadingDialog(mDialog);
				LogU.i(TAG, "返回的结果t:" + t.toString());
				JSONTokener jsonTokener = new JSONTokener(t.toString());
				JSONObject jsonObject;
				try {
					jsonObject = (JSONObject) jsonTokener.nextValue();
					String getDataStatus = jsonObject.getString("msg");
					// The list is built only when msg is exactly the list-success text; other
					// non-empty messages except success are shown as a toast, and an empty msg or
					// success shows nothing.
					if (FuncUtil.isNotNullNoTrim(getDataStatus)
							&& getDataStatus.equals("获取列表成功")) {
						FuncUtil.showToast(instance, "成功！");
						JSONArray ary = jsonObject.getJSONArray("list");
						list = new ArrayList<StudyNote>();
						for (int i = 0; i < ary.length(); i++) {
							JSONObject obj = ary.getJSONObject(i);
							// Each note is built from Id, NoteContent and NoteCreateTime with null
							// as its second argument; a missing key throws and is caught below.
							StudyNote sn = new StudyNote(obj.getString("Id"), null,
									obj.getString("NoteContent"),
									obj.getString("NoteCreateTime"));
							list.add(sn);
						}
						// A fresh adapter is set on every successful load, replacing any previous
						// one.
						setListview();
					} else {
						if (FuncUtil.isNotNullNoTrim(getDataStatus)
								&& !getDataStatus.equals("success")) {
							FuncUtil.showToast(instance,
									jsonObject.getString("msg"));
						}
					}
				} catch (Exception e) {
					FuncUtil.showToast(instance, "数据异常，请稍后重试...");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				FuncUtil.hideLoadingDialog(mDialog);
				FuncUtil.showToast(instance, "服务器异常，登录失败！");
				LogU.i(TAG, "登录返回的结果,失败信息t:" + t.toString());
			}
		});
	}

	private void setListener() {
		lvNotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only after setListview, which runs after list is filled, so list is
				// non-null whenever a row can be tapped.
				StudyNote s = list.get(position);
				Intent intent = new Intent(instance, NoteEditActivity.class);
				// Passing the note as an extra requires StudyNote to be Serializable or
				// Parcelable.
				intent.putExtra("studyNote", s);
				startActivity(intent);
			}
		});
	}

	private void setListview() {
		snAdapter = new StudyNotesAdapter(list, instance);
		lvNotes.setAdapter(snAdapter);
	}

	private void initView() {
		instance = this;
		mDialog = new MyProgressDialog(instance, "加载中...");
		lvNotes = (ListView) findViewById(R.id.lv_studyNotes);
		ibBack = (ImageButton) findViewById(R.id.ib_studyNotes_back);
		btNew = (Button) findViewById(R.id.bt_studyNotes_new);
		ibBack.setOnClickListener(instance);
		btNew.setOnClickListener(instance);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_studyNotes_back:
			finish();
			break;

		case R.id.bt_studyNotes_new:
			startActivity(new Intent(instance, NoteSubmitActivity.class));
			break;
		default:
			break;
		}
	}
}
