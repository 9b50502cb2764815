/*
 * Binds study records into rows that show a name, the total time in minutes, a round progress bar
 * and a type icon. One row, chosen by setSelectItem and defaulting to position 0, is drawn in
 * highlight colors with the "_ing" icon variants; every other row is grey with the normal icons. A
 * null list is replaced by an empty one; otherwise the caller's list is used directly.
 */
package com.gallevex.byd_school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.StudyData;
import com.gallevex.byd_school.views.RoundProgressBar;

import java.util.ArrayList;

public class MyDataAdapter extends BaseAdapter {
    private ViewHolder holder;
    private Context context;
    private ArrayList<StudyData> list;
    private String TAG = "MyDataAdapter";
    /**
     * Position of the highlighted row; 0 highlights the first row until another index is set.
     */
    private int selectItem = 0;

    public MyDataAdapter(ArrayList<StudyData> list, Context context) {
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<StudyData>();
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
    public StudyData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.study_data_item, null);
            holder.tvMyDataName = (TextView) convertView.findViewById(R.id.tv_itemStudyData_name);
            holder.tvMyDataTotalTime = (TextView) convertView.findViewById(R.id.tv_itemStudyData_totalTime);
            holder.ivMyDataType = (ImageView) convertView.findViewById(R.id.iv_itemStudyData_type);
            holder.rpbMyDataProgress = (RoundProgressBar) convertView.findViewById(R.id.rpb_itemStudyData_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tvMyDataName.setText(list.get(position).getSdName());
        // This text is overwritten below with the minutes suffix.
        holder.tvMyDataTotalTime.setText(list.get(position).getSdTotalTime());

        // The scan time is parsed as a fraction and scaled to a percentage, so "0.45" gives 45; a
        // non-numeric value throws NumberFormatException.
        holder.rpbMyDataProgress.setProgress(Float.parseFloat(list.get(position).getSdScanTime()) * 100);

        holder.tvMyDataTotalTime.setText(list.get(position).getSdTotalTime() + "分钟");

        // Only the type string "视频" selects the video icons; any other type gets the pdf icons.
        if (list.get(position).getSdType().equals("视频")) {
            holder.ivMyDataType.setImageResource(R.drawable.video_ing);
        } else {
            holder.ivMyDataType.setImageResource(R.drawable.pdf_ing);
        }


        // This block sets both text colors and the final icon, overriding the icon chosen above,
        // so a recycled row is fully reset on every bind.
        if (position == selectItem) {
            // Opaque ARGB colors: the highlight color here, and grey in the else branch.
            holder.tvMyDataName.setTextColor(0xff2da8e1);
            holder.tvMyDataTotalTime.setTextColor(0xff2da8e1);

            if (list.get(position).getSdType().equals("视频")) {
                holder.ivMyDataType.setImageResource(R.drawable.video_ing);
            } else {
                holder.ivMyDataType.setImageResource(R.drawable.pdf_ing);
            }
        } else {
            holder.tvMyDataName.setTextColor(0xff999999);
            holder.tvMyDataTotalTime.setTextColor(0xff999999);

            if (list.get(position).getSdType().equals("视频")) {
                holder.ivMyDataType.setImageResource(R.drawable.video_normal);
            } else {
                holder.ivMyDataType.setImageResource(R.drawable.pdf_normal);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvMyDataName;
        private ImageView ivMyDataType;
        private TextView tvMyDataTotalTime;
        private RoundProgressBar rpbMyDataProgress;
    }

    /**
     * Only stores the index; rows show the new highlight when the list rebinds them, for example
     * after notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
