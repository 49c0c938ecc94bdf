/*
 * Shows PersonalEntity records in a RecyclerView as round avatars with nicknames, and lets the
 * caller mark entries as selected. onBindViewHolder picks a bundled image for type 4, 5 or 6 and
 * otherwise loads the portrait by URL through ImageLoader. It also colors the name by status and
 * draws a border on selected rows. The selection setters write the select field into the shared
 * list entries and then redraw every row, so onBindViewHolder is the only place where that flag
 * becomes visible.
 */
package com.galnedex.project.lovefamily.adapter.recyclerview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.data.entity.PersonalEntity;
import com.galnedex.project.lovefamily.utils.DisplayImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PersonalAdapter extends RecyclerView.Adapter<PersonalAdapter.MyViewHolder> {

    private Context mContext;
    private List<PersonalEntity> mList;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;

    public PersonalAdapter(Context context, List<PersonalEntity> beanList ) {
        mContext = context;
        mList = beanList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the constructor's context, not the parent's, and is fetched
        // again on each call.
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.vediocalladapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        PersonalEntity entity = mList.get(position);

        holder.relation.setText(mList.get(position).nickName);

        // Example: type 5 decodes the dog mipmap, while type 1 or 0 falls through to the URL load
        // below.
        if(entity.type == 4) {

            holder.headimg.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.clock));

        }else if(entity.type == 5) {

            holder.headimg.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.dog));

        }else if(entity.type == 6) {

            holder.headimg.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.wb));

        }else {

            String headUrl = "http://images.example/portrait/"+mList.get(position).portrait;

            ImageLoader.getInstance().displayImage(headUrl, holder.headimg, DisplayImageOptionUtils.options);
        }

        // Status "5" shows the online color and any other value shows black; status must not be
        // null, because equals is called on it.
        if(entity.status.equals("5")) {

            holder.relation.setTextColor(mContext.getResources().getColor(R.color.online));

        }else {

            holder.relation.setTextColor(mContext.getResources().getColor(R.color.black));

        }

        // Both branches set the width, so a recycled holder that was once selected loses its
        // border when it is rebound for an unselected entry.
        if(entity.select == 1) {

            holder.headimg.setBorderWidth(2);

            holder.headimg.setBorderColor(mContext.getResources().getColor(R.color.online));

        }else {

            holder.headimg.setBorderWidth(0);

        }

        // The listener is attached only if it was set before this row was bound; rows bound
        // earlier get it on their next bind.
        if (mOnItemClickLitener != null) {

            holder.headimg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured from the bind argument, so
                    // it follows inserts and moves made after binding.
                    int pos = holder.getLayoutPosition();

                    mOnItemClickLitener.onItemClick(v, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView headimg;
        private TextView relation;

        public MyViewHolder(View itemView) {

            super(itemView);

            headimg = (CircleImageView) itemView.findViewById(R.id.headimg);
            relation = (TextView) itemView.findViewById(R.id.relation);

        }
    }

    //接口回调点击事件
    public interface OnItemClickLitener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Other entries are left unchanged, so several can be selected at once; pos must be a valid
     * index.
     */
    public void setSelect(int pos) {

        mList.get(pos).select = 1;

        notifyDataSetChanged();

    }

    public void setUnSelect(int pos) {

        mList.get(pos).select = 0;

        notifyDataSetChanged();

    }

    public void setAllUnSelect() {

        for(int i = 0 ; i < mList.size() ; i++) {

            mList.get(i).select = 0;
        }

        notifyDataSetChanged();

    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Later selection calls change entries of this new list, not the one passed to the
     * constructor.
     */
    public void setData(List<PersonalEntity> dataList) {

        mList = dataList;

        notifyDataSetChanged();

    }

}
