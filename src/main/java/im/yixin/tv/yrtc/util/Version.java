package im.yixin.tv.yrtc.util;

/**
 * The version of this call library: its name (YXRtc.version()) and the code that token requests
 * send as YxVersion.
 */
public class Version {
    public static final String VERSION_NAME = "1.0.0";
    public static final int VERSION_CODE = 1;
}
