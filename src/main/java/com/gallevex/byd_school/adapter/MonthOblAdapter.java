/*
 * Flattens a list of MonthObl groups into one list view, where each group contributes a header row
 * followed by its entries. Each group reports how many positions it takes through getItemCount,
 * and getCount, getItem and getItemViewType all walk the groups with a running start index to map
 * a flat position to a group and an offset. The first position of each group is a header showing
 * the year and month of the group's first entry, and it cannot be clicked. The remaining positions
 * show a title, an overview, an image and a completion mark.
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
import com.gallevex.byd_school.entity.MonthObl;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MonthOblAdapter extends BaseAdapter {
    /**
     * View type ids must stay in the range 0 to getViewTypeCount() - 1, so that the list recycles
     * a header view only for a header position.
     */
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<MonthObl> list;
    private String TAG = "MonthOblAdapter";

    public MonthOblAdapter(ArrayList<MonthObl> list, Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // A null list is allowed: getCount then returns 0 and getItem returns null.
        this.list = list;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Sum of every group's item count; for example, groups reporting 3 and 2 give 5 rows.
        int count = 0;
        if (this.list != null) {
            for (MonthObl category : list) {
                count += category.getItemCount(); // 累加每个Category中的Item数
            }
        }
        return count;
    }

    @Override
    public MonthObl getItem(int position) {
        if (list != null && position >= 0 && position <= getCount()) {
            // Start index of the current group in the flat list. With groups of 3 and 2, position
            // 4 gives offset 4 in the first group, which is not below 3, so the start moves to 3
            // and the second group returns getItemMo(1).
            int categoryFirstIndex = 0;
            for (MonthObl category : list) {
                int size = category.getItemCount();
                int categoryIndex = position - categoryFirstIndex;
                if (categoryIndex < size) {
                    // Offset 0 returns the group's first entry, which is also the entry a header
                    // row takes its year and month from.
                    return category.getItemMo(categoryIndex);
                }
                categoryFirstIndex += size;
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (list != null && position >= 0 && position <= getCount()) {
            int categoryFirstIndex = 0;
            for (MonthObl category : list) {
                int size = category.getItemCount();
                int categoryIndex = position - categoryFirstIndex;
                // A position is a header exactly when it lands on a group's start; with groups of
                // 3 and 2, positions 0 and 3 are headers and positions 1, 2 and 4 are items.
                if (categoryIndex == 0) {
                    return TYPE_CATEGORY_ITEM;
                }

                categoryFirstIndex += size;
            }
        }
        // Positions that match no group's start fall through to the item type.
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHeader vhHeader = null;
        ViewHolderItem viewHolder = null;
        // The type decides which holder class the recycled view's tag holds, so the casts below
        // match because the list reuses a view only for a position of the same type.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_CATEGORY_ITEM:
                if (convertView == null) {
                    LogU.i(TAG, "为null");
                    convertView = mInflater.inflate(R.layout.listview_item_header,
                            null);
                    vhHeader = new ViewHolderHeader();
                    vhHeader.tvHeader = (TextView) convertView.findViewById(R.id.header);
                    convertView.setTag(vhHeader);
                } else {
                    LogU.i(TAG, "不为null");
                    vhHeader = (ViewHolderHeader) convertView.getTag();
                }
                // The header text is built from the year and month of the group's first entry.
                String itemValue = getItem(position).getMoMonth();
                LogU.i(TAG, "获取到月份为：" + itemValue);
                vhHeader.tvHeader.setText(getItem(position).getMoYear() + "年" + itemValue + "月份");
                break;
            case TYPE_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.mo_item, null);
                    viewHolder = new ViewHolderItem();
                    viewHolder.tvMoTitle = (TextView) convertView.findViewById(R.id.tv_itemMo_title);
                    viewHolder.tvMoOverview = (TextView) convertView.findViewById(R.id.tv_itemMo_overview);
                    viewHolder.ivMoImg = (ImageView) convertView.findViewById(R.id.iv_itemMo_img);
                    viewHolder.ivComplete = (ImageView) convertView.findViewById(R.id.iv_itemMo_isCompleted);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolderItem) convertView.getTag();
                }
                viewHolder.tvMoTitle.setText(getItem(position).getMoTitle());
                if (FuncUtil.isNotNullNoTrim(getItem(position).getMoOverView()))
                    viewHolder.tvMoOverview.setText(getItem(position).getMoOverView());
                else viewHolder.tvMoOverview.setText("（暂无简介）");
                if (FuncUtil.isNotNullNoTrim(getItem(position).getMoImg())) {
                    Picasso.with(context).load(Consts.baseUrlLocal + getItem(position).getMoImg())
                            .placeholder(R.drawable.icon_stub)
                            .error(R.drawable.empty_img)
                            .into(viewHolder.ivMoImg);
                } else {
                    // With no path, no request is made and empty_img is set directly. This also
                    // replaces the image left on a recycled row, whose pending load is cancelled.
                    Picasso.with(context).cancelRequest(viewHolder.ivMoImg);
                    viewHolder.ivMoImg.setImageResource(R.drawable.empty_img);
                    LogU.i(TAG, "图片路径为空");
                }

                // Only a status of exactly "1" shows the completion mark; any other value,
                // including empty or null, hides it with GONE, which also clears a mark left on a
                // recycled row.
                if (FuncUtil.isNotNullNoTrim(getItem(position).getMoStatus()) && getItem(position).getMoStatus().equals("1"))
                    viewHolder.ivComplete.setVisibility(View.VISIBLE);
                else viewHolder.ivComplete.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Must be false when some rows are disabled, so that the list checks isEnabled for each
        // position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        if (getItemViewType(position) == TYPE_CATEGORY_ITEM)
            return false;
        else return true;
    }

    private class ViewHolderHeader {
        private TextView tvHeader;
    }

    private class ViewHolderItem {
        private ImageView ivMoImg;
        private TextView tvMoTitle;
        private TextView tvMoOverview;
        private ImageView ivComplete;
    }
}
