/*
 * Lists PersonalEntity records as share targets, each showing an avatar, a nickname and a checked
 * or unchecked icon driven by the select field. The caller changes selection through setSelect,
 * setAllSelect or setAllUnSelect. Each of these writes into the shared list entries and then calls
 * notifyDataSetChanged, so onBindViewHolder redraws the icons from the updated flags. A tap
 * anywhere on the row layout is reported through OnItemClickLitener with the holder's current
 * layout position.
 */
package com.galnedex.project.lovefamily.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.data.entity.PersonalEntity;
import com.galnedex.project.lovefamily.utils.DisplayImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ShareAreaAdapter extends RecyclerView.Adapter<ShareAreaAdapter.MyViewHolder> {

    private Context mContext;
    private List<PersonalEntity> mList;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;

    public ShareAreaAdapter(Context context, List<PersonalEntity> beanList) {
        mContext = context;
        mList = beanList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.safe_area_share, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        PersonalEntity entity = mList.get(position);

        holder.name.setText(mList.get(position).nickName);

        // Unlike PersonalAdapter, every row loads its avatar by URL, whatever the entity type.
        String headurl = "http://images.example/portrait/"+entity.portrait;
        ImageLoader.getInstance().displayImage(headurl, holder.headimg, DisplayImageOptionUtils.options);
        // Only 1 counts as selected; 0 or any other value shows the unselected icon.
        if(entity.select == 1) {

            holder.select.setImageResource(R.mipmap.share_select);

        }else {

            holder.select.setImageResource(R.mipmap.share_un);

        }

        // The click is bound to the whole row layout, not just the avatar, and only if a listener
        // exists at bind time.
        if(mOnItemClickLitener !=null) {

            holder.share_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = holder.getLayoutPosition();

                    mOnItemClickLitener.onItemClick(v,pos);

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout share_layout;
        private CircleImageView headimg;
        private TextView name;
        private ImageView select;


        public MyViewHolder(View itemView) {

            super(itemView);

            headimg = (CircleImageView) itemView.findViewById(R.id.head);
            name = (TextView) itemView.findViewById(R.id.name);
            share_layout = (LinearLayout) itemView.findViewById(R.id.share_layout);
            select = (ImageView) itemView.findViewById(R.id.select);

        }
    }

    //接口回调点击事件
    public interface OnItemClickLitener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

    }

    /**
     * The caller passes the flag value itself, so one method covers both checking and unchecking;
     * pos must be a valid index.
     */
    public void setSelect(int pos, int select) {

        mList.get(pos).select = select;

        notifyDataSetChanged();

    }

    public void setAllSelect() {

        for(PersonalEntity entity : mList) {

            entity.select = 1;
        }

        notifyDataSetChanged();

    }

    public void setAllUnSelect() {

        for(PersonalEntity entity : mList) {

            entity.select = 0;
        }

        notifyDataSetChanged();

    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {

        this.mOnItemClickLitener = mOnItemClickLitener;

    }

    /**
     * The list reference is replaced, not copied, so changes made through the setters reach the
     * caller's list.
     */
    public void setData(List<PersonalEntity> dataList) {

        mList = dataList;

        notifyDataSetChanged();

    }

}
