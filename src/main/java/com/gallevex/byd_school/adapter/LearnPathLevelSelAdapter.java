/*
 * Shows a path of levels as a list whose rows use one of two layouts, left or right, chosen per
 * item by its type field. getItemViewType reports that type and getViewTypeCount declares two. The
 * list therefore hands back only a recycled view built for the same type, which keeps the tag cast
 * in the reuse branch valid. Each row shows a level label, a name and a connecting line that the
 * first row hides. The level label's selected state marks completion status.
 */
package com.gallevex.byd_school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.LearnPathLevelSel;
import com.gallevex.byd_school.utils.LogU;

import java.util.ArrayList;

public class LearnPathLevelSelAdapter extends BaseAdapter {
	private ArrayList<LearnPathLevelSel> mList;

	private Context context;
	private LayoutInflater mInflater;

	public static final String KEY = "key";
	public static final String VALUE = "value";
	
	/**
	 * getLplsType must return one of these two values, because a list view needs view types in the
	 * range 0 to getViewTypeCount()-1.
	 */
	public static final int VALUE_LEFT_ITEM  = 0;// 左侧条目标识
	public static final int VALUE_RIGHT_ITEM = 1;// 右侧条目标识

	private String TAG = "LearnPathLevelSelAdapter";

	public LearnPathLevelSelAdapter(ArrayList<LearnPathLevelSel> list,
			Context context) {
		this.context = context;
		// The inflater is fetched once here and reused for every new row.
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list == null) {
			this.mList = new ArrayList<LearnPathLevelSel>();
		} else if (list.size() == 0) {
			this.mList = list;
		} else {
			this.mList = list;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public LearnPathLevelSel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the item's own type field unchanged, so an item of type 1 gets the right-hand
	 * layout. It runs for every row on each bind, once from the list view and once from getView.
	 */
	@Override
	public int getItemViewType(int position) {

		LearnPathLevelSel mLpls0 = mList.get(position);

		int type0 = mLpls0.getLplsType();
		
		LogU.i(TAG, "类型为:"+type0);

		return type0;

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LearnPathLevelSel mLpls = mList.get(position);
		int mType = getItemViewType(position);
		ViewHolderRight holderRight = null;
		// Only the holder that matches mType is assigned; the other stays null.
		ViewHolderLeft holderLeft = null;

		// 检查缓存,为空时才去初始化
		if (convertView == null) {// 减少inflate的次数和findViewById的次数，从而提高性能
			// Only this branch inflates a layout and looks up the child views; the holder is then
			// stored in the tag so later reuse of the row skips both steps.
			switch (mType) {
			case VALUE_LEFT_ITEM:
				
				LogU.i(TAG, "左侧条目if");
				holderLeft = new ViewHolderLeft();
				convertView = mInflater.inflate(
						R.layout.learn_path_level_sel_item_left, null);

				holderLeft.tvLpLeftLevel = (TextView) convertView
						.findViewById(R.id.tv_lpls_leftLevel);
				holderLeft.tvLpLeftName = (TextView) convertView
						.findViewById(R.id.tv_lpls_leftName);
				holderLeft.ivLpLeftLine = (ImageView) convertView
						.findViewById(R.id.iv_lpls_leftLine);
				
				// Texts are bound in this branch too, because a newly inflated row is returned
				// without passing through the reuse branch.
				holderLeft.tvLpLeftLevel.setText(mLpls.getLplsLevel());
				holderLeft.tvLpLeftName.setText(mLpls.getLplsName());
				// The first row hides its line; the reuse branch below sets it again for the row's position.
				if (position == 0) {
					holderLeft.ivLpLeftLine.setVisibility(View.GONE);
				}

				// ---------可在此根据status判断设置圆圈的颜色
				if (mLpls.getLplsCompStatus().equals("0")) {
					LogU.i(TAG, "-------left为0");
					holderLeft.tvLpLeftLevel.setSelected(true);
				}else {
					LogU.i(TAG, "-------left为12");
					holderLeft.tvLpLeftLevel.setSelected(false);
				}
				
				convertView.setTag(holderLeft);
				
				
				break;

			case VALUE_RIGHT_ITEM:

				LogU.i(TAG, "右侧条目if");
				holderRight = new ViewHolderRight();
				convertView = mInflater.inflate(
						R.layout.learn_path_level_sel_item_right, null);

				holderRight.tvLpRightLevel = (TextView) convertView
						.findViewById(R.id.tv_lpls_rightLevel);
				holderRight.tvLpRightName = (TextView) convertView
						.findViewById(R.id.tv_lpls_rightName);
				holderRight.ivLpRightLine = (ImageView) convertView
						.findViewById(R.id.iv_lpls_rightLine);

				holderRight.tvLpRightLevel.setText(mLpls.getLplsLevel());
				holderRight.tvLpRightName.setText(mLpls.getLplsName());

				// ---------可在此根据status判断设置圆圈的颜色
				if (mLpls.getLplsCompStatus().equals("0")) {
					LogU.i(TAG, "-------right为0");
					holderRight.tvLpRightLevel.setSelected(true);
				}else {
					LogU.i(TAG, "-------right为12");
					holderRight.tvLpRightLevel.setSelected(false);
				}
				
				if (position == 0) {
					holderRight.ivLpRightLine.setVisibility(View.GONE);
				}
				
				convertView.setTag(holderRight);

				break;
			}

		} else {
			// 利用convertview取出上下文，防止数据的错误显示
			switch (mType) {
			case VALUE_LEFT_ITEM:
				
				LogU.i(TAG, "左侧条目else");
				holderLeft = (ViewHolderLeft) convertView.getTag();
				
				holderLeft.tvLpLeftLevel.setText(mLpls.getLplsLevel());
				holderLeft.tvLpLeftName.setText(mLpls.getLplsName());
				holderLeft.ivLpLeftLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
				
				LogU.i(TAG, "-------left2: name:"+mLpls.getLplsName()+",lvl:"+mLpls.getLplsLevel());
				// ---------可在此根据status判断设置圆圈的颜色
				if (mLpls.getLplsCompStatus().equals("0")) {
					LogU.i(TAG, "-------left为0");
					holderLeft.tvLpLeftLevel.setSelected(true);
				}else {
					LogU.i(TAG, "-------left为12");
					holderLeft.tvLpLeftLevel.setSelected(false);
				}
				
				// This stores the same holder the view already carried.
				convertView.setTag(holderLeft);
				break;

			case VALUE_RIGHT_ITEM:

				LogU.i(TAG, "右侧条目else");
				holderRight = (ViewHolderRight) convertView.getTag();
				
				holderRight.tvLpRightLevel.setText(mLpls.getLplsLevel());
				holderRight.tvLpRightName.setText(mLpls.getLplsName());

				LogU.i(TAG, "-------right2: name:"+mLpls.getLplsName()+",lvl:"+mLpls.getLplsLevel());
				// ---------可在此根据status判断设置圆圈的颜色
				if (mLpls.getLplsCompStatus().equals("0")) {
					LogU.i(TAG, "-------right为0");
					holderRight.tvLpRightLevel.setSelected(true);
				}else {
					LogU.i(TAG, "-------right为12");
					holderRight.tvLpRightLevel.setSelected(false);
				}
				
				convertView.setTag(holderRight);
				
				break;
			}

		}

		return convertView;
	}

	private class ViewHolderLeft {
		private TextView tvLpLeftLevel;
		private TextView tvLpLeftName;
		private ImageView ivLpLeftLine;
	}
	
	private class ViewHolderRight {
		private TextView tvLpRightLevel;
		private TextView tvLpRightName;
		private ImageView ivLpRightLine;
	}

}
