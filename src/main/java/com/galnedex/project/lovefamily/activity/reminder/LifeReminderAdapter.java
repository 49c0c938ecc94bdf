/*
 * Shows each reminder as a row with its time, content and date texts and an on/off switch, and
 * sends each switch flip to the server. convert fills the row from a ReminderBean. The listener it
 * installs maps the new switch position back to an isNotify value. It posts the reminder id and
 * that value with the stored user's token, and reports the outcome in a toast. The user is read
 * once, in the constructor, and reused for every request.
 */
package com.galnedex.project.lovefamily.activity.reminder;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.adapter.CommonRecyclerAdapter;
import com.galnedex.project.lovefamily.adapter.CommonViewHolder;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.DESUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifeReminderAdapter extends CommonRecyclerAdapter<ReminderData.ReminderBean> {
  private Context context;
  private List<ReminderData.ReminderBean> data;
  /**
   * Read from UserDao once, when the adapter is built. Its token is sent with every switch
   * request.
   */
  private UserInfoEntity wholeUser = null;

  public LifeReminderAdapter(Context context, List<ReminderData.ReminderBean> data, int layoutId) {
    super(context, data, layoutId);
    this.context = context;
    this.data = data;
    wholeUser = UserDao.getInstance(context).query();
  }

  @Override public void convert(CommonViewHolder holder, final ReminderData.ReminderBean item) {
    holder.setText(R.id.tv_reminder_time, item.quartzTime);
    holder.setText(R.id.tv_reminder_content, item.remiddingContent);
    holder.setText(R.id.tv_reminder_date, item.excuteContent);
    ((Switch) holder.getView(R.id.switch_reminder)).setOnCheckedChangeListener(null);
    // isNotify 0 means on and shows as checked. Any other value shows as off.
    if (item.isNotify == 0) {
      ((Switch) holder.getView(R.id.switch_reminder)).setChecked(true);
    } else {
      ((Switch) holder.getView(R.id.switch_reminder)).setChecked(false);
    }
    ((Switch) holder.getView(R.id.switch_reminder)).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // This reverses the mapping used when binding: checked gives 0 and unchecked gives 1.
            int isNotify;
            if (b) {
              isNotify = 0;
            } else {
              isNotify = 1;
            }
            Map<String, String> map = new HashMap<>();
            map.put("lifeRemiddingId", item.lifeRemiddingId);
            map.put("isNotify", String.valueOf(isNotify));
            RetrofitUtils.getInstance(context); //初始化api
            // Java evaluates arguments left to right, so DESUtil.stimestamp is read after
            // getItems(map) has returned.
            RetrofitUtils.api.notifyReminderData(DESUtil.getItems(
                map), DESUtil
                    .stimestamp,
                wholeUser.token).compose(RxSchedulers.compose()).subscribe(new BaseObserver<String>(context, true) {
              // A reply with ok false shows the server's msg. The switch keeps its new position in
              // both cases; on ok the item keeps it too, for when the row is bound again.
              @Override public void onHandlerSuccess(ResultData<String> commonData) {
                if (commonData.ok) {
                  item.isNotify = isNotify;
                  Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                  Toast.makeText(context, commonData.msg, Toast.LENGTH_SHORT).show();
                }
              }
              @Override
              public void onError(Throwable e) {
                // On failure item.isNotify is not updated. If the row is bound again, the switch
                // goes back to its earlier position.
                super.onError(e);
                Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
              }
            });
          }
        });
  }
}
