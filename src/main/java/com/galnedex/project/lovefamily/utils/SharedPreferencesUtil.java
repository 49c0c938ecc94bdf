/*
 * Reads and writes strings in three private SharedPreferences files, each with its own default for
 * a missing key: "" for ajzx, "first" for firstlogin and "no" for show. Every save commits
 * synchronously before returning.
 */
package com.galnedex.project.lovefamily.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	private static String SHARED_NAME = "ajzx";
	/**
	 * Shared by all save methods and replaced on each call, so it only holds the editor from the
	 * most recent save.
	 */
	private static SharedPreferences.Editor editor;

	public static void save(Context context, String type, String flag) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putString(type, flag);
		// commit writes to disk on the calling thread and blocks until the write is done.
		editor.commit();
	}

	public static String obtain(Context context, String type) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		return sp.getString(type, "");
	}

	public static void saveFirstLogin(Context context, String type, String flag) {
		SharedPreferences sp = context.getSharedPreferences("firstlogin", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putString(type, flag);
		editor.commit();
	}

	public static String obtainFirstLogin(Context context, String type) {
		SharedPreferences sp = context.getSharedPreferences("firstlogin", Context.MODE_PRIVATE);

		// "first" comes back until a value has been saved under this key.
		return sp.getString(type, "first");
	}

	public static void saveShader(Context context, String type, String flag) {
		SharedPreferences sp = context.getSharedPreferences("show", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putString(type, flag);
		editor.commit();
	}

	public static String obtainShader(Context context, String type) {
		SharedPreferences sp = context.getSharedPreferences("show", Context.MODE_PRIVATE);

		// "no" comes back until a value has been saved under this key.
		return sp.getString(type, "no");
	}

}
