/*
 * Turns the server's grouped device list into one flat row list and binds each row's group header,
 * name, terminal name and icon. setData fills two parallel lists and redraws. Each row's click
 * listener reads the current position and passes that row's device to openPrepare, which picks the
 * screen to start from terminal_type_id.
 */
package com.galnedex.project.lovefamily.adapter.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.AnimalPrePareActivity;
import com.galnedex.project.lovefamily.activity.DevicePrepareActivity;
import com.galnedex.project.lovefamily.activity.WatchPrepareActivity;
import com.galnedex.project.lovefamily.data.entity.DeviceBean;
import com.galnedex.project.lovefamily.data.entity.DeviceChooseBean;
import com.galnedex.project.lovefamily.utils.DisplayImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加的智能设备, 按分组依次列出 (每组第一行显示组名)。点一行打开该设备类型的准备页面
 * (terminal_type_id 与家庭列表的 type 相同: 3 摄像头, 4 手表, 5 项圈, 6 手环), 请求码 0:
 * 准备页面返回 1 时 EquipmentChooseActivity 随之关闭
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.MyViewHolder> {
    private Context mContext;
    private int mLayoutId;
    /**
     * Parallel to mGroups: index i of mGroups holds the group name of mDevices at index i, and
     * setData keeps both the same length.
     */
    private List<DeviceChooseBean> mDevices = new ArrayList<>();
    private List<String> mGroups = new ArrayList<>();

    public DeviceAdapter(Context context, List<DeviceBean> list, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
        setData(list);
    }

    /**
     * Example: groups A with devices a1 and a2, then B with b1, give mDevices [a1, a2, b1] and
     * mGroups [A, A, B]. A null list leaves both empty and shows no rows.
     */
    public void setData(List<DeviceBean> list) {
        mDevices.clear();
        mGroups.clear();
        if (list != null) {
            for (DeviceBean bean : list) {
                // A group whose data is null adds no rows, so its name never appears as a header.
                if (bean.data != null) {
                    for (DeviceChooseBean device : bean.data) {
                        mDevices.add(device);
                        mGroups.add(bean.name);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DeviceChooseBean device = mDevices.get(position);
        // A header shows only where the group name differs from the previous row's. With [A, A,
        // B], rows 0 and 2 show headers and row 1 does not. Two adjacent groups with the same name
        // merge under one header, and TextUtils.equals also treats two null names as equal.
        boolean first = position == 0 || !TextUtils.equals(mGroups.get(position), mGroups.get(position - 1));
        // Set on every bind because holders are recycled, so a former header row must be hidden
        // again.
        holder.group.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.group.setText(mGroups.get(position));
        holder.name.setText(device.device_name);
        holder.terminal.setText(device.terminal_name);
        ImageLoader.getInstance().displayImage(device.device_ico, holder.icon, DisplayImageOptionUtils.options);
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    /**
     * mContext must be an Activity, because the intent is started through a cast to Activity so
     * that a result can come back.
     */
    private void openPrepare(DeviceChooseBean device) {
        Intent intent;
        switch (device.terminal_type_id) {
            case 3:
                intent = new Intent(mContext, DevicePrepareActivity.class);
                break;
            case 4:
                intent = new Intent(mContext, WatchPrepareActivity.class);
                break;
            case 5:
                intent = new Intent(mContext, AnimalPrePareActivity.class).putExtra("type", "animal");
                break;
            case 6:
                intent = new Intent(mContext, AnimalPrePareActivity.class).putExtra("type", "wristband");
                break;
            // Any other type id opens nothing.
            default:
                return;
        }
        ((Activity) mContext).startActivityForResult(intent, 0);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView group, name, terminal;
        ImageView icon;

        MyViewHolder(View view) {
            super(view);
            group = (TextView) view.findViewById(R.id.group);
            name = (TextView) view.findViewById(R.id.name);
            terminal = (TextView) view.findViewById(R.id.terminal);
            icon = (ImageView) view.findViewById(R.id.icon);
            view.findViewById(R.id.device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the row's current position is used; NO_POSITION while
                    // the row is being removed or not yet laid out.
                    int pos = getLayoutPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        openPrepare(mDevices.get(pos));
                    }
                }
            });
        }
    }
}
