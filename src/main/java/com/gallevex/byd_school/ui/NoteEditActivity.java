/*
 * Displays a StudyNote received in the "studyNote" extra, with its title in two views and its
 * content in a third. The edit button forwards the same object as "editNote" to
 * NoteSubmitActivity. If the extra is absent, the views keep their layout text and edit passes
 * null, which NoteSubmitActivity treats as a new note.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.StudyNote;

public class NoteEditActivity extends Activity implements View.OnClickListener {

	private TextView tvTitle;
	private TextView tvTitle1;
	private TextView tvContent;
	private Button btEdit;
	private ImageButton ibBack;

	private NoteEditActivity instance;

	private StudyNote studyNote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_edit);
		// initView must run first because setData writes into the views it looks up.
		initView();
		setData();
	}

	private void setData() {
		studyNote = (StudyNote) getIntent().getSerializableExtra("studyNote");
		if (studyNote != null) {
			tvTitle.setText(studyNote.getNoteTitle());
			tvTitle1.setText(studyNote.getNoteTitle());
			tvContent.setText(studyNote.getNoteContent());
		}
	}

	private void initView() {
		instance = this;
		tvTitle = (TextView) findViewById(R.id.tv_noteEdit_title);
		tvTitle1 = (TextView) findViewById(R.id.tv_title_noteEdit);
		tvContent = (TextView) findViewById(R.id.tv_content_noteEdit);
		btEdit = (Button) findViewById(R.id.bt_noteEdit_edit);
		ibBack = (ImageButton) findViewById(R.id.ib_noteEdit_back);

		btEdit.setOnClickListener(instance);
		ibBack.setOnClickListener(instance);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_noteEdit_back:
			finish();
			break;
		case R.id.bt_noteEdit_edit:
			Intent intent = new Intent(instance, NoteSubmitActivity.class);
			// studyNote may be null here; the next screen opens with empty fields in that case.
			intent.putExtra("editNote", studyNote);
			startActivity(intent);
			break;
		}
	}

}
