/*
 * Shows each LogLine of a LinkedList as one row holding the line's raw text. The list is held by
 * reference, and setData swaps in a new list and then refreshes the view.
 */
package com.galnedex.project.lovefamily.rtc;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * The log window's lines, one TextView each.
 */
public class LogAdapter extends BaseAdapter {
    private final Context context;
    /**
     * If code changes this same list in place, the rows update only after notifyDataSetChanged is
     * called on the adapter.
     */
    private LinkedList<LogLine> data;

    public LogAdapter(Context context, LinkedList<LogLine> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(LinkedList<LogLine> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LogLine getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are cast straight to TextView. This works because every row view comes
        // from this method, and it only builds TextViews.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // Only newly built rows are styled; recycled rows keep the size and colour they were
            // given here.
            view.setTextSize(11);
            view.setTextColor(Color.WHITE);
        }
        view.setText(getItem(position).toString());
        return view;
    }
}
