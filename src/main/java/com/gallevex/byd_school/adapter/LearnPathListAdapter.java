/*
 * Shows LearnPath items as full-width banner rows, each a name over a background image that
 * Picasso loads from the server. A row's size is fixed from the screen width when the row is first
 * inflated. The image margins and picture are set on every bind, so recycled rows take the spacing
 * of their new position.
 */
package com.gallevex.byd_school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.LearnPath;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LearnPathListAdapter extends BaseAdapter {
	private ArrayList<LearnPath> list;
	private Context context;
	private ViewHolder holder;
	/**
	 * Scratch reference to a row's layout params during inflation; it holds nothing between rows.
	 */
	private RelativeLayout.LayoutParams rlParams;
	private int screenWidth;
	private RelativeLayout.LayoutParams lp;
	private String TAG = "LearnPathListAdapter";

	/**
	 * Screen width is read once here. lp holds the image's size; each bound row gets its own copy.
	 */
	public LearnPathListAdapter(ArrayList<LearnPath> list, Context context) {
		this.context = context; 
		this.screenWidth = FuncUtil.getScreenWidth(context);
		this.lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		if (list == null) {
			this.list = new ArrayList<LearnPath>();
		} else if (list.size() == 0) {
			this.list = list;
		} else {
			this.list = list;
		}
	}

	public int getCount() {
		return list.size();
	}

	public LearnPath getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.learn_path_item, null);

			// 关联控件
			holder.rlParent = (RelativeLayout) convertView
					.findViewById(R.id.rl_learnPathItem_parent);
			holder.tvLearnPathName = (TextView) convertView
					.findViewById(R.id.tv_itemLearnPath_name);
			holder.ivLearnPathBg = (ImageView) convertView
					.findViewById(R.id.iv_itemLearnPath_bg);
			
			
			// The row takes the screen width and a height of 37 percent of it in integer math: a
			// width of 1080 gives 1080*37/100 = 399. This runs only at inflation, so recycled rows
			// keep their size. rlParent's layout params must be RelativeLayout params, or the cast
			// fails.
			rlParams = (RelativeLayout.LayoutParams) holder.rlParent.getLayoutParams();
			
			rlParams.width =  screenWidth;
			rlParams.height = screenWidth*37/100;
			holder.rlParent.setLayoutParams(rlParams);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		lp = new RelativeLayout.LayoutParams(lp);
		// Margins are in pixels: 60 left and right and 30 top and bottom. The first row gets a top
		// margin of 60 instead, adding space above the list's first image.
		if(position != 0)
		{
			LogU.i(TAG, "position不为0");
			lp.setMargins(60, 30, 60, 30);
			
			holder.ivLearnPathBg.setLayoutParams(lp);
		}else
		{
			LogU.i(TAG, "position为0");
			lp.setMargins(60, 60, 60, 30);
			
			holder.ivLearnPathBg.setLayoutParams(lp);
		}

		

		holder.tvLearnPathName.setText(list.get(position).getLpName());
		
		// The stored path is relative and is joined to the server root before loading. An empty
		// path shows the empty image, which also replaces any picture on a reused row once its
		// pending load is cancelled.
		if (FuncUtil.isNotNullNoTrim(list.get(position).getLpImg())) {
			Picasso.with(context).load(Consts.baseUrlLocal+list.get(position).getLpImg())
			.placeholder(R.drawable.icon_stub)
			.error(R.drawable.empty_img).into(holder.ivLearnPathBg);
		} else {
			Picasso.with(context).cancelRequest(holder.ivLearnPathBg);
			holder.ivLearnPathBg.setImageResource(R.drawable.empty_img);
			LogU.i(TAG, "图片路径为空");
		}
		
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout rlParent;
		private TextView tvLearnPathName;
		private ImageView ivLearnPathBg;

	}
}
