/*
 * Measures packet loss by running the system ping binary for one packet with a 20-second deadline,
 * collecting its standard output and reading the percentage that precedes "% packet loss,". Any
 * failure to run or to parse the output gives -1.
 */
package im.yixin.tv.yrtc.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingTool {

    /**
     * @param ip 要Ping的ip地址
     * @return 丢包率百分比 0~100，失败返回-1
     */
    public static int getPacketLoss(String ip) {
        // With a count of 1, standard ping reports either 0 or 100 percent.
        String result = execCommand(buildPingCommand(1, 20, ip));
        String exp = "% packet loss,";
        if (!TextUtils.isEmpty(result)){
            try {
                // 取"% packet loss,"之前的三个字符作为丢包率
                int index = result.indexOf(exp);
                // Takes the three characters before "%". For "received, 0% packet loss," that
                // gives ", 0", and removing the comma and trimming leaves "0". For 100 it gives
                // "100". If the phrase is absent, indexOf returns -1, substring throws, and the
                // catch leads to -1.
                String leastLoss = result.substring(index - 3, index);
                leastLoss = leastLoss.replace(",", "").trim();
                return Integer.parseInt(leastLoss);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return -1;
    }

    private static String buildPingCommand(int count, int timeout, String ip) {
        // -c sets how many packets to send and -w sets an overall deadline in seconds.
        return "/system/bin/ping -c " + count + " -w " + timeout + " " + ip;
    }

    /**
     * 获得系统返回值
     */
    private static String execCommand(String command) {
        Process process = null;
        String result = null;
        try {
            process = Runtime.getRuntime().exec(command);
            InputStream inputStream = process.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    inputStream));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                builder.append(line).append("\n");
            }
            br.close();
            inputStream.close();
            result = builder.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
