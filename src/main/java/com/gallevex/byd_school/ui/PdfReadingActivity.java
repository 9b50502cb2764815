/*
 * Opens a local PDF whose path comes in the "dataUrl" extra. It resumes at the page stored in the
 * "pdfProgress" preferences under a key built from the account id and "dataName". onPageChanged
 * keeps the label showing name, page and page count. onStop saves the current page plus one under
 * the same key and broadcasts Consts.CLOSE_PDFACTIVITY. A BYD_PdfFiles folder on external storage
 * is created if nothing exists at that path.
 */
package com.gallevex.byd_school.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

public class PdfReadingActivity extends FragmentActivity implements OnPageChangeListener {
	private String TAG = "PdfReadingActivity";
	private PDFView pdfView;
	private TextView tvPageNum;
	private ImageView ivBack;
	private String dataName;
	private SharedPreferences sp;
	private int currentPage;
	/**
	 * Used only as the start page when no page has been saved; onPageChanged updates it, but
	 * nothing reads it after loading.
	 */
	private Integer pageNumber = 1;
	private PdfReadingActivity instance = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_reading);
		initView();
	}
	private void initView() {
		sp = getSharedPreferences("pdfProgress", Context.MODE_PRIVATE);
		pdfView = (PDFView) findViewById(R.id.pdfView_main);
		ivBack = (ImageView) findViewById(R.id.iv_pdfReading_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvPageNum = (TextView) findViewById(R.id.tv_pdfReading_pageNum);
		File rootFile = new File(Environment.getExternalStorageDirectory(), "/BYD_PdfFiles");
		// mkdirs runs only when nothing exists at the path; an existing plain file there is left
		// alone.
		if (!rootFile.exists() && !rootFile.isDirectory()) {

			rootFile.mkdirs();
		}
		Intent mIntent = getIntent();
		dataName = mIntent.getStringExtra("dataName");
		
		String dataUrl = mIntent.getStringExtra("dataUrl");
		LogU.i(TAG, "`````pdf读取路径为:" + dataUrl);
		if(FuncUtil.isNotNullNoTrim(dataUrl)){
			File tempFile = new File(dataUrl);
			// A path that is set but has no file loads nothing and shows no toast; only an empty
			// path is reported.
			if (tempFile.exists()) {
				// 按账号和文件名恢复上次阅读的页数
				int page = sp.getInt("pdfCurrentPage_"+ FuncUtil.getAccID(instance) + dataName, 0);
				LogU.i(TAG, "跳转到---》"+ page);
				if(page == 0){
					pdfView.fromFile(tempFile).defaultPage(pageNumber).onPageChange(this).load();
				}else{
					pdfView.fromFile(tempFile).defaultPage(page).onPageChange(this).load();
				}
			}
		}else{
			FuncUtil.showToast(instance, "课件地址为空");
		}
		
		
	}
		@Override
		public void onPageChanged(int page, int pageCount) {
			pageNumber = page;
			// For name "Intro", page 3 of 10, the label reads "Intro 3 / 10".
			tvPageNum.setText(String.format("%s %s / %s", dataName, page, pageCount));
		}
		@Override
		protected void onStop() {
			currentPage = pdfView.getCurrentPage();
			LogU.i(TAG, "当前页数记录---》"+ (currentPage+1));
			SharedPreferences.Editor ed = sp.edit();
			// Stores getCurrentPage()+1: if getCurrentPage returns 4, 5 is saved, and the next
			// open passes 5 to defaultPage.
			ed.putInt( "pdfCurrentPage_"+ FuncUtil.getAccID(instance)+ dataName, currentPage+1);
			ed.commit();
			// Sent on every stop, including when the activity is only hidden, not just when it
			// finishes.
			sendBroadcast(new Intent(Consts.CLOSE_PDFACTIVITY));
			super.onStop();
		}
}
