/*
 * Lets the user pick an avatar and hands the chosen image file back to the caller. The large view
 * first shows the stored portrait. It can be replaced by one of six built-in pictures, or by a
 * gallery or camera image that goes through a square crop. Each choice is written as a JPEG under
 * a "lovefamily" folder in external storage, and its path is kept in headImgOriFileName. Save
 * returns that path under result code 4001 only when a choice was made; back closes without a
 * result.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.utils.BitmapUtil;
import com.galnedex.project.lovefamily.utils.DisplayImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wevey.selector.dialog.DialogInterface;
import com.wevey.selector.dialog.NormalSelectionDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class AllFamilyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView all_back;
    private TextView save_changes;
    private CircleImageView profile_image;
    private CircleImageView profile_image1;
    private CircleImageView profile_image2;
    private CircleImageView profile_image3;
    private CircleImageView profile_image4;
    private CircleImageView profile_image5;
    private CircleImageView profile_image6;
    /**
     * Holds the most recent gallery, camera or cropped bitmap. It is recycled before being
     * replaced unless the avatar view still displays it.
     */
    private Bitmap headImg = null;
    /**
     * The request codes for the two image sources; the crop step reports back under 200.
     */
    public static final int REQUEST_TAKE_PHOTO = 2;
    public static final int REQUEST_LIBRARY_PHOTO = 1;
    /**
     * The decoded bitmap of the last built-in picture chosen, which is passed to saveImage.
     */
    Bitmap bitmap;
    /**
     * Stays null until a choice succeeds; it then holds the saved file's absolute path. A failed
     * save stores "", which is non-null and so is still returned on save.
     */
    private String headImgOriFileName;
    Random random = new Random();
    private TextView setImg;
  private  UserInfoEntity userInfoEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_family);
        userInfoEntity = UserDao.getInstance(context).query();
        initView();
    }

    private void initView() {
        setImg= (TextView)findViewById(R.id.setImg) ;
        all_back = (ImageView) findViewById(R.id.all_back);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        profile_image1 = (CircleImageView) findViewById(R.id.profile_image1);
        profile_image2 = (CircleImageView) findViewById(R.id.profile_image2);
        profile_image3 = (CircleImageView) findViewById(R.id.profile_image3);
        profile_image4 = (CircleImageView) findViewById(R.id.profile_image4);
        profile_image5 = (CircleImageView) findViewById(R.id.profile_image5);
        profile_image6 = (CircleImageView) findViewById(R.id.profile_image6);
        save_changes = (TextView) findViewById(R.id.save_changes);
        all_back.setOnClickListener(this);
        setImg.setOnClickListener(this);
        save_changes.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        profile_image1.setOnClickListener(this);
        profile_image2.setOnClickListener(this);
        profile_image3.setOnClickListener(this);
        profile_image4.setOnClickListener(this);
        profile_image5.setOnClickListener(this);
        profile_image6.setOnClickListener(this);
        // Shows the stored portrait in the large view with the shared display options, before any
        // choice is made.
        ImageLoader.getInstance().displayImage(userInfoEntity.portrait,profile_image,DisplayImageOptionUtils.options);
    }

    @Override
    public void onClick(View view) {
        // This runs before every click, including back and save, so the six preset borders are
        // cleared first and only a preset click draws its border again.
        setAllUn();
        switch (view.getId()) {
            case R.id.all_back:
                finish();
                break;
            case R.id.save_changes:
                // Without a choice the activity finishes with no result set, so the caller gets
                // the default result.
                if (headImgOriFileName!=null){
                    Intent intent = new Intent();
                    intent.putExtra("headImgOriFileName", headImgOriFileName);
                    setResult(4001, intent);
                }
                finish();
                break;
            // The text link and the large avatar open the same source dialog.
            case R.id.setImg:
            case R.id.profile_image:
                final NormalSelectionDialog dialog= new NormalSelectionDialog.Builder(this)
                        .setlTitleVisible(false)
                        .setTitleHeight(65)
                        .setTitleText("please select")
                        .setTitleTextSize(14)
                        .setTitleTextColor(R.color.colorPrimary)
                        .setItemHeight(40)
                        .setItemWidth(0.9f)
                        .setItemTextColor(R.color.colorPrimaryDark)
                        .setItemTextSize(14)
                        .setCancleButtonText("取消")
                        .setOnItemListener(new DialogInterface.OnItemClickListener<NormalSelectionDialog>() {
                            @Override
                            public void onItemClick(NormalSelectionDialog dialog, View button, int position) {
                                dialog.dismiss();
                                // The positions follow the order of the options list below: 0 is
                                // the gallery and 1 is the camera.
                                if (position == 0) {
                                    Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(intent, REQUEST_LIBRARY_PHOTO);
                                }else if (position == 1) {
                                    // The camera permission is only checked here. Without it a
                                    // message is shown and no camera intent is sent.
                                    if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        Snackbar.make(profile_image,"请打开拍照权限！",Snackbar.LENGTH_SHORT).show();
                                    } else {
                                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                        startActivityForResult(intent,REQUEST_TAKE_PHOTO);
                                    }
                                }
                            }
                        }).setCanceledOnTouchOutside(true)
                        .build();
                // This list's order decides which branch each position takes in the item listener
                // above.
                ArrayList<String> options=new ArrayList<>();
                options.add("从本地选择图片");
                options.add("拍照");
                dialog.setDatas(options);
                dialog.show();
                break;
            // Each preset case highlights its thumbnail, shows the same drawable in the large
            // view, and saves it as a file named after the resource, for example touxiang1.jpg.
            case R.id.profile_image1:
                setChoose(profile_image1);
                profile_image.setImageDrawable(getResources().getDrawable(R.drawable.touxiang1));
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.touxiang1);
                headImgOriFileName = saveImage(bitmap, "touxiang1");
                break;
            case R.id.profile_image3:
                setChoose(profile_image3);
                profile_image.setImageDrawable(getResources().getDrawable(R.drawable.touxiang3));
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.touxiang3);
                headImgOriFileName = saveImage(bitmap, "touxiang3");
                break;
            case R.id.profile_image4:
                setChoose(profile_image4);
                profile_image.setImageDrawable(getResources().getDrawable(R.drawable.touxiang4));
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.touxiang4);
                headImgOriFileName = saveImage(bitmap, "touxiang4");
                break;
            case R.id.profile_image5:
                setChoose(profile_image5);
                profile_image.setImageDrawable(getResources().getDrawable(R.drawable.touxiang5));
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.touxiang5);
                headImgOriFileName = saveImage(bitmap, "touxiang5");
                break;
            case R.id.profile_image6:
                setChoose(profile_image6);
                profile_image.setImageDrawable(getResources().getDrawable(R.drawable.touxiang6));
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.touxiang6);
                headImgOriFileName = saveImage(bitmap, "touxiang6");
                break;
            case R.id.profile_image2:
                setChoose(profile_image2);
                profile_image.setImageDrawable(getResources().getDrawable(R.drawable.touxiang2));
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.touxiang2);
                headImgOriFileName = saveImage(bitmap, "touxiang2");

                break;
        }
    }

    /**
     * Writes the bitmap as "<external storage>/lovefamily/<name>.jpg" and returns its absolute
     * path. For example, "touxiang3" gives .../lovefamily/touxiang3.jpg. If that file already
     * exists, its path is returned without writing again, so a preset is only written the first
     * time. It returns "" when an exception occurs.
     */
    public static String saveImage(Bitmap bmp, String resourseName) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "lovefamily");
        if (!appDir.exists()) {
            // mkdir creates only the last folder, which is enough because its parent is the
            // external storage root.
            appDir.mkdir();
        }
        String fileName = resourseName + ".jpg";
        File file = new File(appDir, fileName);

        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 keeps the JPEG at maximum quality, at the cost of file size.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                String savePath = file.getAbsolutePath();

                fos.flush();
                fos.close();
                return savePath;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";

    }

    /**
     * Width 0 hides the border that setChoose draws.
     */
    private void setUnChoose(CircleImageView circleImageView) {
        circleImageView.setBorderWidth(0);
    }

    private void setAllUn() {
        setUnChoose(profile_image1);
        setUnChoose(profile_image2);
        setUnChoose(profile_image3);
        setUnChoose(profile_image4);
        setUnChoose(profile_image5);
        setUnChoose(profile_image6);
    }

    /**
     * A 4-pixel border in the primary colour marks the selected preset; overlay false draws it
     * around the image rather than over it.
     */
    private void setChoose(CircleImageView circleImageView) {
        circleImageView.setBorderWidth(4);
        circleImageView.setBorderColor(getResources().getColor(R.color.colorPrimary));
        circleImageView.setBorderOverlay(false);
    }

    /**
     * Unlike saveImage, this uses fileName as given, with its extension, and overwrites any
     * existing file. It returns "" for a null or recycled bitmap or on an IOException, and
     * otherwise returns the saved path.
     */
    public static String savePicToSdcard(Bitmap bitmap, String fileName) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        File appDir = new File(Environment.getExternalStorageDirectory(), "lovefamily");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir, fileName);
        String savePath = file.getAbsolutePath();
        OutputStream os;
        try {
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (IOException e) {
            return "";
        }
        return savePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current choice and headImgOriFileName
        // stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Both feed the crop step, whose result comes back under request code 200.
                case REQUEST_TAKE_PHOTO:
                case REQUEST_LIBRARY_PHOTO:

                    // The previous bitmap is recycled before being replaced, unless the avatar
                    // view still shows it.
                    if (headImg != null && !(profile_image.getDrawable() instanceof BitmapDrawable
                            && ((BitmapDrawable) profile_image.getDrawable()).getBitmap() == headImg)) {
                        headImg.recycle();
                    }
                    // The gallery returns a content URI. The camera, started without an output
                    // target, returns only a thumbnail in the "data" extra, which is inserted into
                    // the MediaStore so the crop step also gets a URI.
                    Uri mImageCaptureUri;
                    if (data.getData() != null) {
                        mImageCaptureUri = data.getData();
                        try {
                            // If decoding fails, headImg becomes null, but the crop is still
                            // started with the URI.
                            headImg = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageCaptureUri);
                        } catch (Exception e) {
                            headImg = null;
                        }
                    } else {
                        headImg = (Bitmap) data.getExtras().getParcelable("data");
                        mImageCaptureUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), headImg, null, null));
                    }
                    // The crop is asked for a 1:1 frame scaled to 120×120. return-data true lets
                    // the cropped bitmap come back in the "data" extra when no URI is returned.
                    Intent intent = new Intent();
                    intent.setAction("com.android.camera.action.CROP");
                    intent.setDataAndType(mImageCaptureUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);// 裁剪框比例
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 120);// 输出图片大小
                    intent.putExtra("outputY", 120);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 200);
                    break;
                case 200:
                    // This gives a timestamp name such as 1500000000000.jpg. savePicToSdcard below
                    // replaces it with the full saved path, or "" if saving fails.
                    String chosen = headImgOriFileName;
                    headImgOriFileName = System.currentTimeMillis() + ".jpg";
                    Cursor actualimagecursor;
                    // A crop that returns a URI is read through the MediaStore; otherwise the
                    // bitmap is taken from the extras below.
                    Uri croppedUri = data.getData();

                    if (null != croppedUri) {
                        try {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            // The crop result's file path is looked up through the MediaStore DATA
                            // column for BitmapUtil.compress2. A crop that can't be read so is
                            // told, and changes neither the avatar nor the chosen file.
                            actualimagecursor = this.managedQuery(croppedUri, proj,
                                    null, null, null);
                            int actual_image_column_index = actualimagecursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // With an empty cursor the following getString throws, which leads to
                            // the catch branch.
                            actualimagecursor.moveToFirst();
                            String img_path = actualimagecursor
                                    .getString(actual_image_column_index);
                            BitmapUtil.compress2(this, img_path);
                            headImg = MediaStore.Images.Media.getBitmap(this.getContentResolver(), croppedUri);
                        } catch (Exception e) {
                            headImgOriFileName = chosen;
                            Snackbar.make(profile_image, "图片读取失败", Snackbar.LENGTH_SHORT).show();
                            // This break leaves the switch, skipping the save and the avatar
                            // update below.
                            break;
                        }
                    } else {
                        Bundle extras = data.getExtras();
                        // If the extras carry no "data" bitmap, headImg is null. savePicToSdcard
                        // then returns "", and the avatar view is cleared.
                        headImg = (Bitmap) extras.getParcelable("data");
                    }

                    // The timestamp name set above is turned into the full path of the written
                    // file, or "" if the bitmap could not be saved.
                    headImgOriFileName = savePicToSdcard(headImg, headImgOriFileName);
                    profile_image.setImageBitmap(headImg);


                    break;
            }
        }
    }

}
