/*
 * Mirrors the fields of an f frame into public fields through the constructor, and copyBack writes
 * them back into an f. Callers can change size, rotation, format or the arrays in between.
 */
package im.yixin.tv.yrtc.frame;

import android.support.annotation.Keep;

import com.netease.nrtc.b.a.f;

/**
 * 视频帧
 */
@Keep
public class YXVideoFrame {

    /**
     * 帧数据
     */
    public byte[] data;

    /**
     * 镜像帧数据
     */
    public byte[] dataMirror;

    /**
     * 是否为双路输入拼接成的帧
     */
    public boolean dualInput;

    /**
     * 帧宽
     */
    public int width;
    /**
     * 帧高
     */
    public int height;
    /**
     * 数据长度
     */
    public int dataLen;
    /**
     * 顺时钟 0,90,180，270
     */
    public int rotation;
    /**
     * 数据类型
     */
    public int format;

    /**
     * The data and dataMirror arrays are taken by reference, not cloned, so changing their bytes
     * also changes the source frame's bytes.
     */
    public YXVideoFrame(f frame) {
        data = frame.data;
        dataMirror = frame.dataMirror;
        dualInput = frame.dualInput;

        width = frame.width;
        height = frame.height;
        dataLen = frame.dataLen;
        rotation = frame.rotation;
        format = frame.format;
    }

    /**
     * Every field read by the constructor is written back, so a round trip with no edits leaves
     * the target equal to the source.
     */
    public void copyBack(f frame) {
        frame.data = data;
        frame.dataMirror = dataMirror;
        frame.dualInput = dualInput;

        frame.width = width;
        frame.height = height;
        frame.dataLen = dataLen;
        frame.rotation = rotation;
        frame.format = format;
    }
}
