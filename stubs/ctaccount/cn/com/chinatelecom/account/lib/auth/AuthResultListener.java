/*
 * Stand-in for China Telecom's one-tap sign-in SDK: how CtAuth answers.
 */
package cn.com.chinatelecom.account.lib.auth;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;

public interface AuthResultListener {
    void onCustomDeal();

    void onSuccess(AuthResultModel model);

    void onFail(AuthResultModel model);
}
