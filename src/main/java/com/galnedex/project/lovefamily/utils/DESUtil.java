/*
 * Encrypts a request's parameter map into one string and records the time of the call so it can be
 * sent beside it. With PKCS5 padding the cipher text rounds up to a multiple of 8 bytes, so 13
 * bytes of JSON become 16 bytes, which is 24 Base64 characters.
 */
package com.galnedex.project.lovefamily.utils;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求参数加密: 参数表转成 JSON, 以 DES 加密, 再转成 URL 安全的 Base64 作为 items 参数.
 * getItems 同时记下本次请求的时间戳 stimestamp, 随请求一起发送.
 */
public class DESUtil {
    private static final String KEY = "lovefami";
    /**
     * Every getItems call overwrites this, so read it right after that call to get the matching
     * request time.
     */
    public static String stimestamp = String.valueOf(System.currentTimeMillis());

    public static String getItems(Map<String, ?> map) {
        stimestamp = String.valueOf(System.currentTimeMillis());
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            byte[] key = KEY.getBytes(Charset.forName("UTF-8"));
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            byte[] items = cipher.doFinal(new Gson().toJson(map).getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(items, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            // Any cipher or key failure surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
