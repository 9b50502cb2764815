/*
 * A form that creates or edits a study note. With an "editNote" extra it prefills title and
 * content, and submit sends that note's id; without it the fields start empty and no id is sent.
 * The request carries the note id, content and account id; the title field is not part of it. The
 * server's msg is always shown, and the screen closes only when it is "添加成功!".
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.StudyNote;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.gallevex.byd_school.utils.NetworkUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.json.JSONTokener;

public class NoteSubmitActivity extends Activity implements View.OnClickListener {

	private String TAG = "NoteSubmitActivity";

	private EditText etTitle;
	private EditText etContent;
	private Button btSubmit;
	private ImageButton ibBack;

	private NoteSubmitActivity instance;
	private StudyNote editNote;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_submit);
		initView();
		setData();
	}
	private void setData() {
		editNote = (StudyNote) getIntent().getSerializableExtra("editNote");
		if(editNote != null){
			etTitle.setText(editNote.getNoteTitle());
			// Moves the cursor to the end of the title, so for "abc" it sits at 3; the null check
			// avoids calling length() on a missing title.
			if(editNote.getNoteTitle() != null){
				etTitle.setSelection(editNote.getNoteTitle().length());
			}
			etContent.setText(editNote.getNoteContent());
		}else {
			etTitle.setText("");
			etContent.setText("");
		}
	}
	private void initView() {
		instance = this;
		ibBack = (ImageButton) findViewById(R.id.ib_noteSubmit_back);
		btSubmit = (Button) findViewById(R.id.bt_noteSubmit_submit);
		etTitle = (EditText) findViewById(R.id.et_title_noteSubmit);
		etContent = (EditText) findViewById(R.id.et_content_noteSubmit);
		
		ibBack.setOnClickListener(instance);
		btSubmit.setOnClickListener(instance);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_noteSubmit_back:
			finish();
			break;
		case R.id.bt_noteSubmit_submit:
			// Only the content must be non-empty; an empty title does not block submission.
			if (FuncUtil.isNotNullNoTrim(FuncUtil.getETContent(etContent))) {
				submitNote();
			} else {
				FuncUtil.showToast(instance, "亲~请输入笔记内容再提交吧");
			}
			break;

		}
	}

	private void submitNote() {
		if (!NetworkUtil.checkNetState(instance)) {
			FuncUtil.showToast(instance, "无可用网络！");
			return;
		}
		AjaxParams params = new AjaxParams();
		// The presence of editNote alone decides whether this request edits an existing note.
		if (editNote != null) {
			params.put("noteId", editNote.getNoteId());
		}
		params.put("noteContent", FuncUtil.getETContent(etContent));
		params.put("accId", FuncUtil.getAccID(instance));
		LogU.i(TAG, "提交前参数为：" + params.toString());
		new FinalHttp().post(Consts.submitNote, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				LogU.i(TAG, "笔记提交返回的数据:" + t.toString());
				try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(t.toString()).nextValue();
					String getDataStatus = jsonObject.getString("msg");
					// Every msg, success or not, is shown as a toast. A reply without "msg" makes
					// getString throw and falls into the catch.
					FuncUtil.showToast(instance, getDataStatus);
					if (getDataStatus.equals("添加成功!")) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					FuncUtil.showToast(instance, "数据异常，请稍后重试...");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				FuncUtil.showToast(instance, "服务器异常，数据提交失败！");
				LogU.i(TAG, "笔记提交失败, 返回数据:" + t.toString() + ",strMsg:" + strMsg);
			}
		});
	}

}
