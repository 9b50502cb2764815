/*
 * Binds study notes into rows that show each note's content and its time exactly as stored. A null
 * list becomes an empty list, and any other list, empty or not, is used by reference. Each row
 * view is inflated once, and its two text views are kept in a holder in the view's tag for reuse.
 */
package com.gallevex.byd_school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevex.byd_school.R;
import com.gallevex.byd_school.entity.StudyNote;

import java.util.ArrayList;

public class StudyNotesAdapter extends BaseAdapter {
    private ViewHolder holder;
    private Context context;
    private ArrayList<StudyNote> list;
    private String TAG = "MyLessonsAdapter";

    public StudyNotesAdapter(ArrayList<StudyNote> list, Context context) {
        this.context = context;
        // A null list is replaced so that getCount returns 0 instead of failing.
        if (list == null) {
            this.list = new ArrayList<StudyNote>();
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
    public StudyNote getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change if notes are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_listview_studynotes, null);
            holder.tvNoteContent = (TextView) convertView.findViewById(R.id.tv_content_studyNotes);
            holder.tvNoteTime = (TextView) convertView.findViewById(R.id.tv_time_studyNotes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps another note's values.
        holder.tvNoteContent.setText(list.get(position).getNoteContent());
        holder.tvNoteTime.setText(list.get(position).getNoteTime());
        return convertView;
    }

    private class ViewHolder {
        private TextView tvNoteContent;
        private TextView tvNoteTime;
    }
}
