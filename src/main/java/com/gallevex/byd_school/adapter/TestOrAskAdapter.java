/*
 * Binds a list of TestOrAsk papers to list rows. getView inflates study_test_item only when there
 * is no row to recycle, keeps its three views in a ViewHolder stored as the row's tag, and then
 * fills in the name, the result text and the done icon for the item at that position. The adapter
 * keeps the list passed to its constructor, not a copy.
 */
package com.gallevex.byd_school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.TestOrAsk;
import com.gallevex.byd_school.utils.FuncUtil;

import java.util.ArrayList;

/**
 * Exam or questionnaire rows: the paper's name, its result, and a done mark. A paper is done when
 * its status is "1"; a done paper shows its score, or 已完成 when it has none.
 */
public class TestOrAskAdapter extends BaseAdapter {
    /**
     * Set again on each getView call to the holder of the row being bound, so it carries no state
     * from one row to the next.
     */
    private ViewHolder holder;
    private Context context;
    private ArrayList<TestOrAsk> list;

    public TestOrAskAdapter(ArrayList<TestOrAsk> list, Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TestOrAsk getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so the views are inflated and
        // looked up once and kept in the tag; recycled rows then skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.study_test_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_itemStudyTest_name);
            holder.tvResult = (TextView) convertView.findViewById(R.id.tv_itemStudyTest_result);
            holder.ivCompleted = (ImageView) convertView.findViewById(R.id.iv_itemStudyTest_completed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TestOrAsk item = list.get(position);
        holder.tvName.setText(item.getTaName());
        // Putting the constant first sends a null status to the not-done branch instead of
        // throwing.
        if ("1".equals(item.getTaStatus())) {
            holder.ivCompleted.setVisibility(View.VISIBLE);
            // Example: a point of 90 shows 90分, while a point that is null, blank or the text null
            // shows 已完成.
            holder.tvResult.setText(FuncUtil.isNullOrEmptyMore(item.getTaPoint()) ? "已完成"
                    : item.getTaPoint() + "分");
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the row layout.
            holder.ivCompleted.setVisibility(View.INVISIBLE);
            holder.tvResult.setText("未完成");
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;
        private TextView tvResult;
        private ImageView ivCompleted;
    }
}
