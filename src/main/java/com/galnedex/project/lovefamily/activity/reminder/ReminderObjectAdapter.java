/*
 * Fills one row for each family member from a HomeListBean.DataBean. The row shows an avatar, a
 * display name, a role label, a status text and a selection mark.
 */
package com.galnedex.project.lovefamily.activity.reminder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.adapter.CommonRecyclerAdapter;
import com.galnedex.project.lovefamily.adapter.CommonViewHolder;
import com.galnedex.project.lovefamily.data.entity.HomeListBean;
import com.galnedex.project.lovefamily.utils.DisplayImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReminderObjectAdapter extends CommonRecyclerAdapter<HomeListBean.DataBean> {

  public ReminderObjectAdapter(Context context, List<HomeListBean.DataBean> data, int layoutId) {
    super(context, data, layoutId);
  }

  @Override  public void convert(CommonViewHolder holder, HomeListBean.DataBean item) {

    // An empty or null portrait falls back to a bundled drawable. Otherwise the portrait value is
    // appended to a fixed base path.
    if (TextUtils.isEmpty(item.getPortrait())) {
      ImageLoader.getInstance()
          .displayImage("drawable://2130837657",
              (ImageView) holder.getView(R.id.headImage), DisplayImageOptionUtils.options);
    } else {
      String portraitUrl =
          "http://portrait.example/wttp_portrait/" + item.getPortrait(); //头像数据
      ImageLoader.getInstance().displayImage(portraitUrl, (ImageView) holder.getView(R.id.headImage),
          DisplayImageOptionUtils.options);
    }

    // Only a null nickname falls back to the phone number; an empty nickname is shown as empty.
    holder.setText(R.id.nickName,
        item.getNickName() == null ? item.getPhone() : item.getNickName());
    // A member whose monitoredId equals monitorId gets the family-creator suffix after the phone
    // tag.
    if (item.getMonitoredId().equals(item.getMonitorId())) {
      holder.setText(R.id.userType, "[手机]" + "  家庭创建者");
    } else {
      holder.setText(R.id.userType, "[手机]");
    }
    // A null status name is shown as empty text, so a recycled row does not keep the previous
    // member's status.
    holder.setText(R.id.status, item.getStatusName() == null ? "" : item.getStatusName());
    // GONE rather than INVISIBLE, so unselected rows give up the mark's space.
    holder.getView(R.id.cb_object_selected).setVisibility(item.isObjectSelect ? View.VISIBLE : View.GONE);
  }
}
