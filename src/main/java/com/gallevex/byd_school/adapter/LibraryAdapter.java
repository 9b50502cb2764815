/*
 * Supplies book rows to a list view, binding each Book's title, author, read count and cover image
 * into a recycled row layout. The constructor decides once whether the adapter is in message mode:
 * for a null or empty list it stores a single message Book, and every row then shows only that
 * message. Otherwise rows are filled from the given list, and covers are fetched with Picasso from
 * the server base URL plus the book's relative path.
 */
package com.gallevex.byd_school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.Book;
import com.gallevex.byd_school.utils.Consts;
import com.gallevex.byd_school.utils.FuncUtil;
import com.gallevex.byd_school.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LibraryAdapter extends BaseAdapter {
    /**
     * Scratch holder that is reassigned on every getView call; it carries no state between rows.
     */
    private ViewHolder holder;
    private Context context;
    private ArrayList<Book> list;
    /**
     * Set only in the constructor, so the adapter stays in message mode for its whole life, and
     * getCount then returns 1.
     */
    private boolean nullFlag = false;
    private String TAG = "MyLessonsAdapter";

    public LibraryAdapter(ArrayList<Book> list, Context context) {
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<Book>();
            nullFlag = true;
            this.list.add(new Book("暂无数据~"));
        }else if (list.size() == 0){
            this.list = list;
            nullFlag = true;
            this.list.add(new Book("数据为空~"));
        }else {
            // Held by reference, so later changes to the caller's list show once the list view
            // rebinds its rows.
            this.list = list;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Book getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable if rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only once per row view; the holder is kept in the
        // view's tag and reused when the list recycles the view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.book_item, null);
            holder.llBookContent = (LinearLayout) convertView.findViewById(R.id.ll_itemBook_content);
            holder.ivBookImg = (ImageView) convertView
                    .findViewById(R.id.iv_itemBook_img);
            holder.tvBookTitle = (TextView) convertView.findViewById(R.id.tv_itemBook_title);
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_itemBook_author);
            holder.tvReadTimes = (TextView) convertView.findViewById(R.id.tv_itemBook_readTimes);
            holder.tvBookListIsNull = (TextView)convertView.findViewById(R.id.tv_itemBook_listIsNull);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (nullFlag){
            // INVISIBLE hides the book content but keeps its layout space while the message text
            // is shown.
            holder.llBookContent.setVisibility(View.INVISIBLE);
            holder.tvBookListIsNull.setText(list.get(position).getBookListIsNull());
            holder.tvBookListIsNull.setVisibility(View.VISIBLE);
        }else {
            holder.tvBookTitle.setText(list.get(position).getBookTitle());
            holder.tvAuthor.setText(list.get(position).getBookAuthor());
            holder.tvReadTimes.setText(list.get(position).getBookReadTimes());
            // A non-empty image path is appended to the server base; icon_stub shows while loading
            // and empty_img on failure.
            if (FuncUtil.isNotNullNoTrim(list.get(position).getBookImg()))
                Picasso.with(context).load(Consts.baseUrlLocal + list.get(position).getBookImg())
                        .placeholder(R.drawable.icon_stub)
                        .error(R.drawable.empty_img)
                        .into(holder.ivBookImg);
            else {
                // Without a path, a fixed fallback image URL is requested instead, with the same
                // placeholder and error images.
                Picasso.with(context).load("http://car1.autoimg.cn/upload/spec/6518/u_201104181702369013754.jpg")
                        .placeholder(R.drawable.icon_stub)
                        .error(R.drawable.empty_img)
                        .into(holder.ivBookImg);
                LogU.i(TAG,"图片路径为空");
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llBookContent;
        private ImageView ivBookImg;
        private TextView tvBookTitle;
        private TextView tvAuthor;
        private TextView tvReadTimes;
        private TextView tvBookListIsNull;
    }
}
