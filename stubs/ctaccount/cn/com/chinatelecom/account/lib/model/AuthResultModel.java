/*
 * Stand-in for China Telecom's one-tap sign-in SDK: the result of a sign-in.
 */
package cn.com.chinatelecom.account.lib.model;

public class AuthResultModel {
    /** The token the app's server signs the number in with. */
    public String accessToken;
    public long timeStamp;
}
