/*
 * Binds notes into rows that show the note text and its time, with each "T" in the time string
 * turned into a space for display. A null list becomes an empty list; otherwise the caller's list
 * is used directly.
 */
package com.gallevex.byd_school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.Note;

import java.util.ArrayList;

public class NoteAdapter extends BaseAdapter {
    private ViewHolder holder;
    private Context context;
    private ArrayList<Note> list;
    private String TAG = "NoteAdapter";
    /**
     * Scratch string reused across getView calls; it holds only the current row's time.
     */
    private String timeStr;

    public NoteAdapter(ArrayList<Note> list, Context context) {
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<Note>();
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
    public Note getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row view is inflated once; recycled views reuse the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.note_item, null);
            holder.tvNoteContent = (TextView) convertView.findViewById(R.id.tv_itemNote_content);
            holder.tvNoteTime = (TextView) convertView.findViewById(R.id.tv_itemNote_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvNoteContent.setText(list.get(position).getNoteContent());
        timeStr = list.get(position).getNoteTime();
        // String.replace swaps every "T", so a timestamp written as date, then T, then time is
        // shown with a space between the date and the time.
        if (timeStr.contains("T"))
            timeStr = timeStr.replace("T"," ");
        holder.tvNoteTime.setText(timeStr);
        return convertView;
    }

    private class ViewHolder {
        private TextView tvNoteContent;
        private TextView tvNoteTime;
    }
}
