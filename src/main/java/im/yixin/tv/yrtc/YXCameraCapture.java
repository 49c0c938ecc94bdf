/*
 * Wraps a capturer object from e.a() so apps can switch cameras; YXRtc.setupVideoCapturer hands
 * the wrapped capturer, held package-private in capturer, to the engine.
 */
package im.yixin.tv.yrtc;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.netease.nrtc.b.a.e;

@Keep
public class YXCameraCapture {

    com.netease.nrtc.b.a.b capturer;

    private YXCameraCapture(@NonNull com.netease.nrtc.b.a.b capturer) {
        this.capturer = capturer;
    }

    /**
     * 创建采集端实例
     */
    public static YXCameraCapture createCameraCapture() {
        return new YXCameraCapture(e.a());
    }

    /**
     * 判定是否有多个摄像头
     */
    public static boolean hasMultipleCameras() {
        return com.netease.nrtc.b.a.b.hasMultipleCameras();
    }

    /**
     * 切换前/后摄像头
     */
    public void switchCamera() {
        capturer.switchCamera();
    }
}
