/*
 * Ties each device category to a string resource id, returned by getTextResId; IP_CAMERA is the
 * only constant.
 */
package com.galnedex.project.lovefamily.data.entity;

import com.galnedex.project.lovefamily.R;

public enum DeviceCategory {
	IP_CAMERA(R.string.add_device),;

	private int textResId;

	private DeviceCategory(int textResId) {
		this.textResId = textResId;
	}

	public int getTextResId() {
		return textResId;
	}
}
