/*
 * Hosts a pet-monitoring web page in an embedded Tencent WebView inside HomeActivity and connects
 * that page to native features. onCreateView builds the view only once: it reads the stored user
 * to form the token query string, asks for camera permission, then configures and loads the page,
 * and later calls reuse the same view. Page scripts reach native code through the "client"
 * JavaScript object. Its getters hand over user fields only while the current page's host matches
 * the index host, and its action methods post numbered messages to ViewHandler. File-chooser
 * requests open a bottom sheet whose camera or gallery result is returned through the shared
 * mFilePathCallback. Navigation requests first get the device location from BaiduLocationService
 * and then offer a choice of map apps.
 */
package com.galnedex.project.lovefamily.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.HomeActivity;
import com.galnedex.project.lovefamily.activity.SafeListActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.LatLonBean;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.helper.location.BaiduLocationService;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.utils.GetPathFromUri4kitkat;
import com.galnedex.project.lovefamily.widget.dailog.CustomDialog;
import com.galnedex.project.lovefamily.widget.dailog.LoadAlertDialog;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Title:AnimalFragment
 * Description: 宠物监护
 */
@SuppressLint("SetJavaScriptEnabled")
public class AnimalFragment extends Fragment {
    /**
     * initView adds the WebView it creates in code to this container, so the layout itself holds
     * no WebView.
     */
    @BindView(R.id.ll_webView)
    LinearLayout mWebLayout;

    /**
     * onActivityResult and onRequestPermissionsResult tell results apart by these request codes,
     * so the three values must stay distinct.
     */
    private static final int REQUEST_CODE_TAKE_PICETURE = 11;
    private static final int REQUEST_CODE_PICK_PHOTO = 12;
    private static final int REQUEST_CODE_PERMISSION = 13;

    /**
     * Set in onAttach by casting the context, so attaching this fragment to any other activity
     * throws ClassCastException; onDestroy clears it.
     */
    private HomeActivity mHomeActivity;
    private WebView mWebView;
    /**
     * The inflated view is cached across view recreations, so the WebView and its page state are
     * kept instead of being rebuilt.
     */
    private View mView;
    /**
     * Static, so every instance shares it; initData sets it to the "?token=...&stimestamp=..."
     * prefix that starts the index URL's query string.
     */
    public static String url_token = null;
    /**
     * Created on the first onPageStarted and reused for every later page load.
     */
    private LoadAlertDialog mLoadAlertDialog;
    /**
     * Written by the WebViewClient on each page start and read by the JavaScript bridge methods,
     * which may run off the main thread; volatile makes each write visible to those readers.
     */
    private volatile String mCurrentPageUrl;

    /**
     * Error panel shown in place of the WebView; tapping it reloads mCurrentPageUrl through
     * handlerEvent.
     */
    @BindView(R.id.shop_err_ll)
    LinearLayout shop_err_ll;

    /**
     * Raw type because it holds either a ValueCallback<Uri[]> from onShowFileChooser or a
     * ValueCallback<Uri> from openFileChooser; the result handlers pick the matching argument type
     * by SDK level.
     */
    public static ValueCallback mFilePathCallback;

    /**
     * Built on the first chooser request and shown again for later ones.
     */
    private BottomSheetDialog mWayBottomSheetDialog;

    /**
     * Target file of the most recent camera intent; takePictureResult checks its length to see
     * whether the camera wrote to it.
     */
    private File picturefile;

    /**
     * Loaded once in initData; the bridge getters return its fields.
     */
    private UserInfoEntity userInfoEntity = null;

    /**
     * 定位相关
     */
    private BottomSheetDialog mSelectedMapBottomSheetDialog;
    /**
     * Destination that the page sent with its navigation request; the map-app click listeners read
     * it after a location fix arrives.
     */
    private LatLonBean mDesLatLonBean;
    /**
     * Created on the first navigation request; showSelectMapNaviDialog cancels it and onDestroy
     * stops it.
     */
    private BaiduLocationService baiduLocationService;

    /**
     * Takes the host activity reference early so that onCreateView, the dialogs and the handler
     * can use it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mHomeActivity = (HomeActivity) context;

    }


    /**
     * When a cached view exists, it is detached from its old parent first, because a view that
     * still has a parent cannot be added to the new container. Otherwise the order matters:
     * initView creates mWebView, and initData builds url_token and userInfoEntity, both of which
     * initWebSetting needs before it loads the page.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragmeent_animal, null);
            ButterKnife.bind(this, mView);

            initView();
            initData();

            initPermissionForCamera();
            initWebSetting();
        }

        return mView;
    }

    /**
     * Requires a stored user, because the query result is dereferenced at once. Example: token
     * "abc" and stimestamp 123 give url_token "?token=abc&stimestamp=123".
     */
    private void initData() {
        userInfoEntity = UserDao.getInstance(getContext()).query();

        url_token = "?token=" + userInfoEntity.token +
                "&stimestamp=" + DESUtil.stimestamp;

    }

    private void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses the application context so the WebView keeps no reference to the activity; dialogs
        // still use mHomeActivity.
        mWebView = new WebView(getContext().getApplicationContext());
        mWebView.setLayoutParams(params);
        mWebLayout.addView(mWebView);
    }

    /**
     * Points cache, database and geolocation storage at app-private directories, installs both
     * clients and the bridge, and then loads the start URL. The same URL is stored in
     * mCurrentPageUrl so that retries and host checks have a value before the first onPageStarted
     * runs.
     */
    private void initWebSetting() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no practical limit on the app cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (private) creates the directory if it is missing and returns it.
        webSetting.setAppCachePath(mHomeActivity.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(mHomeActivity.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(mHomeActivity.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Keeps every navigation inside this WebView: the request is loaded here and true tells
        // the WebView not to handle it itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded on every page start, so the retry button and isIndexHost always see the
                // page that is loading, not the first one.
                mCurrentPageUrl = url;
                super.onPageStarted(view, url, favicon);
                if (mLoadAlertDialog == null) {
                    mLoadAlertDialog = new LoadAlertDialog(getContext());
                }
                // One dialog is shown for each page start and dismissed by either onPageFinished
                // or onReceivedError.
                mLoadAlertDialog.show();

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d("xys", errorCode + "");
                mWebView.setVisibility(View.GONE);
                shop_err_ll.setVisibility(View.VISIBLE);
                shop_err_ll.bringToFront();
                if (mLoadAlertDialog != null) {
                    mLoadAlertDialog.dismiss();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadAlertDialog != null) {
                    mLoadAlertDialog.dismiss();
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // Treats a page as an error page if its lower-cased title contains "error" or one of
            // two fixed phrases, and swaps in the error panel. Any other non-empty title restores
            // the WebView, which also undoes an earlier onReceivedError after a successful retry.
            // An empty title leaves the visibility as it is.
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    if (title.toLowerCase().contains("error") || (!TextUtils.isEmpty(title) && title.toLowerCase().contains("找不到网页")) || (!TextUtils.isEmpty(title) && title.toLowerCase().contains("网页无法打开"))) {
                        view.setVisibility(View.GONE);
                        shop_err_ll.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        shop_err_ll.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                showSelectImageDialog();
                mFilePathCallback = filePathCallback;
                return true;
            }

            // Older-style chooser hooks that pass a single-Uri callback; they run the same sheet
            // and store the callback the same way.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                showSelectImageDialog();
                mFilePathCallback = uploadMsg;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                showSelectImageDialog();
                mFilePathCallback = uploadMsg;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                showSelectImageDialog();
                mFilePathCallback = uploadMsg;
            }
        });

        // Returning false lets the WebView's default long-press handling go on.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Page scripts reach the MyJavaScript methods as window.client.
        mWebView.addJavascriptInterface(new MyJavaScript(), "client");
        // Start URL: ANIMAL_INDEX, then url_token, then "&items=" and the getItems result for an
        // empty map; the same string is computed again below for mCurrentPageUrl.
        mWebView.loadUrl(RetrofitUtils.ANIMAL_INDEX + url_token + "&items=" + DESUtil.getItems(new HashMap<String, String>()));
        // Cookie sync is set up and run right after the load is started.
        CookieSyncManager.createInstance(mHomeActivity);
        CookieSyncManager.getInstance().sync();
        mCurrentPageUrl = RetrofitUtils.ANIMAL_INDEX + url_token + "&items=" + DESUtil.getItems(new HashMap<String, String>());
    }

    /**
     * Retries the last page that started; once that page reports a normal title, onReceivedTitle
     * hides the error panel again.
     */
    @OnClick({R.id.shop_err_ll})
    public void handlerEvent(View view) {
        switch (view.getId()) {
            case R.id.shop_err_ll:
                mWebView.loadUrl(mCurrentPageUrl);
                break;
        }
    }

    /**
     * Asks for the camera permission when the view is created, ahead of any chooser; the answer
     * arrives in onRequestPermissionsResult.
     */
    private void initPermissionForCamera() {
        int flag = ActivityCompat.checkSelfPermission(mHomeActivity, Manifest.permission.CAMERA);
        if (flag != PackageManager.PERMISSION_GRANTED) {//没有授权
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0) {
            // Only the first result is read, because exactly one permission was requested; an
            // interrupted request answers none.
            switch (grantResults[0]) {
                case PackageManager.PERMISSION_GRANTED:
                    break;
                case PackageManager.PERMISSION_DENIED:
                    // After a denial, a true rationale result means the user has not chosen to
                    // stop being asked, so the request is sent again. Each plain denial prompts
                    // again until the user either grants the permission or chooses not to be
                    // asked; after that, only the toast appears.
                    boolean isSecondRequest = ActivityCompat.shouldShowRequestPermissionRationale(mHomeActivity, Manifest.permission.CAMERA);  // 2次 permission
                    if (isSecondRequest) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
                    } else {
                        Toast.makeText(mHomeActivity, "拍照权限被禁用，请在权限管理修改" , Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Reuses another dialog layout and swaps its texts to a camera option and a gallery option.
     * The camera and gallery taps call dismiss(), which does not fire the cancel listener, so the
     * pending callback waits for onActivityResult. Cancel, back and swipe-away all answer it with
     * null.
     */
    private void showSelectImageDialog() {
        if (mWayBottomSheetDialog == null) {
            mWayBottomSheetDialog = new BottomSheetDialog(mHomeActivity);
            View view = LayoutInflater.from(mHomeActivity).inflate(R.layout.dialog_layout_select_reminder_time, null);
            TextView mTvOne = (TextView) view.findViewById(R.id.tv_one);
            TextView mTvRepeat = (TextView) view.findViewById(R.id.tv_repeat);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

            mTvOne.setText("相机拍照");
            mTvRepeat.setText("照片图库");

            mTvOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeForPicture();
                    mWayBottomSheetDialog.dismiss();
                }
            });

            mTvRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeForPhoto();
                    mWayBottomSheetDialog.dismiss();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelFilePathCallback();
                    mWayBottomSheetDialog.dismiss();
                }
            });

            mWayBottomSheetDialog.setContentView(view);
            mWayBottomSheetDialog.setCancelable(true);
            // Back cancels the sheet, which answers the chooser as its cancel button does.
            mWayBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelFilePathCallback();
                }
            });
            // Touching outside does nothing, so the chooser ends only through the paths that
            // settle the callback.
            mWayBottomSheetDialog.setCanceledOnTouchOutside(false);
            View dialog_view = mWayBottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(dialog_view);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // A swipe that hides the sheet dismisses it and answers null. The state is
                    // reset to collapsed so that the next show() does not open an already hidden
                    // sheet.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        mWayBottomSheetDialog.dismiss();
                        cancelFilePathCallback();
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });

            mWayBottomSheetDialog.show();
        } else {
            mWayBottomSheetDialog.show();
        }
    }

    /**
     * Opens a picker over external images; the chosen content URI comes back to takePhotoResult.
     */
    private void takeForPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    /**
     * The photo goes to Pictures/MyPictures/IvMG_<current millis>.jpg, so each capture gets a new
     * file name.
     */
    private void takeForPicture() {
        File pFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyPictures");

        if (!pFile.exists()) {
            pFile.mkdirs();
        }

        picturefile = new File(pFile.getPath() + File.separator + "IvMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes the full photo to picturefile, handed on through the app's
        // FileProvider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mHomeActivity, mHomeActivity.getPackageName() + ".fileprovider", picturefile));
        // Lets the camera app write through the content URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PICETURE);
    }

    /**
     * A null answer tells the page that the chooser ended with no file. Clearing the field
     * afterwards makes repeat calls do nothing, so the cancel, back and swipe paths can overlap
     * without harm.
     */
    private void cancelFilePathCallback() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    /**
     * Results with any other request code are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TAKE_PICETURE) {
            takePictureResult(resultCode, data);
        } else if (requestCode == REQUEST_CODE_PICK_PHOTO) {
            takePhotoResult(resultCode, data);
        }
    }

    private void takePhotoResult(int resultCode, Intent data) {
        if (mFilePathCallback != null) {
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (result != null) {
                String path = GetPathFromUri4kitkat.getPath(mHomeActivity, result);
                Uri uri = Uri.fromFile(new File(path));
                if (Build.VERSION.SDK_INT > 18) {
                    mFilePathCallback.onReceiveValue(new Uri[]{uri});
                } else {
                    mFilePathCallback.onReceiveValue(uri);
                }
            } else {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }

    /**
     * A result other than OK cancels the chooser the same way the gallery path does.
     */
    private void takePictureResult(int resultCode, Intent data) {
        if (mFilePathCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                // The photo that the camera wrote to picturefile; a camera that wrote none
                // returns a URI, or else only a thumbnail.
                Uri mImageCaptureUri = picturefile.length() > 0 ? Uri.fromFile(picturefile) : data.getData();
                if (mImageCaptureUri == null) {
                    // Fallback: insertImage stores the thumbnail bitmap in MediaStore and returns
                    // the URI string of the new entry, which is parsed here.
                    Bundle extras = data.getExtras();
                    mImageCaptureUri = Uri.parse(MediaStore.Images.Media.insertImage(mHomeActivity.getContentResolver(), (Bitmap) extras.getParcelable("data"), null, null));
                }
                // Same split by SDK level as takePhotoResult: an array for the newer callback, a
                // bare Uri for the older one.
                if (Build.VERSION.SDK_INT > 18) {
                    mFilePathCallback.onReceiveValue(new Uri[]{mImageCaptureUri});
                } else {
                    mFilePathCallback.onReceiveValue(mImageCaptureUri);
                }
            } else {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }

        }
    }

    /**
     * Compares only hosts, ignoring letter case. A null URL or a URL with no host gives false, so
     * an address that differs from the index host only in capitals matches, and a page on any
     * other host does not.
     */
    private boolean isIndexHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String indexHost = Uri.parse(RetrofitUtils.ANIMAL_INDEX).getHost();
        return host != null && host.equalsIgnoreCase(indexHost);
    }

    /**
     * Bridge for page scripts. Its three getters return user fields only while mCurrentPageUrl is
     * on the index host and null otherwise. Its action methods do no UI work themselves; they post
     * message codes 0 to 5 to viewHandler, which handles them in order on its Looper.
     */
    class MyJavaScript {
        @JavascriptInterface
        public String getCustomerId() {
            if (!isIndexHost(mCurrentPageUrl)) {
                return null;
            }
            return userInfoEntity.customerId;
        }

        @JavascriptInterface
        public String getWttpToken() {
            if (!isIndexHost(mCurrentPageUrl)) {
                return null;
            }
            return userInfoEntity.token;
        }

        @JavascriptInterface
        public String getOrderMsg() {
            if (!isIndexHost(mCurrentPageUrl)) {
                return null;
            }
            return userInfoEntity.orderMsg;
        }

        @JavascriptInterface
        public void showBottomNavigationBar() {
            viewHandler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void hideBottomNavigationBar() {
            viewHandler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void toAnimalSafeAreaActivity() {
            viewHandler.sendEmptyMessage(2);
        }

        @JavascriptInterface
        public void openBaiduMapNavi(String latitude, String longititude) {
            Message msg = Message.obtain();
            msg.what = 3;
            LatLonBean desLatLon = new LatLonBean(latitude, longititude);
            msg.obj = desLatLon;
            viewHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void callPhone(String phone) {
            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj = phone;
            viewHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void back() {
            viewHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Reports whether the WebView has a history entry to go back to; case 5 of the handler checks
     * this first.
     */
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    /**
     * Steps the WebView back one page.
     */
    public void webViewGoBack() {
        mWebView.goBack();
    }

    /**
     * Loads a blank page and clears history so the page stops running, then removes the WebView
     * from its parent before destroy(), as WebView teardown requires.
     */
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        if (mHomeActivity != null) {
            mHomeActivity = null;
        }
        if (mLoadAlertDialog != null) {
            mLoadAlertDialog.dismiss();
            mLoadAlertDialog = null;
        }
        // Stops location updates if a navigation request started them.
        if (baiduLocationService != null) {
            baiduLocationService.stop();
        }
        super.onDestroy();
    }

    /**
     * Created at field initialisation and bound to the Looper of the thread that constructs the
     * fragment.
     */
    private Handler viewHandler = new ViewHandler(this);

    /**
     * Static and weakly referencing the fragment, so queued messages do not keep the fragment
     * alive; a message that arrives after the fragment is gone is dropped by the null check.
     */
    static class ViewHandler extends Handler {
        private WeakReference<AnimalFragment> weakReference;

        private ViewHandler(AnimalFragment animalFragment) {
            weakReference = new WeakReference<>(animalFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null) {
                switch (msg.what) {
                    case 0:
                        weakReference.get().mHomeActivity.setRadioGroupCanVisiable(View.VISIBLE);
                        break;
                    case 1:
                        weakReference.get().mHomeActivity.setRadioGroupCanVisiable(View.GONE);
                        break;
                    case 2:
                        // Reads the user again from UserDao, passes the same customerId as both
                        // monitorId and monitoredId, and marks the list type as "animal".
                        Intent intent = new Intent(weakReference.get().mHomeActivity, SafeListActivity.class);
                        UserInfoEntity userInfoEntity = UserDao.getInstance(weakReference.get().mHomeActivity).query();
                        intent.putExtra("monitorId", userInfoEntity.customerId);
                        intent.putExtra("monitoredId", userInfoEntity.customerId);
                        intent.putExtra("isManager", userInfoEntity.isManager);
                        intent.putExtra("type", "animal");
                        weakReference.get().mHomeActivity.startActivity(intent);
                        break;
                    case 3:
                        LatLonBean desLatLon = (LatLonBean) msg.obj;
                        getOriginLocationAndOpenNavi(desLatLon);
                        break;
                    case 4:
                        final HomeActivity activity = weakReference.get().mHomeActivity;
                        // Only checks the call permission and shows a toast if it is missing; no
                        // permission request is made here.
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(activity, "请打开电话拨打权限！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final String phone = (String) msg.obj;
                        // An empty number does nothing; otherwise only dialog button index 1
                        // places the call through ACTION_CALL.
                        if (!TextUtils.isEmpty(phone)) {
                            CustomDialog.showAlert(activity, "是否拨打电话", new CustomDialog.AlertCallback() {
                                @Override
                                public void callback(DialogInterface dialog, int index) {
                                    if (index == 1) {
                                        Intent phoneIntent = new Intent();
                                        phoneIntent.setAction(Intent.ACTION_CALL);
                                        phoneIntent.setData(Uri.parse("tel:" + phone));
                                        activity.startActivity(phoneIntent);
                                    }
                                }
                            });
                        }
                        break;
                    case 5:
                        if (weakReference.get().canGoBack()) {
                            weakReference.get().webViewGoBack();
                        }
                        break;
                }
            }
        }

        /**
         * Stores the destination and starts positioning; the map sheet opens later, from
         * AnimalLocationListener, once a fix arrives.
         */
        private void getOriginLocationAndOpenNavi(LatLonBean desLatLon) {
            AnimalFragment animalFragment = weakReference.get();
            animalFragment.mDesLatLonBean = desLatLon;
            animalFragment.baiduLocationService = BaiduLocationService.getInstance(animalFragment.getContext(), animalFragment.myLocationListener);
            animalFragment.baiduLocationService.startPosition();
        }
    }

    /**
     * Origin coordinates from the most recent fix, read by the map-app click listeners.
     */
    private double mOriginLatitude, mOriginLongitude;

    /**
     * Calls cancel on the location service before showing the sheet, so a fix from the running
     * request is what opens it.
     */
    private void showSelectMapNaviDialog(final double latitude, final double longititude) {
        if (baiduLocationService != null) {
            baiduLocationService.cancel();
        }

        // The sheet and its click listeners are built once and then reused; they read the origin
        // of the newest call.
        mOriginLatitude = latitude;
        mOriginLongitude = longititude;
        if (mSelectedMapBottomSheetDialog == null) {
            mSelectedMapBottomSheetDialog = new BottomSheetDialog(mHomeActivity);
            View view = LayoutInflater.from(mHomeActivity).inflate(R.layout.dialog_layout_select_reminder_time, null);
            TextView mTvOne = (TextView) view.findViewById(R.id.tv_one);
            TextView mTvRepeat = (TextView) view.findViewById(R.id.tv_repeat);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

            mTvOne.setText("百度地图");
            mTvRepeat.setText("高德地图");

            mTvOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedMapBottomSheetDialog.dismiss();
                    // Dismisses first, then builds the Baidu direction URI with origin and
                    // destination as "lat,lon" pairs. Example: origin 39.9,116.4 and bean values
                    // "40.0","116.5" give origin=39.9,116.4&destination=40.0,116.5&mode=walking.
                    if (isAvilible(mHomeActivity, "com.baidu.BaiduMap")) {//传入指定应用包名
                        Intent intent = new Intent();
                        // 将功能Scheme以URI的方式传入data
                        intent.setData(Uri.parse(
                                "baidumap://map/direction?region=beijing&origin=" +
                                        String.valueOf(mOriginLatitude) +"," +String.valueOf(mOriginLongitude) +
                                        "&destination=" + mDesLatLonBean.getLatitude() + "," + mDesLatLonBean.getLongitude() +
                                        "&mode=walking"
                        ));
                        // 启动该页面即可
                        startActivity(intent);
                    } else {//未安装
                        Toast.makeText(mHomeActivity, "请先安装百度地图APP", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            mTvRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses only after the app is found, so when it is missing the sheet stays
                    // open beneath the toast.
                    if (isAvilible(mHomeActivity, "com.autonavi.minimap")) {//传入指定应用包名
                        mSelectedMapBottomSheetDialog.dismiss();
                        Intent intent = new Intent();
                        // 将功能Scheme以URI的方式传入data
                        intent.setData(Uri.parse(
                                "androidamap://route?sourceApplication=softname" +
                                        "&slat=" + mOriginLatitude + "&slon=" + mOriginLongitude +
                                        "&dlat=" + mDesLatLonBean.getLatitude() + "&dlon=" + mDesLatLonBean.getLongitude() +
                                        "&dev=0&m=0&t=2"
                        ));
                        // 启动该页面即可
                        startActivity(intent);
                    } else {//未安装
                        Toast.makeText(mHomeActivity, "请先安装高德地图APP", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedMapBottomSheetDialog.dismiss();
                }
            });

            mSelectedMapBottomSheetDialog.setContentView(view);
            mSelectedMapBottomSheetDialog.setCancelable(true);
            // Touching outside may close this sheet, unlike the image sheet, because there is no
            // chooser callback to answer.
            mSelectedMapBottomSheetDialog.setCanceledOnTouchOutside(true);
            View dialog_view = mSelectedMapBottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(dialog_view);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // A swipe that hides the sheet dismisses it and resets it to collapsed, so the
                    // next show() displays it again.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        mSelectedMapBottomSheetDialog.dismiss();
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
            mSelectedMapBottomSheetDialog.show();
        } else {
            mSelectedMapBottomSheetDialog.show();
        }
    }

    /**
     * Lists all installed packages with flags 0 and checks whether the given name is among them; a
     * null list gives false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Each location it receives opens the map-choice sheet, with that position as the origin.
     */
    public class AnimalLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //获取当前位置
            double latitude = bdLocation.getLatitude();
            double longititude = bdLocation.getLongitude();
            showSelectMapNaviDialog(latitude, longititude);
        }
    }

    /**
     * Created once per fragment and given to BaiduLocationService.getInstance on each navigation
     * request.
     */
    private AnimalLocationListener myLocationListener = new AnimalLocationListener();
}
