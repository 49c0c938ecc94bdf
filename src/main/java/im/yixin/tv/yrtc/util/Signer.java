package im.yixin.tv.yrtc.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the requests to the token and lbs servers.
 */
public class Signer {

    /**
     * The CheckSum header: the SHA-1 of secretKey + nonce + curTime, in lower-case hex.
     */
    public static String checkSum(String secretKey, String nonce, String curTime) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((secretKey + nonce + curTime).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
