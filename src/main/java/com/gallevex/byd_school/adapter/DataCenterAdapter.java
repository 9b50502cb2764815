/*
 * Shows MyData items as rows with a title and a picture, and supports an edit mode in which each
 * row carries a check box that can be toggled singly or all at once. booleanList holds one checked
 * flag per position, filled with false by the constructor and read by getView through makeBg. MODE
 * and allFlag are static, so every instance shares them and they outlast any one adapter. Each
 * selection method ends with notifyDataSetChanged so the visible boxes redraw.
 */
package com.gallevex.byd_school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.MyData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Vector;

public class DataCenterAdapter extends BaseAdapter {
	private ArrayList<MyData> list;
	private Context context;
	private ViewHolder holder;
	private boolean nullFlag = false; // 默认false
	private String TAG = "DataCenterAdapter";
	private final int NORMAL_MODE = 1;
	private final int EDIT_MODE = 2;
	public static int MODE = 1;
	/**
	 * Indexed by list position; its size is fixed at construction, so items added to the list
	 * later have no flag.
	 */
	private Vector<Boolean> booleanList = new Vector<Boolean>();
	public static boolean allFlag = false;

	/**
	 * For null or empty input, one placeholder item is added so the view shows a message. An empty
	 * list passed in is changed in place. booleanList stays empty then, so the selection methods
	 * need the real-data branch, and edit-mode binding shows no box.
	 */
	public DataCenterAdapter(ArrayList<MyData> list, Context context) {
		this.context = context;
		if (list == null) {
			this.list = new ArrayList<MyData>();
			nullFlag = true;
			this.list.add(new MyData("暂无数据~"));
		} else if (list.size() == 0) {
			this.list = list;
			nullFlag = true;
			this.list.add(new MyData("数据为空~"));
		} else {
			this.list = list;

			for (int i = 0; i < list.size(); i++) {
				booleanList.add(false);
			}
		}
	}

	public int getCount() {
		return list.size();
	}

	public MyData getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.md_item, null);
			holder.tvMdTitle = (TextView) convertView
					.findViewById(R.id.tv_itemMd_bookName);
			holder.ivMdImg = (ImageView) convertView
					.findViewById(R.id.iv_itemMd_img);
			holder.ivMdSelector = (ImageView) convertView
					.findViewById(R.id.iv_itemMd_sel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// In edit mode the box background follows booleanList; a placeholder row has no box. Normal
		// mode uses INVISIBLE, so the row keeps its layout space.
		if (MODE == EDIT_MODE && !nullFlag) {

			holder.ivMdSelector.setVisibility(View.VISIBLE);
			holder.ivMdSelector.setBackgroundDrawable(makeBg(booleanList
					.get(position)));
		} else {
			holder.ivMdSelector.setVisibility(View.INVISIBLE);
		}
		holder.tvMdTitle.setText(list.get(position).getMdTitle());
		// Every row loads the same fixed image address; only the title comes from the item. The
		// stub shows while loading and the empty image on error.
		Picasso.with(context)
				.load("http://a0.att.hudong.com/11/03/01300534582518136359031713265.jpg")
				.placeholder(R.drawable.icon_stub)
				.error(R.drawable.empty_img).into(holder.ivMdImg);

		return convertView;
	}

	private class ViewHolder {
		private TextView tvMdTitle;
		private ImageView ivMdImg;
		private ImageView ivMdSelector;
	}

	// 用于动态切换勾选框背景
	private LayerDrawable makeBg(boolean isChosen) {
		Bitmap mainBmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.download_checked2);
		Bitmap selectedBmp;
		if (isChosen) {
			selectedBmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.download_checked);
		} else {
			selectedBmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.download_checked2);
		}
		Drawable[] array = new Drawable[2];
		array[0] = new BitmapDrawable(mainBmp);
		array[1] = new BitmapDrawable(selectedBmp);
		LayerDrawable la = new LayerDrawable(array);

		la.setLayerInset(0, 0, 0, 0, 0);
		return la;
	}

	// 用于改变勾选框背景
	public void changeState(int position) {
		// Flips one position's flag: false becomes true, and a second call turns it back to false.
		booleanList.setElementAt(!booleanList.elementAt(position), position);
		notifyDataSetChanged();
	}

	// 进入编辑模式
	public void enterEditMode() {
		// Each call toggles the mode, so a call made in edit mode returns to normal mode. Leaving
		// edit mode clears every flag, so the next edit session starts with nothing checked.
		MODE = (MODE == EDIT_MODE) ? NORMAL_MODE : EDIT_MODE;

		if (MODE == NORMAL_MODE) {
			for (int i = 0; i < list.size(); i++) {
				booleanList.set(i, false);
			}
		}

		notifyDataSetChanged();
	}

	// 某条是否勾选
	public boolean isChecked(int position) {
		return booleanList.get(position);
	}

	// 点击某条
	public void setSelectedOnItem(int position) {
		// Unlike changeState, this only sets the flag; a second tap leaves the row checked.
		booleanList.set(position, true);
		notifyDataSetChanged();
	}

	// 全选
	public void selectAll() {
		if (MODE == EDIT_MODE) {
			// allFlag sets the direction: one call checks all rows and the next unchecks them all.
			// Outside edit mode only the redraw happens. changeState and enterEditMode do not
			// reset allFlag.
			if (allFlag) {
				for (int i = 0; i < list.size(); i++) {
					booleanList.set(i, false);
				}
				allFlag = false;
			} else {
				for (int i = 0; i < list.size(); i++) {
					booleanList.set(i, true);
					allFlag = true;
				}
			}
		}

		notifyDataSetChanged();
	}
}
