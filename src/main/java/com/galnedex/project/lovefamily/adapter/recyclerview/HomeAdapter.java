/*
 * Binds each family-list row to its entry: name, coloured status, an icon by type and the set of
 * action buttons that type allows. Clicks on the buttons go through the holder's single onClick,
 * which turns the button id and the row's current position into a call on the registered
 * MyOnclickListener.
 */
package com.galnedex.project.lovefamily.adapter.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.data.entity.HomeListBean;
import com.galnedex.project.lovefamily.utils.DisplayImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主页的家庭列表: 成员 (type 2)、摄像头 (3)、手表 (4)、项圈 (5)、手环 (6), 每行只显示该类型能用的操作
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Kept by reference and not copied; getItemCount reads it directly, so it must not be null.
     */
    private List<HomeListBean.DataBean> mList;
    private MyOnclickListener mOnclick;

    /**
     * 行内各操作的回调, 参数为行的位置
     */
    public interface MyOnclickListener {
        void set(int pos);

        void shareCamera(int pos);

        void lookCamera(int pos);

        void sendMsg(int pos);

        void video(int pos);

        void call(int pos);

        void location(int pos);

        void delete(int pos);
    }

    public HomeAdapter(Context context, List<HomeListBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<HomeListBean.DataBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setMyOnclick(MyOnclickListener onclick) {
        mOnclick = onclick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HomeListBean.DataBean bean = mList.get(position);
        String type = bean.getType();
        // Types are compared as strings; a null or unknown type leaves every flag false.
        boolean member = "2".equals(type), camera = "3".equals(type), watch = "4".equals(type),
                collar = "5".equals(type), wristband = "6".equals(type);

        // Falls back to the phone only when the nickname is null; an empty nickname shows as
        // empty.
        holder.name.setText(bean.getNickName() == null ? bean.getPhone() : bean.getNickName());
        holder.status.setText(bean.getStatusName());
        // 状态 5 为在线
        holder.status.setTextColor(ContextCompat.getColor(mContext, "5".equals(bean.getStatus()) ? R.color.online : R.color.gray));
        // Device types get fixed local icons; members and unknown types load a portrait.
        if (camera) {
            holder.head.setImageResource(R.mipmap.camera_device);
        } else if (watch) {
            holder.head.setImageResource(R.mipmap.clock);
        } else if (collar) {
            holder.head.setImageResource(R.mipmap.dog);
        } else if (wristband) {
            holder.head.setImageResource(R.mipmap.wb);
        } else {
            String portrait = bean.getPortrait();
            // An empty or null portrait passes null to the loader, which then handles it under the
            // shared display options. Otherwise the portrait value is appended to a fixed URL
            // prefix.
            ImageLoader.getInstance().displayImage(TextUtils.isEmpty(portrait) ? null : "http://files.example/portrait/" + portrait,
                    holder.head, DisplayImageOptionUtils.options);
        }

        // All eight buttons are set on every bind so a recycled row keeps none of another type's
        // buttons. For example, a wristband row (6) shows set, location, call, sendMsg, lookCamera
        // and delete, and hides video and shareCamera. An unknown type hides all eight.
        show(holder.set, member || watch || collar || wristband);
        show(holder.location, member || watch || collar || wristband);
        show(holder.call, member || wristband);
        show(holder.sendMsg, member || wristband);
        show(holder.video, member);
        show(holder.lookCamera, camera || wristband);
        show(holder.shareCamera, camera);
        show(holder.delete, camera || collar || wristband);
    }

    private void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView head;
        TextView name, status;
        View set, location, call, sendMsg, video, lookCamera, shareCamera, delete;

        MyViewHolder(View view) {
            super(view);
            head = (ImageView) view.findViewById(R.id.headimg);
            name = (TextView) view.findViewById(R.id.name);
            status = (TextView) view.findViewById(R.id.status);
            set = action(R.id.set);
            location = action(R.id.location);
            call = action(R.id.call);
            sendMsg = action(R.id.send_msg);
            video = action(R.id.video);
            lookCamera = action(R.id.look_camera);
            shareCamera = action(R.id.share_camera);
            delete = action(R.id.delete);
        }

        /**
         * Each id must exist in item_home, or setOnClickListener throws NullPointerException on
         * the null view.
         */
        private View action(int id) {
            View view = itemView.findViewById(id);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time. Clicks are dropped when no listener is set or
            // when the row has no position.
            int pos = getLayoutPosition();
            if (mOnclick == null || pos == RecyclerView.NO_POSITION) {
                return;
            }
            // A click on a hidden button never arrives, because GONE views take no touches; ids
            // not listed here are ignored.
            switch (v.getId()) {
                case R.id.set:
                    mOnclick.set(pos);
                    break;
                case R.id.location:
                    mOnclick.location(pos);
                    break;
                case R.id.call:
                    mOnclick.call(pos);
                    break;
                case R.id.send_msg:
                    mOnclick.sendMsg(pos);
                    break;
                case R.id.video:
                    mOnclick.video(pos);
                    break;
                case R.id.look_camera:
                    mOnclick.lookCamera(pos);
                    break;
                case R.id.share_camera:
                    mOnclick.shareCamera(pos);
                    break;
                case R.id.delete:
                    mOnclick.delete(pos);
                    break;
            }
        }
    }
}
