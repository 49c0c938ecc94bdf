/*
 * Copies the five fields of an a_2 into named public fields, and copyBack writes them into a given
 * a_2, so edits made between the two calls reach that object.
 */
package im.yixin.tv.yrtc.frame;

import android.support.annotation.Keep;

import com.netease.nrtc.b.a.a_2;

import java.nio.ByteBuffer;

/**
 * 音频帧
 *
 */
@Keep
public class YXAudioFrame {
    /**
     * audio data bytes
     */
    public ByteBuffer data;
    /**
     * samples in one channel
     */
    public int samplesPerChannel;
    /**
     * sample rate
     */
    public int samplesPerSec;
    /**
     * channel num
     */
    public int channels;
    /**
     * bytes per sample
     */
    public int bytesPerSample;

    public YXAudioFrame(a_2 frame) {
        data = frame.a;
        samplesPerChannel = frame.b;
        samplesPerSec = frame.c;
        channels = frame.d;
        bytesPerSample = frame.e;
    }

    /**
     * The target may be a different a_2 from the one read. data is assigned by reference, so
     * writes into the buffer's contents are shared even without this call.
     */
    public void copyBack(a_2 frame) {
        frame.a = data;
        frame.b = samplesPerChannel;
        frame.c = samplesPerSec;
        frame.d = channels;
        frame.e = bytesPerSample;
    }
}
