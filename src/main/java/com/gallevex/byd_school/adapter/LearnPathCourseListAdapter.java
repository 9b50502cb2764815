/*
 * Shows TrainCourse items as rows with a name, a picture loaded through Picasso and a completion
 * mark. getView inflates a row only when no recycled view is offered; otherwise it takes the
 * ViewHolder from the view's tag. It then rebinds all three views for the current position.
 */
package com.gallevex.byd_school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.TrainCourse;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LearnPathCourseListAdapter extends BaseAdapter {
	private ArrayList<TrainCourse> list;
	private Context context;
	private ViewHolder holder;
	private String TAG = "LearnPathCourseListAdapter";

	/**
	 * A null list becomes an empty one; otherwise the caller's list is used by reference.
	 */
	public LearnPathCourseListAdapter(ArrayList<TrainCourse> list,
			Context context) {
		this.context = context;
		if (list == null) {
			this.list = new ArrayList<TrainCourse>();
		} else if (list.size() == 0) {
			this.list = list;
		} else {
			this.list = list;
		}
	}

	public int getCount() {
		return list.size();
	}

	public TrainCourse getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.learn_path_course_list_style_item, null);

			// 关联控件
			holder.tvLesTitle = (TextView) convertView
					.findViewById(R.id.tv_itemCourseList_title);
			holder.ivLesImg = (ImageView) convertView
					.findViewById(R.id.iv_itemCourseList_img);
			holder.ivComplete = (ImageView) convertView
					.findViewById(R.id.iv_itemCourseList_isCompleted);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvLesTitle.setText(list.get(position).getTcName());

		// A path that passes isNotNullNoTrim is loaded as given; otherwise the empty image is set
		// directly, with no network request.
		if (FuncUtil.isNotNullNoTrim(list.get(position).getTcImg())) {
			LogU.i(TAG, "adapter图片路径为:"+list.get(position).getTcImg());
			Picasso.with(context).load(list.get(position).getTcImg()).placeholder(R.drawable.icon_stub)
			.error(R.drawable.empty_img).into(holder.ivLesImg);
		} else {
			holder.ivLesImg.setImageResource(R.drawable.empty_img);
			LogU.i(TAG, "adapter图片路径为空");
		}
		

		// The mark shows only when the status is exactly "1"; any other value, null or empty,
		// hides it. INVISIBLE keeps the mark's layout space.
		if (FuncUtil.isNotNullNoTrim(list.get(position).getTcStatus())
				&& list.get(position).getTcStatus().equals("1")) {
			holder.ivComplete.setVisibility(View.VISIBLE);

		} else {
			holder.ivComplete.setVisibility(View.INVISIBLE);

		}
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tvLesTitle;
		private ImageView ivLesImg;
		private ImageView ivComplete;
	}
}
