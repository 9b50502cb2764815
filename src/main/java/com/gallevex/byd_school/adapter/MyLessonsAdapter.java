/*
 * Binds a user's lessons into rows that show a title, an overview, a cover image and a completion
 * mark. A null list is replaced by an empty one; otherwise the caller's list is used by reference.
 * Each getView call reuses or builds a row holder and then fills every field, so no value from a
 * recycled row remains. Covers are loaded with Picasso from the server base URL plus the lesson's
 * relative path.
 */
package com.gallevex.byd_school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.MyLesson;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyLessonsAdapter extends BaseAdapter {
    /**
     * Scratch holder that is reassigned on every getView call.
     */
    private ViewHolder holder;
    private Context context;
    private ArrayList<MyLesson> list;
    private String TAG = "MyLessonsAdapter";

    public MyLessonsAdapter(ArrayList<MyLesson> list, Context context) {
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<MyLesson>();
        } else if (list.size() == 0) {
            this.list = list;
        } else {
            this.list = list;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyLesson getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookup happen once per row view; recycled views return their holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.my_lesson_item, null);
            holder.tvLesTitle = (TextView) convertView.findViewById(R.id.tv_itemLes_title);
            holder.tvLesOverview = (TextView) convertView.findViewById(R.id.tv_itemLes_overview);
            holder.ivLesImg = (ImageView) convertView
                    .findViewById(R.id.iv_itemLes_img);
            holder.ivComplete = (ImageView) convertView.findViewById(R.id.iv_itemLes_isCompleted);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvLesTitle.setText(list.get(position).getLesTitle());
        // An empty or null overview is replaced by a fixed placeholder text, so the row never
        // keeps a recycled row's overview.
        if (FuncUtil.isNotNullNoTrim(list.get(position).getLesOverView()))
            holder.tvLesOverview.setText(list.get(position).getLesOverView());
        else holder.tvLesOverview.setText("（暂无简介）");
        // The image path is relative and is appended to the fixed server base URL. With no path,
        // empty_img is set without a request, and a recycled row's pending load is cancelled.
        if (FuncUtil.isNotNullNoTrim(list.get(position).getLesImg())) {

            LogU.i(TAG, "adapter图片路径为:"+list.get(position).getLesImg());
            Picasso.with(context).load(Consts.baseUrlLocal+list.get(position).getLesImg())
                    .placeholder(R.drawable.icon_stub)
                    .error(R.drawable.empty_img)
                    .into(holder.ivLesImg);
        } else {
            Picasso.with(context).cancelRequest(holder.ivLesImg);
            holder.ivLesImg.setImageResource(R.drawable.empty_img);
            LogU.i(TAG, "adapter图片路径为空");
        }

        // The mark shows only for status "1"; any other status, including empty or null, hides it
        // with GONE, which also clears it on a recycled row.
        if (FuncUtil.isNotNullNoTrim(list.get(position).getLesStatus()) && list.get(position).getLesStatus().equals("1"))
            holder.ivComplete.setVisibility(View.VISIBLE);
        else holder.ivComplete.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivLesImg;
        private TextView tvLesTitle;
        private TextView tvLesOverview;
        private ImageView ivComplete;
    }
}
