/*
 * Hosts the mall as a web page inside HomeActivity and links it to native controls and Alipay.
 * onCreateView builds the view and WebView once; initData reads the stored user and builds the
 * shared url_token query. onResume loads the mall index only while no page has started. WebView
 * callbacks track currentPage, switch between the page and an error layout, and toggle back, cart,
 * search and the activity's radio group according to the URL. Page scripts call the client bridge,
 * which hands orders to Alipay on a worker thread, and mHandler then loads the result page with
 * the outcome.
 */
package com.galnedex.project.lovefamily.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.HelpActivity;
import com.galnedex.project.lovefamily.activity.HomeActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.widget.dailog.LoadAlertDialog;
import com.wevey.selector.dialog.NormalAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城
 */
public class ShoppingFragment extends Fragment implements View.OnClickListener {

    private View view;
    private WebView webView;
    private TextView about;
    private LinearLayout shop_err_ll;
    private ImageView net_error;
    /**
     * Shared by every instance. Each mall URL begins its parameters with this token and timestamp
     * query, followed by &items= and the output of DESUtil.getItems.
     */
    public static String url_token = null;
    private HomeActivity mHomeActivity;
    private LoadAlertDialog mLoadAlertDialog;
    private ImageView back, cart, search;
    /**
     * URL of the last page that started loading. It is volatile because bridge methods read it on
     * the WebView's script thread while callbacks write it on the UI thread.
     */
    private volatile String currentPage;
    private static final int SDK_PAY_FLAG = 1;
    private static String TAG = "PayAliWeiActivity";
    private String resultStatus;
    /**
     * Set by the bridge's pay call and read back by mHandler when it builds the items for the
     * result page.
     */
    private String customerId = "", buy_id = "";
    private UserInfoEntity userInfoEntity = null;

    private View mView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mHomeActivity = (HomeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // When the fragment outlives its view, the kept root is detached from its old parent and
        // returned, so the WebView and its history survive. Only the first call inflates and wires
        // everything.
        if(mView != null){
            ViewGroup parentView = (ViewGroup) mView.getParent() ;
            if(parentView != null){
                parentView.removeView(mView);
            }
        }else {
            view = inflater.inflate(R.layout.fragment_shop, null);
            webView = (WebView) view.findViewById(R.id.webView);
            about = (TextView) view.findViewById(R.id.about);
            shop_err_ll = (LinearLayout) view.findViewById(R.id.shop_err_ll);
            net_error = (ImageView) view.findViewById(R.id.net_error);
            back = (ImageView) view.findViewById(R.id.back);
            cart = (ImageView) view.findViewById(R.id.cart);
            search = (ImageView) view.findViewById(R.id.search);
            net_error.setOnClickListener(this);
            cart.setOnClickListener(this);
            search.setOnClickListener(this);
            back.setOnClickListener(this);
            // initData must run before anything loads a page, since every load builds its URL from
            // url_token.
            initData();
            initWebView();
            mView =view;
        }
        // 返回 rootView
        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads the index only if no page has started yet, so returning to this tab keeps the page
        // the user was on.
        if(TextUtils.isEmpty(currentPage)){
            Log.e("shop", RetrofitUtils.MALL_INDEX);
            webView.loadUrl(RetrofitUtils.MALL_INDEX + url_token + "&items=" + DESUtil.getItems(new HashMap<String, Object>()));
        }
    }

    private void initData() {
        userInfoEntity = UserDao.getInstance(getContext()).query();
        // With a stored token abc and timestamp t, url_token becomes ?token=abc&stimestamp=t.
        url_token = "?token=" + userInfoEntity.token + "&stimestamp=" + DESUtil.stimestamp;
        customerId = userInfoEntity.customerId;
    }


    private void initWebView() {
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);// 支持js
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setDomStorageEnabled(true);
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSet.setAllowFileAccess(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setLoadsImagesAutomatically(true);

        wSet.setDefaultTextEncodingName("utf-8");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // A title containing error, or either of the two Chinese not-found phrases,
                    // marks a failed page: the web view is hidden and the error layout shown. Any
                    // other title goes into the header text and shows the page again.
                    if (title.toLowerCase().contains("error") || !TextUtils.isEmpty(title) && title.toLowerCase().contains("找不到网页") || !TextUtils.isEmpty(title) && title.toLowerCase().contains("网页无法打开")) {
                        view.setVisibility(View.GONE);
                        shop_err_ll.setVisibility(View.VISIBLE);
                    } else {
                        about.setText(title);
                        view.setVisibility(View.VISIBLE);
                        shop_err_ll.setVisibility(View.GONE);
                    }
                }
            }

            @Override//弹窗
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                NormalAlertDialog dialog = new NormalAlertDialog.Builder(view.getContext())
                        .setHeight(0.13f)  //屏幕高度*0.13
                        .setWidth(0.65f)  //屏幕宽度*0.65
                        .setTitleVisible(false)
                        .setContentText(message)
                        .setSingleMode(true)  //设置单按钮模式
                        .setSingleButtonText("确定")
                        .setSingleButtonTextColor(R.color.blue)
                        .setCanceledOnTouchOutside(true)
                        .setSingleListener(new com.wevey.selector.dialog.DialogInterface.OnSingleClickListener<NormalAlertDialog>() {
                            @Override
                            public void clickSingleButton(NormalAlertDialog dialog, View view) {
                                dialog.dismiss();
                            }
                        })
                        .build();
                // The script's alert is confirmed at once, so the script goes on before the user
                // closes the native dialog; returning true keeps WebView from showing its own
                // dialog.
                result.confirm();
                dialog.show();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Every link loads in this same WebView, and returning true keeps it from
                    // being handed to another app.
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);
                currentPage = url;
                // One loading dialog is created lazily and reused; it is shown on each page start
                // and dismissed on finish or error.
                if (mLoadAlertDialog==null) {
                    mLoadAlertDialog = new LoadAlertDialog(getContext());
                }
                mLoadAlertDialog.show();
                // A URL containing index counts as the mall home, so back is hidden and the
                // activity's radio group shown. Any other URL shows back and hides the tabs.
                if (url.contains("index")) {
                    back.setVisibility(View.GONE);
                    mHomeActivity.setRadioGroupCanVisiable(View.VISIBLE);
                }else {
                    back.setVisibility(View.VISIBLE);
                    mHomeActivity.setRadioGroupCanVisiable(View.GONE);
                }

                // Order and cart pages hide the cart and search buttons. For example, a URL
                // containing tocart keeps only back visible, unless it also contains index.
                if (url.contains("toOrder")) {
                    cart.setVisibility(View.GONE);
                    search.setVisibility(View.GONE);
                } else if (url.contains("tocart")) {
                    cart.setVisibility(View.GONE);
                    search.setVisibility(View.GONE);
                } else {
                    cart.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error layout is brought to the front so it covers the page; a tap on
                // net_error then reloads the index through onClick.
                webView.setVisibility(View.GONE);
                shop_err_ll.setVisibility(View.VISIBLE);
                shop_err_ll.bringToFront();
                if (mLoadAlertDialog!=null) {
                    mLoadAlertDialog.dismiss();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadAlertDialog!=null) {
                    mLoadAlertDialog.dismiss();
                }
            }
        });
        webView.addJavascriptInterface(new MyJavaScript(), "client");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_error:
                webView.loadUrl(RetrofitUtils.MALL_INDEX + url_token + "&items=" + DESUtil.getItems(new HashMap<String, Object>()));
                break;
            case R.id.back:
                // Back always restores the radio group. It steps back through the page history,
                // and with no history left it swaps this fragment for a new HomeFragment in
                // fragment_layout.
                mHomeActivity.setRadioGroupCanVisiable(View.VISIBLE);

                if (webView.canGoBack()){
                    webView.goBack();
                }else {
                    Fragment fragment = new HomeFragment();
                    FragmentManager fm = getFragmentManager();
                    //开启事务
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_layout, fragment).commit();
                }
                break;
            case R.id.search:
                // Search and cart both open HelpActivity with request code 1 and differ only in
                // the order extra, so onActivityResult reloads the index after either one.
                Intent intentOrder = new Intent(getContext(), HelpActivity.class);
                intentOrder.putExtra("order", "order");
                startActivityForResult(intentOrder, 1);
                break;
            case R.id.cart:
                Intent intent = new Intent(getContext(), HelpActivity.class);
                intent.putExtra("order", "mart");
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Reports whether the WebView has history to step back into; webViewGoBack steps one page
     * back.
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void webViewGoBack() {
        webView.goBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {//重新加载商城首页
            // Clearing currentPage leaves no page current until onPageStarted records the reloaded
            // index; until then, the bridge's guarded calls are refused.
            currentPage = null;
            webView.loadUrl(RetrofitUtils.MALL_INDEX + url_token + "&items=" + DESUtil.getItems(new HashMap<String, Object>()));
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Destroyed, so that no page callback or bridge call reaches this fragment and its
            // activity after this. It must be removed from its parent before destroy().
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        if (mHomeActivity != null) {
            mHomeActivity = null;
        }
        if (mLoadAlertDialog!=null) {
            mLoadAlertDialog.dismiss();
            mLoadAlertDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Gives true only when the scheme and host of currentPage both match, ignoring case, those of
     * MALL_INDEX or MALL_RESULT; paths and queries are not compared. For example, any path on the
     * mall's host and scheme passes, but the same host under another scheme fails. An empty or
     * relative page, with no host or scheme, gives false.
     */
    private boolean isMallPage() {
        String page = currentPage;
        if (TextUtils.isEmpty(page)) {
            return false;
        }
        Uri pageUri = Uri.parse(page);
        String host = pageUri.getHost();
        String scheme = pageUri.getScheme();
        if (host == null || scheme == null) {
            return false;
        }
        for (String base : new String[]{RetrofitUtils.MALL_INDEX, RetrofitUtils.MALL_RESULT}) {
            Uri baseUri = Uri.parse(base);
            if (host.equalsIgnoreCase(baseUri.getHost()) && scheme.equalsIgnoreCase(baseUri.getScheme())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exposed to page scripts as window.client. Its methods run on a WebView background thread,
     * not the UI thread, so any UI work must be posted.
     */
    class MyJavaScript{
        @JavascriptInterface
        public void pay(final String orderinfo, String cusId, final String buyId) {
            // Calls from pages outside the mall host are ignored.
            if (!isMallPage()) {
                return;
            }
            Log.e(TAG,""+orderinfo);
            customerId = cusId;
            buy_id=buyId;

            // payV2 blocks until Alipay finishes, so it runs on its own thread and hands the
            // result map to mHandler.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(orderinfo,true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        /**
         * Both getters return null instead of the stored user's customerId or token when the
         * current page is not a mall page.
         */
        @JavascriptInterface
        public String getCustomerId() {
            if (!isMallPage()) {
                return null;
            }
            return userInfoEntity.customerId;
        }

        @JavascriptInterface
        public String getWttpToken() {
            if (!isMallPage()) {
                return null;
            }
            return userInfoEntity.token;
        }

        //跳转首页
        @JavascriptInterface
        public void skipHomeShopPage() {
            // Posted because the WebView may only be driven from the UI thread, and this call
            // arrives on the bridge thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(RetrofitUtils.MALL_INDEX + url_token + "&items=" + DESUtil.getItems(new HashMap<String, Object>()));
                }
            });
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment and can drive the WebView from there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Map<String,String> map = new HashMap<>();
                    map.put("customerId",customerId);
                    map.put("buyId",buy_id);
                    // For example, status 9000 sends payResult 9000 to MALL_RESULT along with
                    // customerId and buyId; any other status, including null, sends 6001.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        map.put("payResult","9000");
                        webView.loadUrl(RetrofitUtils.MALL_RESULT + url_token + "&items=" + DESUtil.getItems(map));
                    } else {
                        map.put("payResult","6001");
                        webView.loadUrl(RetrofitUtils.MALL_RESULT + url_token + "&items=" + DESUtil.getItems(map));
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
