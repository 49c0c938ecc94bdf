package com.galnedex.project.lovefamily.adapter.recyclerview;

import android.content.Context;

import com.galnedex.project.lovefamily.data.entity.PersonalEntity;

import java.util.List;

/**
 * 可分享摄像头的成员: one row per member (avatar and name), a tap on the row chooses the member.
 */
public class ShareCameraAdapter extends ShareAreaAdapter {

    public ShareCameraAdapter(Context context, List<PersonalEntity> beanList) {
        super(context, beanList);
    }
}
