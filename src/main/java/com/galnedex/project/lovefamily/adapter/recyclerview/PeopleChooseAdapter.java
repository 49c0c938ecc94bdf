/*
 * Binds each person to a row with a name and head image through the base adapter's convert hook.
 * setOnItemClickLister adapts the caller's callback to the base adapter's click listener and
 * forwards only the position. setData delegates to the base adapter's refresh.
 */
package com.galnedex.project.lovefamily.adapter.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.adapter.CommonRecyclerAdapter;
import com.galnedex.project.lovefamily.adapter.CommonViewHolder;
import com.galnedex.project.lovefamily.data.entity.PersonalEntity;
import com.galnedex.project.lovefamily.utils.DisplayImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 安全区域的人员 (或项圈) 选择列表: 头像和名字, 点一行回调它的位置
 */
public class PeopleChooseAdapter extends CommonRecyclerAdapter<PersonalEntity> {

    public interface OnItemClickLister {
        void OnItemClickListener(int position);
    }

    public PeopleChooseAdapter(Context context, List<PersonalEntity> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * The wrapper calls lister on every click; lister is captured at this call, and calling again
     * replaces the wrapper.
     */
    public void setOnItemClickLister(final OnItemClickLister lister) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                lister.OnItemClickListener(position);
            }
        });
    }

    public void setData(List<PersonalEntity> data) {
        setRefreshData(data);
    }

    @Override
    public void convert(CommonViewHolder holder, PersonalEntity item) {
        // The phone is shown only when nickName is null.
        holder.setText(R.id.name, item.nickName == null ? item.phone : item.nickName);
        ImageView head = (ImageView) holder.getView(R.id.head);
        // Type 5 gets the fixed dog icon. Any other type loads the portrait under a fixed URL
        // prefix, and an empty or null portrait becomes a null URI.
        if (item.type == 5) {
            head.setImageResource(R.mipmap.dog);
        } else {
            ImageLoader.getInstance().displayImage(TextUtils.isEmpty(item.portrait) ? null : "http://images.example/portrait/" + item.portrait,
                    head, DisplayImageOptionUtils.options);
        }
    }
}
