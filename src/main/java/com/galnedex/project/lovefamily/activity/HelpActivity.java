/*
 * Shows a web page whose starting address depends on the "order" intent extra. By default it is
 * the help page; "order" and "mart" open the mall order or cart page, built from the shared url
 * token and an encoded empty map; "wristband" opens the wristband page for a refId. A non-empty
 * page title fills the toolbar. An error-like title, or a page start without a usable connection,
 * hides the WebView behind a retry panel, and the panel reloads the same kind of page. Pages can
 * call a JavaScript bridge named client to start a payment, read the user's id and token, or go
 * back to the store. Every bridge method except the store one first checks that the current page's
 * host is one of the app's base hosts.
 */
package com.galnedex.project.lovefamily.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.fragment.ShoppingFragment;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用说明（我的商城，购物车，订单 页面）
 */

@SuppressWarnings("deprecation")
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    WebView webView;
    private ImageView back;
    private TextView toolbartitle;
    private Handler handler = new Handler();
    /**
     * Starts as the help page and may be replaced in getIntents, which therefore has to run before
     * loadUrl at the end of onCreate.
     */
    private String webHelpUrl = RetrofitUtils.WEB_HELP_URL;
    /**
     * customerId starts as the stored user's id. Each pay call overwrites it and buy_id, and
     * mHandler reads both when it builds the result page address.
     */
    private String orderInder,customerId="",buy_id="";
    private UserInfoEntity userInfoEntity = null;
    //网络错误
    private ImageView net_error;
    private LinearLayout error_ll;
    private static  int SDK_PAY_FLAG=1;
    //当前加载的页面地址
    private volatile String currentUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_help);
        //dao
        userInfoEntity = UserDao.getInstance(context).query();
        customerId = userInfoEntity.customerId;
        initToolbar();
        getIntents();
        webView = (WebView) findViewById(R.id.web);
        net_error = (ImageView) findViewById(R.id.net_error);
        error_ll = (LinearLayout) findViewById(R.id.error_ll);
        net_error.setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        // JavaScript has to be enabled for pages to reach the client bridge added next.
        settings.setJavaScriptEnabled(true);
        //js交互
        webView.addJavascriptInterface(new MyJavaScript(), "client");
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // For example, a title of "Error 404" lowercases to contain "error" and brings
                    // up the error panel. Any other non-empty title is shown in the toolbar, and
                    // an empty title changes nothing.
                    if(title.toLowerCase().contains("error") ||
                            (!TextUtils.isEmpty(title) && title.toLowerCase().contains("找不到网页")) ||
                            (!TextUtils.isEmpty(title) && title.toLowerCase().contains("网页无法打开"))) {

                        view.setVisibility(View.GONE);
                        error_ll.setVisibility(View.VISIBLE);

                    } else {
                        view.setVisibility(View.VISIBLE);
                        error_ll.setVisibility(View.GONE);
                        toolbartitle.setText(title);
                    }

                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded first, so that bridge calls during loading are judged against the page
                // that is starting, not the previous one.
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
                // The page stays visible only when a network is connected and it is mobile or
                // wifi; in every other case the error panel replaces it.
                if(NetWorkUtils.isNetworkConnected(context)) {
                    if(NetWorkUtils.isMobileConnected(context) || NetWorkUtils.isWifiConnected(context)) {
                        webView.setVisibility(View.VISIBLE);
                        error_ll.setVisibility(View.GONE);
                    } else {
                        webView.setVisibility(View.GONE);
                        error_ll.setVisibility(View.VISIBLE);
                    }
                } else {
                    webView.setVisibility(View.GONE);
                    error_ll.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(webHelpUrl);
    }

    /**
     * 获取传过来的Intent
     */
    private void getIntents() {
        //从订单或者购物车传过来的需要显示标题
        orderInder = getIntent().getStringExtra("order");
        // The order and cart addresses read ShoppingFragment.url_token at this moment and append
        // the encoded empty map.
        if (orderInder != null && orderInder.equals("order")) {
            Map<String, String> map = new HashMap<>();
            webHelpUrl = RetrofitUtils.MALL_ORDER + ShoppingFragment.url_token + "&items=" + DESUtil.getItems(map);
        }
        if (orderInder != null && orderInder.equals("mart")) {
            Map<String, String> map = new HashMap<>();
            webHelpUrl = RetrofitUtils.MALL_CART + ShoppingFragment.url_token + "&items=" + DESUtil.getItems(map);
        }
        if (!TextUtils.isEmpty(orderInder) && orderInder.equals("wristband")) {
            webHelpUrl = RetrofitUtils.WRISTBAND + getIntent().getStringExtra("refId");
        }
    }

    /**
     * 当前页面是否属于应用自身的网页地址
     */
    private boolean isAppPage() {
        // The volatile field is read once into a local, so the whole check works on a single
        // value.
        String url = currentUrl;
        if (url == null) {
            return false;
        }
        // Only hosts are compared, ignoring case, scheme, port and path. For example, any path on
        // a base host passes, but a different subdomain of it does not.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        String[] bases = {RetrofitUtils.WEB_HELP_URL, RetrofitUtils.MALL_ORDER,
                RetrofitUtils.MALL_CART, RetrofitUtils.MALL_RESULT, RetrofitUtils.WRISTBAND};
        for (String base : bases) {
            if (host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        back = (ImageView) findViewById(R.id.back);
        toolbartitle = (TextView) findViewById(R.id.title);
        back.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history. Leaving from the order or cart page also
        // sets HomeActivity.isToStore before finishing.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if(orderInder != null && (orderInder.equals("mart")||orderInder.equals("order"))) {
            HomeActivity.isToStore = true;
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The toolbar back button walks the history like onBackPressed but never sets
                // isToStore.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.net_error:
                //网络错误，再次重试
                if(orderInder == null) {
                    webView.loadUrl(RetrofitUtils.WEB_HELP_URL);
                } else if (orderInder.equals("order")){
                Map<String, String> map = new HashMap<>();
                webView.loadUrl(RetrofitUtils.MALL_ORDER +
                        ShoppingFragment.url_token + "&items=" + DESUtil.getItems(map));
            } else if (!orderInder.equals("mart")) {
                // The wristband page, or the help page that getIntents keeps for other values.
                webView.loadUrl(webHelpUrl);
            } else {
                Map<String, String> map = new HashMap<>();
                webView.loadUrl(RetrofitUtils.MALL_CART +
                        ShoppingFragment.url_token + "&items=" + DESUtil.getItems(map));
            }
                break;
        }
    }
    /**
     * Created on the main thread, so results posted from the payment thread are handled there,
     * where the WebView can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultStatus = payResult.getResultStatus();
            // customerId and buy_id are the values from the most recent pay call.
            Map<String,String> map = new HashMap<>();
            map.put("customerId", customerId);
            map.put("buyId", buy_id);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                map.put("payResult", "9000");
                webView.loadUrl(RetrofitUtils.MALL_RESULT +
                        ShoppingFragment.url_token + "&items=" + DESUtil.getItems(map));
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                map.put("payResult", "6001");
                webView.loadUrl(RetrofitUtils.MALL_RESULT +
                        ShoppingFragment.url_token + "&items=" + DESUtil.getItems(map));
            }
        }
    };
    /**
     * js与应用交互
     */
    class MyJavaScript {

        @JavascriptInterface
        public void pay(final String orderinfo, String customerId, String buy_id) {
            // Nothing is paid and no fields change when the current page's host is not one of the
            // app's.
            if (!isAppPage()) {
                return;
            }
            // Stored in the outer fields so that mHandler can put them into the result page
            // address.
            HelpActivity.this.customerId = customerId;
            HelpActivity.this.buy_id = buy_id;
             Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // The payment call runs on its own thread, and its result map is posted to
                    // mHandler as msg.obj.
                    PayTask alipay = new PayTask(HelpActivity.this);
                    Map<String, String> result = alipay.payV2(orderinfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        @JavascriptInterface
        public String getCustomerId() {
            if (!isAppPage()) {
                // A page on any other host gets null instead of the id; getWttpToken below does
                // the same for the token.
                return null;
            }
            return userInfoEntity.customerId;
        }

        @JavascriptInterface
        public String getWttpToken() {
            if (!isAppPage()) {
                return null;
            }
            return userInfoEntity.token;
        }
        @JavascriptInterface
        public void skipHomeShopPage() {
            // No host check here, so any loaded page can close this screen and set isToStore.
            HomeActivity.isToStore = true;
            finish();
        }
    }
}
