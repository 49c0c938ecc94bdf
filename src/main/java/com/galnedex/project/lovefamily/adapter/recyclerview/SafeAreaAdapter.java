/*
 * Shows each safe range as its title and radius. The adapter holds the caller's list itself, so
 * addList and removeItem act on the same object the caller reads by position, and the caller uses
 * removeItem to drop a row after a delete.
 */
package com.galnedex.project.lovefamily.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.data.entity.SafeRange;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全区域列表: 名称、半径和删除按钮 (点击由 ItemRemoveRecyclerView 分发)
 */
public class SafeAreaAdapter extends RecyclerView.Adapter<SafeAreaAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Set to the caller's list in both the constructor and addList, with no copy, so changes on
     * either side are shared.
     */
    private List<SafeRange> mList;

    public SafeAreaAdapter(Context context, ArrayList<SafeRange> list) {
        mContext = context;
        mList = list;
    }

    /**
     * 改用传入的列表 (不复制), 调用方按位置读取的与显示的是同一份
     */
    public void addList(ArrayList<SafeRange> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the entry from the shared list, so the caller's list loses it too. notifyItemRemoved
     * redraws only around that row. The position must lie in 0..size-1, or remove throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safe_area, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SafeRange range = mList.get(position);
        holder.title.setText(range.title);
        // For example, radius 500 shows "半径 500 米", with the radius in metres.
        holder.radius.setText("半径 " + range.radius + " 米");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, radius;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.area_title);
            radius = (TextView) view.findViewById(R.id.area_radius);
        }
    }
}
