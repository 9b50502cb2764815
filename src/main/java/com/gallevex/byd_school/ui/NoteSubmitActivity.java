package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.StudyNote;

public class NoteSubmitActivity extends Activity implements View.OnClickListener {

	private EditText etTitle;
	private EditText etContent;
	private Button btSubmit;
	private ImageButton ibBack;

	private NoteSubmitActivity instance;
	private StudyNote s;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_submit);
		initView();
		setData();
	}
	private void setData() {
		s = (StudyNote) getIntent().getSerializableExtra("editNote");
		if(s != null){
			etTitle.setText(s.getNoteTitle());
			if(s.getNoteTitle() != null){
				etTitle.setSelection(s.getNoteTitle().length());
			}
			etContent.setText(s.getNoteContent());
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

		}
	}

}
