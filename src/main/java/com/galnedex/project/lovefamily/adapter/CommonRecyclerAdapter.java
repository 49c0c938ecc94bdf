/*
 * Generic RecyclerView adapter that inflates one layout per row, or a layout chosen per item
 * through MultiTypeSupport, and leaves filling each row to the subclass's convert. Click and
 * long-click callbacks report the adapter position that was bound. The data list is held by
 * reference, so callers may change it directly as long as they call a notify method afterwards.
 */
package com.galnedex.project.lovefamily.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    private Context mContext ;
    private int mLayoutId;
    /**
     * The caller's list itself, not a copy; both this adapter and its owner read and change it.
     */
    private List<T> mData;
    private LayoutInflater mInflater ;
    private int mHeaderViewSize ;//顶部的adapter条目数量

    private OnItemClickListener mItemClickListener ;
    private OnLongClickListener mLongClickListener;
    //多种布局支持需要MultiTypeSupport接口
    private MultiTypeSupport mMultiTypeSupport;

    public CommonRecyclerAdapter(Context context, List<T> data, int layoutId){
        this.mContext = context ;
        this.mInflater = LayoutInflater.from(mContext);
        this.mData = data ;
        this.mLayoutId = layoutId ;
    }
    public CommonRecyclerAdapter(Context context, List<T> data, int layoutId, int headViewSize){
        this.mContext = context ;
        this.mInflater = LayoutInflater.from(mContext);
        this.mData = data ;
        this.mLayoutId = layoutId ;
        this.mHeaderViewSize=headViewSize;
    }
    /**
     * Passes -1 as the layout, because in multi-type mode onCreateViewHolder replaces mLayoutId
     * with the view type. getLayoutId must therefore return real layout resource ids.
     */
    public CommonRecyclerAdapter(Context context, List<T> data, MultiTypeSupport<T> multiTypeSupport){
        this(context,data,-1);
        mMultiTypeSupport=multiTypeSupport;
    }

    //根据position返回条目类型
    @Override
    public int getItemViewType(int position) {
        // The layout id from MultiTypeSupport doubles as the view type, which lets
        // onCreateViewHolder inflate it directly.
        if(mMultiTypeSupport!=null) {
            return mMultiTypeSupport.getLayoutId(mData.get(position), position);
        }
        return super.getItemViewType(position);
    }
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mMultiTypeSupport!=null)mLayoutId=viewType;
        View itemView = mInflater.inflate(mLayoutId,parent,false);
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        // A listener is attached only if one was registered before this row was bound. The click
        // reports the position captured at bind time, which changes only when the row is bound
        // again.
        if(mItemClickListener!=null&&position<mData.size()){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(position);
                }
            });
        }
        if(mLongClickListener!=null&&position<mData.size()){
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mLongClickListener.onLongClick(position) ;
                }
            });
        }
        convert(holder,mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public abstract void convert(CommonViewHolder holder,T item);

    /**
     * A null or empty list is ignored, so this call cannot be used to clear the adapter.
     */
    public void setRefreshData(List<T> newItems){
        if (newItems != null && newItems.size()>0) {
            if(mData.size()>0){
                mData.clear();
            }
            mData.addAll(newItems);
            notifyDataSetChanged();
        }
    }
    /**
     * Appends the new items, and notifyDataSetChanged runs even when newItems is empty.
     */
    public void setLoadMoreData(List<T> newItems){
        if(newItems.size()>0){
            mData.addAll(newItems);
            notifyItemRangeChanged(mData.size(),newItems.size());
        }
        notifyDataSetChanged();
    }

    /**
     * 条目点击接口
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.mItemClickListener=itemClickListener;
    }

    /**
     * 设置条目长按事件
     */
    public interface  OnLongClickListener{
        boolean onLongClick(int position);
    }
    public void setOnLongClickListener(OnLongClickListener longClickListener){
        this.mLongClickListener=longClickListener;
    }
}
