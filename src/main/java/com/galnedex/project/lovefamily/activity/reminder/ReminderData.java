/*
 * Holds a reminder list as Serializable beans, one ReminderBean per reminder, with its ids, times,
 * texts and int flags.
 */
package com.galnedex.project.lovefamily.activity.reminder;

import java.io.Serializable;
import java.util.List;

/**
 * 类功能描述：提醒列表实體類
 */
public class ReminderData implements Serializable {

  public List<ReminderBean> list;

  public class ReminderBean implements Serializable {
    public String lifeRemiddingId;
    public String receverId;
    public String quartzTime;
    public String excuteContent;
    public String remiddingCycle;
    public String remiddingContent;
    public String sendTime;
    public int remiddingType;
    /**
     * LifeReminderAdapter shows 0 as switched on and any other value as off.
     */
    public int isNotify;
    public String nickName;
  }
}
