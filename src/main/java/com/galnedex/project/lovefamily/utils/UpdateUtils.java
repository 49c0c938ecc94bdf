/*
 * Checks the server for a newer app version, asks whether to upgrade, downloads the APK with
 * OkHttp behind a progress dialog and hands it to the installer. checkVersion sends the current
 * versionName and, on an ok reply, calls the four-argument update. Choosing upgrade calls
 * updateProgressDialog, which shows the dialog and starts downLoad. Both read the downloadurl and
 * Dir fields that update stores. downLoad's callbacks use the dialog and progressBar fields that
 * updateProgressDialog sets, so the calls must come in that order.
 */
package com.galnedex.project.lovefamily.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.entity.CheckVersion;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.net.BaseObserverWithOutLoading;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.wevey.selector.dialog.DialogInterface;
import com.wevey.selector.dialog.NormalAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateUtils {

    /**
     * Must be a BaseActivity when checkVersion is used, since it is cast to get the compose
     * transformer.
     */
    public Context context = null;
    /**
     * Created by updateProgressDialog and dismissed from the download callback on success or
     * failure.
     */
    private Dialog dialog;
    private View layout;
    private String downloadurl;
    private String Dir;//储存文件地址
    private ProgressBar progressBar;

    public UpdateUtils(Context context) {
        this.context = context;
    }

    /**
     * 检查版本更新
     */
    public void checkVersion() {
        // RetrofitUtils.api is read as a static field right after this call.
        RetrofitUtils.getInstance(context);
        RetrofitUtils.api.checkVersion(getVersionName(context))
                .compose(((BaseActivity) context).compose())
                .subscribe(new BaseObserverWithOutLoading<CheckVersion>(context, false) {
                    @Override
                    public void onHandlerSuccess(ResultData<CheckVersion> resultData) {
                        // When ok is false, nothing happens and no dialog is shown.
                        if (resultData.ok) {
                            // The download URL is taken from the data's name field.
                            String androidUrl = resultData.data.name;
                            int mandatoryUpdate = resultData.data.mandatoryUpdate;
                            String versionContent = resultData.data.versionContent;
                            // downLoad writes ajzx.apk at the root of this external storage
                            // directory.
                            String Dir = Environment.getExternalStorageDirectory().getAbsolutePath();
                            UpdateUtils.this.update(androidUrl, Dir, mandatoryUpdate, versionContent);
                        }
                    }
                });
    }

    /**
     * 获取VersionName
     */
    public String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取PackageInfo
     */
    private PackageInfo getPackageInfo(Context context) {
        // Stays null only if the lookup throws; getVersionName dereferences the result directly.
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * Stores the URL and folder for the later download, then asks a fixed question; declining only
     * dismisses the dialog.
     */
    public void update(final String downloadurl, final String Dir, final int forceUpdate) {
        this.downloadurl = downloadurl;
        this.Dir = Dir;
        NormalAlertDialog dialog = new NormalAlertDialog.Builder(context)
                .setHeight(0.23f)
                .setWidth(0.65f)
                .setTitleVisible(true)
                .setTitleText("提示")
                .setTitleTextColor(R.color.black_light)
                .setContentText("是否进行版本升级？")
                .setContentTextColor(R.color.black_light)
                .setLeftButtonText("不升级")
                .setLeftButtonTextColor(R.color.gray)
                .setRightButtonText("升级")
                .setCanceledOnTouchOutside(false)
                .setRightButtonTextColor(R.color.black_light)
                .setOnclickListener(new DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                    @Override
                    public void clickLeftButton(NormalAlertDialog dialog, View view) {
                        dialog.dismiss();
                        if (forceUpdate == 1) {

                        }
                    }

                    @Override
                    public void clickRightButton(NormalAlertDialog dialog, View view) {
                        dialog.dismiss();
                        updateProgressDialog(context);
                    }
                }).build();
        // Touching outside does not close the dialog, so the user must pick a button.
        dialog.show();
    }

    /**
     * Works like the three-argument form but shows a different title and the server's text as the
     * body. Declining dismisses the dialog and logs when forceUpdate is 1.
     */
    public void update(final String downloadurl, final String Dir, final int forceUpdate, String detail) {
        this.downloadurl = downloadurl;
        this.Dir = Dir;
        NormalAlertDialog dialog = new NormalAlertDialog
                .Builder(context)
                .setHeight(0.23f)
                .setWidth(0.65f)
                .setTitleVisible(true)
                .setTitleText("温馨提示")
                .setTitleTextColor(R.color.black_light)
                .setContentText(detail)
                .setContentTextColor(R.color.black_light)
                .setLeftButtonText("不升级")
                .setLeftButtonTextColor(R.color.gray)
                .setCanceledOnTouchOutside(false)
                .setRightButtonText("升级")
                .setRightButtonTextColor(R.color.black_light)
                .setOnclickListener(new DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                    @Override
                    public void clickLeftButton(NormalAlertDialog dialog, View view) {
                        dialog.dismiss();
                        if (forceUpdate == 1) {
                            Log.e("UpdateUtils", "强制更新");
                        }
                    }

                    @Override
                    public void clickRightButton(NormalAlertDialog dialog, View view) {
                        dialog.dismiss();
                        updateProgressDialog(context);
                    }
                }).build();
        dialog.show();
    }

    /**
     * Inflates update_progress and keeps its ProgressBar for the download loop, then starts
     * downLoad with the fields that update set.
     */
    public void updateProgressDialog(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载布局
        dialog = new Dialog(context, R.style.dialog);
        layout = inflater.inflate(R.layout.update_progress, null);
        progressBar = (ProgressBar) layout.findViewById(R.id.progress);
        dialog.setCanceledOnTouchOutside(false);
        // Back cannot close it either; only downLoad's success path or downloadFailed dismisses
        // it.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
        downLoad(downloadurl, Dir);
    }

    /**
     * Asks the system to view the file as an APK through a file Uri. NEW_TASK lets startActivity
     * work even when context is not an activity.
     */
    private void openFile(File file) {
        Log.e("OpenFile", file.getName());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        // 设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Removes any earlier ajzx.apk, then fetches the URL asynchronously with the shared OkHttp
     * client. Both callbacks run on an OkHttp background thread, not the main thread.
     */
    public void downLoad(final String downloadurl, final String Dir) {
        String fileName = "ajzx.apk";
        final File file = new File(Dir, fileName);
        if (file.exists()) {
            file.delete();
        }
        Request request = new Request.Builder().url(downloadurl).build();
        RetrofitUtils.getInstance(context);
        Call call = RetrofitUtils.client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure before any response deletes the target and shows the failure
                // toast.
                downloadFailed(file);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buff = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // Floats keep the division fractional. For example, after 2048 of 8192 bytes,
                    // 100 * 2048 / 8192 = 25. contentLength is -1 when the server sends no length.
                    float total = response.body().contentLength();
                    float baifen = 100;
                    float current = 0;
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    Log.e("onResponse", "开始下载");
                    while ((len = is.read(buff)) != -1) {
                        fos.write(buff, 0, len);
                        current += len;
                        Log.e("onResponse", baifen * current / total + "%");
                        progressBar.setProgress((int) (baifen * current / total));
                    }
                    // The installer is launched from inside the try block, so an exception from
                    // openFile also leads to downloadFailed.
                    dialog.dismiss();
                    openFile(file);
                    fos.flush();
                } catch (Exception e) {
                    // Any exception during the copy or the launch deletes the partial file and
                    // shows the toast.
                    downloadFailed(file);
                } finally {
                    // Both streams are closed whether the copy succeeded or failed; a close error
                    // propagates out of onResponse.
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                }
            }
        });
    }

    /**
     * Closes the progress dialog, deletes what was written and tells the user; called on the
     * download's thread, so the toast is posted to the main thread.
     */
    private void downloadFailed(File file) {
        dialog.dismiss();
        // Removes any partially written APK so a later attempt starts from an empty file.
        file.delete();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
