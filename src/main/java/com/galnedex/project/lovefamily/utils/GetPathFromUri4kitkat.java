/*
 * Maps a picked image's Uri to a file path according to its scheme and provider. File Uris give
 * their own path, and external-storage and media documents are resolved by hand. Other content
 * Uris are asked for their data column, and any other document provider gives null.
 */
package com.galnedex.project.lovefamily.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由选图返回的 Uri 得到文件路径, 包括 4.4 起文档选择器返回的 document Uri
 */
public class GetPathFromUri4kitkat {

    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如 "image:12" 或 "primary:DCIM/a.jpg"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // The document id must contain a colon. For "primary:DCIM/a.jpg" the part after the
            // colon is appended to the external storage directory, giving that directory plus
            // "/DCIM/a.jpg".
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // For "image:12" the Images table is queried for _id 12, whatever prefix comes
                // before the colon.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Try-with-resources closes the cursor. A null or empty cursor gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
