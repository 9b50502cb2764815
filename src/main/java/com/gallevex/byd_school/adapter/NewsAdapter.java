/*
 * Binds news items into rows with a title, an author, a read count and a thumbnail loaded through
 * Picasso. A null list becomes an empty list; otherwise the caller's list is shown directly, so
 * changes to it appear once the list rebinds.
 */
package com.gallevex.byd_school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.News;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call; it holds no state between rows.
     */
    private ViewHolder holder;
    private Context context;
    private ArrayList<News> list;
    private String TAG = "MyLessonsAdapter";

    public NewsAdapter(ArrayList<News> list, Context context) {
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<News>();
        }else if (list.size() == 0){
            this.list = list;
        }else {
            this.list = list;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public News getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row view is inflated once and its child views are found once; later binds reuse the
        // holder stored in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.news_item, null);
            holder.ivNewsImg = (ImageView) convertView.findViewById(R.id.iv_itemNews_img);
            holder.tvNewsTitle = (TextView) convertView.findViewById(R.id.tv_itemNews_title);
            holder.tvNewsAuthor = (TextView) convertView.findViewById(R.id.tv_itemNews_author);
            holder.tvNewsReadTimes = (TextView) convertView.findViewById(R.id.tv_itemNews_readTimes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three text fields are set on every bind, so a recycled row shows only this item's
        // values.
        holder.tvNewsTitle.setText(list.get(position).getNewsTitle());
        holder.tvNewsAuthor.setText(list.get(position).getNewsAuthor());
        holder.tvNewsReadTimes.setText(list.get(position).getNewsReadTimes());
        // The path is appended to the fixed server base. icon_stub shows while loading and
        // empty_img on failure. An empty path sets empty_img directly, which also replaces the
        // image of a recycled row once its pending load is cancelled.
        if (FuncUtil.isNotNullNoTrim(list.get(position).getNewsImg()))
            Picasso.with(context).load(Consts.baseUrlLocal + list.get(position).getNewsImg())
                    .placeholder(R.drawable.icon_stub)
                    .error(R.drawable.empty_img)
                    .into(holder.ivNewsImg);
        else
        {
            Picasso.with(context).cancelRequest(holder.ivNewsImg);
            holder.ivNewsImg.setImageResource(R.drawable.empty_img);
            LogU.i(TAG,"图片路径为空");
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivNewsImg;
        private TextView tvNewsTitle;
        private TextView tvNewsAuthor;
        private TextView tvNewsReadTimes;
    }
}
