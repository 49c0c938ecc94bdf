/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 */
package com.netease.nrtc.base;

public final class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }
}
