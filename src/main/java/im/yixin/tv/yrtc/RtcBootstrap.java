/*
 * Prepares an RTC session for YXRtc: it picks a server family, fetches a signed token over HTTP
 * and builds the engine on the main thread. init stores the credentials and serverType in static
 * fields. setServerUrl then resolves the private server URL, probing both families by ping when
 * serverType is 0 and starting fetchServerList when no list is cached, before fetchToken runs on
 * its own thread. The token reply sets the static rtcKey. createNrtc queues engine creation, and a
 * second task queues configuration and getRtcInfo on the same handler, so they run in that order.
 * Errors reach the callback through that handler too.
 */
package im.yixin.tv.yrtc;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nrtc.config.d;

import im.yixin.tv.yrtc.config.YXRtcConstants;
import im.yixin.tv.yrtc.util.JsonUtils;
import im.yixin.tv.yrtc.util.PingTool;
import im.yixin.tv.yrtc.util.Signer;
import im.yixin.tv.yrtc.util.Version;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 探测可用服务器，获取 token 并初始化 nrtc
 */
class RtcBootstrap {
    /**
     * Set from the token reply and kept for the process. YXRtc.create builds the engine at once
     * when it is non-empty, and postRequest stops sending rtc=true once it is set.
     */
    public static String rtcKey;
    private static String appKey;
    private static String secretKey;
    /**
     * 0 means not yet known. 2 selects the pub hosts and lists and any other value the int ones,
     * so a failed probe (0) falls back to int.
     */
    private static int serverType;
    /**
     * The server base plus /nrtc/getChannelInfos.action, written by setServerUrl and pushed to the
     * engine under key_session_private_server.
     */
    private static String privateServerUrl;
    /**
     * Filled by fetchServerList; the first entry becomes the private server base. Both are
     * touched only under the class lock, which setServerUrl holds.
     */
    private static List<String> pubServers = new ArrayList<>();
    private static List<String> intServers = new ArrayList<>();

    // 同时探测两组服务器，最多等待 1 秒
    static final int detectServerType() {
        // A nonzero type is cached, but init overwrites it on every call, so passing 0 there
        // probes again.
        if (serverType != 0) {
            return serverType;
        }

        // Both hosts are pinged in parallel. The first with zero packet loss wakes the waiter and
        // decides serverType; a reply after the wait, or a second one, changes nothing. After
        // 1000 ms serverType is returned, still 0 if no probe succeeded.
        final Object lock = new Object();
        // A one-element array lets the anonymous threads write a result that the waiting thread
        // reads. 1 means the int host answered first, 2 the pub host.
        final int[] found = new int[1];

        new Thread(new Runnable() {
            @Override
            public void run() {
                int lossRate = PingTool.getPacketLoss("link-itv-int.example");
                if (lossRate == 0) {
                    synchronized (lock) {
                        if (found[0] == 0) {
                            found[0] = 1;
                        }
                        lock.notify();
                    }
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                int lossRate = PingTool.getPacketLoss("link-itv-pub.example");
                if (lossRate == 0) {
                    synchronized (lock) {
                        if (found[0] == 0) {
                            found[0] = 2;
                        }
                        lock.notify();
                    }
                }
            }
        }).start();

        synchronized (lock) {
            try {
                // A probe that sets found before this wait begins is not missed: the wait then
                // runs its full 1000 ms and found is still read afterwards.
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            serverType = found[0];
        }

        return serverType;
    }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes with the platform default charset;
     * closing the buffered wrapper also closes is. A null stream gives an empty string rather than
     * null.
     */
    public static String readStream(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }

        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(is);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = bis.read(buf)) >= 0) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            return byteArrayOutputStream.toString();
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
    }

    private static String randomNonce(Random random) {
        // The length ranges from 64 to 127, and each character has code 65 to 91, which is 'A' to
        // 'Z' or '['.
        int length = 64 + random.nextInt(64);
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int n = random.nextInt(27) + 65;
            sb.append((char) n);
        }
        return sb.toString();
    }

    /**
     * Runs on its own thread and returns at once, so the caller keeps its default URL; the stored
     * list is used by the next setServerUrl call.
     */
    public static void fetchServerList(final YXRtc rtc) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // rtc is passed as null, so postRequest sends only the auth headers with no body.
                // The system property "lovefamily.rtc.lbs" points at another lbs server.
                String url = System.getProperty("lovefamily.rtc.lbs", serverType == 2 ? "https://proxy-itv-pub.example/lbs/itv-pub-new.jsp" : "https://proxy-itv-int.example/lbs/itv-int-new.jsp");
                String resp = postRequest(null, url, rtc.platformType);
                if (!TextUtils.isEmpty(resp)) {
                    JSONArray array = JsonUtils.getJsonArray(resp, "nrtc");
                    if (array != null && array.length() != 0) {
                        // Blank entries are dropped. The stored list is replaced only when the
                        // reply holds a non-empty nrtc array, so a failed fetch keeps the earlier
                        // list.
                        List<String> servers = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            String server = array.optString(i);
                            if (!TextUtils.isEmpty(server)) {
                                servers.add(server);
                            }
                        }

                        synchronized (RtcBootstrap.class) {
                            if (serverType == 2) {
                                pubServers.clear();
                                pubServers.addAll(servers);
                            } else {
                                intServers.clear();
                                intServers.addAll(servers);
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Must run after YXRtc.initRtc has set userId, isCaller, channelName and platformType, because
     * fetchToken's request reads them. setServerUrl runs on the calling thread and can block it
     * for about one second when serverType is 0.
     */
    public static void init(final YXRtc rtc, final YXRtcCallBack callBack, String appKey, String secretKey, int serverType) {
        RtcBootstrap.appKey = appKey;
        RtcBootstrap.secretKey = secretKey;
        RtcBootstrap.serverType = serverType;

        setServerUrl(rtc);
        fetchToken(rtc, callBack);
    }

    private static void addAuthHeaders(HttpURLConnection conn, int platformType) {
        conn.setRequestProperty("AppKey", appKey);
        // A fresh SecureRandom is made per request and CurTime is in seconds. The same nonce and
        // time go into their own headers and into the CheckSum, which Signer.checkSum builds with
        // the secret key.
        Random rand = new SecureRandom();
        long curTime = System.currentTimeMillis() / 1000;
        String nonce = randomNonce(rand);
        conn.setRequestProperty("Nonce", nonce);
        conn.setRequestProperty("CurTime", "" + curTime);
        conn.setRequestProperty("CheckSum", Signer.checkSum(secretKey, nonce, "" + curTime));
        conn.setRequestProperty("YxVersion", "" + Version.VERSION_CODE);
        // 1 for the ITV platform, 2 for any other.
        conn.setRequestProperty("YxClientType", "" + (platformType == YXRtcConstants.OSCategory.ITV ? 1 : 2));
    }

    /**
     * Returns the body only on HTTP 200. Any other code or exception yields null, which callers
     * treat as failure. The streams are closed and the connection let go once answered.
     */
    private static String postRequest(YXRtc rtc, String urlStr, int platformType) {
        String response = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            addAuthHeaders(conn, platformType);

            // Example body for a callee without a stored rtcKey: userId=42&rtc=true&cn= followed
            // by the URL-encoded channel name. A caller sends no cn.
            if (rtc != null) {
                conn.setDoOutput(true);

                StringBuilder params = new StringBuilder();
                params.append("userId=" + rtc.userId);
                if (TextUtils.isEmpty(rtcKey)) {
                    params.append("&rtc=true");
                }

                if (!rtc.isCaller) {
                    params.append("&cn=" + URLEncoder.encode(rtc.channelName, "UTF-8"));
                }

                conn.setRequestProperty("charset", "utf-8");
                // After URL encoding every character is ASCII, so the character count equals the
                // byte count written below.
                conn.setRequestProperty("Content-Length",
                        Integer.toString(params.length()));
                DataOutputStream wr = new DataOutputStream(
                        conn.getOutputStream());
                wr.write(params.toString().getBytes());
                wr.close();
            }

            // The input stream is opened before the code is read, and for a status of 400 or above
            // this call throws, so such replies also end in the catch and yield null.
            BufferedInputStream bis = new BufferedInputStream(
                    conn.getInputStream());
            int code = conn.getResponseCode();
            response = code == 200 ? readStream(bis) : null;
            // readStream closed the stream on 200; any other answer is closed here
            bis.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private static void fetchToken(final YXRtc rtc, final YXRtcCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The system property "lovefamily.rtc.token" points at another token server.
                String url = System.getProperty("lovefamily.rtc.token", serverType == 2 ? "https://proxy-itv-pub.example/tv/token/get" : "https://proxy-itv-int.example/tv/token/get");
                // The reply goes through three checks, each reported through the handler: an empty
                // body, a code other than 200 mapped by mapErrorCode, and a missing token.
                String resp = postRequest(rtc, url, rtc.platformType);
                if (TextUtils.isEmpty(resp)) {
                    reportError(rtc, callBack, YXRtcConstants.ErrorCode.HTTP_RESPONSE_FAIL);
                    return;
                }

                JSONObject object = JsonUtils.parseJsonObject(resp);
                int code = JsonUtils.getInt(object, "code", 200);
                if (code != 200) {
                    reportError(rtc, callBack, mapErrorCode(code));
                    return;
                }

                final String token = JsonUtils.getString(object, "token");
                if (TextUtils.isEmpty(token)) {
                    reportError(rtc, callBack, YXRtcConstants.ErrorCode.TOKEN_NULL);
                    return;
                }

                final String channelName = JsonUtils.getString(object, "cn");
                // Overwritten with whatever the reply holds, possibly empty. In that case
                // createNrtc does nothing, and only an engine made earlier by YXRtc.create can
                // pass the null check below.
                rtcKey = JsonUtils.getString(object, "rtcKey");

                createNrtc(rtc, callBack);
                // Queued after createNrtc's task on the same main-looper handler, so it sees the
                // engine that task created. configureParameters needs the engine because
                // getParameters returns null without it.
                post(rtc, new Runnable() {
                    @Override
                    public void run() {
                        if (rtc.nrtc == null) {
                            callBack.getRtcInfoError(YXRtcConstants.ErrorCode.NRTC_INIT_ERROR);
                            return;
                        }

                        configureParameters(rtc);
                        callBack.getRtcInfo(token, channelName);
                    }
                });
            }
        }).start();
    }

    private static void reportError(final YXRtc rtc, final YXRtcCallBack callBack, final int errorCode) {
        post(rtc, new Runnable() {
            @Override
            public void run() {
                callBack.getRtcInfoError(errorCode);
            }
        });
    }

    // dispose() clears the handler: a result that comes back after that is dropped.
    private static void post(YXRtc rtc, Runnable task) {
        Handler handler = rtc.handler;
        if (handler != null) {
            handler.post(task);
        }
    }

    /**
     * Server codes 401, 402, 403 and 414 get their own error codes; anything else, such as 500,
     * becomes HTTP_RESPONSE_FAIL.
     */
    private static int mapErrorCode(int code) {
        int errorCode;
        switch (code) {
            case 401:
                errorCode = YXRtcConstants.ErrorCode.UNAUTHORIZED;
                break;
            case 402:
                errorCode = YXRtcConstants.ErrorCode.ILLEGAL_USER;
                break;
            case 403:
                errorCode = YXRtcConstants.ErrorCode.INVALID_VERSION;
                break;
            case 414:
                errorCode = YXRtcConstants.ErrorCode.NRTC_INIT_WRONG_PARAMETER;
                break;
            default:
                errorCode = YXRtcConstants.ErrorCode.HTTP_RESPONSE_FAIL;
                break;
        }
        return errorCode;
    }

    private static void configureParameters(YXRtc rtc) {
        // Builds on the set returned for an empty request and queries d.e and d.f separately. For
        // each one that b() reports true, it stores the string media_codec_hardware under d.c or
        // d.d; the fixed values below are then added and sent in one setParameters call.
        d parameters = rtc.getParameters(new d());
        parameters.a();

        d needKeys = new d();
        needKeys.a(d.e);
        needKeys.a(d.f);
        d info = rtc.getParameters(needKeys);
        if (info.b(d.e)) {
            parameters.a(d.c, "media_codec_hardware");
        }

        if (info.b(d.f)) {
            parameters.a(d.d, "media_codec_hardware");
        }

        parameters.a(d.D, true);
        parameters.a(d.t, false);
        parameters.a(d.p, true);
        parameters.a(d.m, true);
        parameters.a(d.I, 1);
        parameters.a(d.o, true);
        parameters.a(d.M, false);
        parameters.a(d.F, true);
        rtc.setParameters(parameters);
    }

    /**
     * Does nothing when rtcKey is empty. Otherwise it builds the engine on the handler's thread,
     * stores it in rtc.nrtc, pushes the privateServerUrl that setServerUrl has already resolved,
     * and reports onCreateRtcSuccess.
     */
    private static void createNrtc(final YXRtc rtc, final YXRtcCallBack callBack) {
        if (!TextUtils.isEmpty(rtcKey)) {
            post(rtc, new Runnable() {
                @Override
                public void run() {
                    rtc.nrtc = com.netease.nrtc.b.a_2.a(rtc.context, rtcKey, rtc.logDirectory, new NrtcCallbackAdapter(callBack));
                    d.a key = d.a.a("key_session_private_server");
                    rtc.setParameter(key, privateServerUrl);

                    callBack.onCreateRtcSuccess();
                }
            });
        }
    }

    private static synchronized void setServerUrl(YXRtc rtc) {
        d.a key = d.a.a("key_session_private_server");
        // Called inside this synchronized method, so a probe run holds the class lock for up to
        // one second.
        detectServerType();
        String url;
        if (serverType == 2) {
            if (pubServers.size() != 0) {
                url = pubServers.get(0);
            } else {
                url = "http://proxy-itv-pub.example";
                fetchServerList(rtc);
            }
        } else {
            if (intServers.size() != 0) {
                url = intServers.get(0);
            } else {
                url = "http://proxy-itv-int.example";
                fetchServerList(rtc);
            }
        }
        RtcBootstrap.privateServerUrl = url + "/nrtc/getChannelInfos.action";
        // When the engine already exists, as after YXRtc.create with a stored rtcKey, the URL is
        // pushed now; otherwise createNrtc pushes it after building the engine.
        if (rtc.nrtc != null)
        {
            rtc.setParameter(key, privateServerUrl);
        }
    }
}
