/*
 * One shared Universal Image Loader option set. The default portrait shows while loading, for an
 * empty address and on failure, and loaded images are cached both in memory and on disk.
 */
package com.galnedex.project.lovefamily.utils;

import com.galnedex.project.lovefamily.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 头像等网络图片的显示配置: 加载中、地址为空或失败时显示默认头像
 */
public class DisplayImageOptionUtils {
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_portrait)
            .showImageForEmptyUri(R.drawable.default_portrait)
            .showImageOnFail(R.drawable.default_portrait)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
