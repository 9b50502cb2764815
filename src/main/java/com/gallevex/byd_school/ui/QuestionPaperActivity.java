/*
 * Reuses MyTestActivity with its own layout, back button and WebView IDs, and with level 1.
 */
package com.gallevex.byd_school.ui;

import com.gallevex.byd_school.R;

/**
 * 我的问卷页面
 */
public class QuestionPaperActivity extends MyTestActivity {

	@Override
	protected int[] getPage() {
		return new int[] { R.layout.activity_question_paper, R.id.ib_questionPaper_back,
				R.id.wv_questionPaper, 1 };
	}
}
