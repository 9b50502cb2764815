/*
 * Shows the PDF files under BYD_PdfFiles on external storage as a shelf grid, and lets the user
 * open or delete them. loadShelf scans the folder, builds a new DataCenterAdapter and resets the
 * edit state; it runs at creation and again after every delete. A tap opens PdfReadingActivity
 * with the file's path and name, or in edit mode passes the position to adapter.changeState. A
 * long press switches edit mode and shows or hides the select-all and delete buttons. Deleting
 * removes each checked file, clears its download flag in FuncUtil, then reloads the shelf.
 */
package com.gallevex.byd_school.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.adapter.DataCenterAdapter;
import com.gallevex.byd_school.entity.MyData;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 资料中心：已下载的课件
 */
public class DataCenterActivity extends Activity implements View.OnClickListener {

	private String TAG = "DataCenterActivity";
	private DataCenterActivity instance;
	private ImageView ivBack;
	private Button btGotoLibrary;
	private LinearLayout llEditButtonPart;
	private Button btSelAll;
	private Button btDelete;
	private GridView gvBookShelf;
	private DataCenterAdapter adapter;
	/**
	 * False when the folder holds no PDF; the click and long-click handlers then return at once,
	 * so an empty shelf is never indexed.
	 */
	private boolean hasData = false;
	/**
	 * True while the grid is in edit mode; it decides whether a tap checks an item or opens it.
	 */
	private boolean editMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_center);
		initView();
		loadShelf();
	}

	private void initView() {
		instance = this;
		ivBack = (ImageView) findViewById(R.id.iv_dataCenter_back);
		btGotoLibrary = (Button) findViewById(R.id.bt_dataCenter_gotoLibrary);
		llEditButtonPart = (LinearLayout) findViewById(R.id.ll_dataCenter_editButtonPart);
		btSelAll = (Button) findViewById(R.id.bt_dataCenter_selAll);
		btDelete = (Button) findViewById(R.id.bt_dataCenter_delete);
		gvBookShelf = (GridView) findViewById(R.id.bookShelf);

		ivBack.setOnClickListener(instance);
		btGotoLibrary.setOnClickListener(instance);
		btSelAll.setOnClickListener(instance);
		btDelete.setOnClickListener(instance);

		gvBookShelf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!hasData) {
					return;
				}
				if (editMode) {
					adapter.changeState(position);
				} else {
					MyData md = adapter.getItem(position);
					Intent intent = new Intent(instance, PdfReadingActivity.class);
					// The reader is given the local file path, not a server URL.
					intent.putExtra("dataUrl", md.getMdAddress());
					intent.putExtra("dataName", md.getMdTitle());
					startActivity(intent);
				}
			}
		});

		gvBookShelf.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (hasData) {
					// Each long press toggles: the first enters edit mode and the next leaves it.
					// allFlag is reset either way before adapter.enterEditMode is called.
					editMode = !editMode;
					DataCenterAdapter.allFlag = false;
					adapter.enterEditMode();
					llEditButtonPart.setVisibility(editMode ? View.VISIBLE : View.GONE);
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	// 读取已下载的课件（文件名去掉.pdf即课件完整名称）
	private void loadShelf() {
		// The adapter's static settings are reset before a new adapter is made, because static
		// fields outlive any single adapter.
		DataCenterAdapter.MODE = 1;
		DataCenterAdapter.allFlag = false;
		editMode = false;
		llEditButtonPart.setVisibility(View.GONE);

		ArrayList<MyData> list = new ArrayList<MyData>();
		// listFiles returns null when the folder is missing or unreadable, and the shelf is then
		// empty.
		File[] files = new File(Environment.getExternalStorageDirectory(), "/BYD_PdfFiles").listFiles();
		if (files != null) {
			// Files are sorted by path name, so the shelf is in lexicographic order.
			Arrays.sort(files);
			for (File f : files) {
				if (f.getName().endsWith(".pdf")) {
					// Drops the four characters of .pdf, so a_b_c.pdf becomes a_b_c.
					MyData md = new MyData(null, f.getName().substring(0, f.getName().length() - 4));
					md.setMdAddress(f.getPath());
					list.add(md);
				}
			}
		}
		LogU.i(TAG, "已下载课件数:" + list.size());
		hasData = list.size() > 0;
		// Making a new adapter on each load drops any checks left from the previous one.
		adapter = new DataCenterAdapter(list, instance);
		gvBookShelf.setAdapter(adapter);
	}

	private void deleteChecked() {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.isChecked(i)) {
				MyData md = adapter.getItem(i);
				new File(md.getMdAddress()).delete();
				// Clears the download flag stored under the item's title, so the courseware is
				// treated as not downloaded.
				FuncUtil.setDataDownloadStatus(instance, md.getMdTitle(), false);
			}
		}
		// Reloading rebuilds the list from disk, leaves edit mode and hides the edit buttons.
		loadShelf();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dataCenter_back:
			finish();
			break;
		case R.id.bt_dataCenter_gotoLibrary:
			startActivity(new Intent(instance, LibraryActivity.class));
			break;
		case R.id.bt_dataCenter_selAll:
			adapter.selectAll();
			break;
		case R.id.bt_dataCenter_delete:
			deleteChecked();
			break;
		}
	}
}
