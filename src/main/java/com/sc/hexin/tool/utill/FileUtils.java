package com.sc.hexin.tool.utill;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.HeXinKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Must match the provider's android:authorities in the manifest.
     */
    private static final String AUTHORITY = "com.sc.hexin.fileprovider";

    /**
     * Creates DIR_DOWNLOAD. When the shared-storage folder cannot be made (no storage permission
     * yet, or scoped storage), DIR_DOWNLOAD moves to the app's own external files folder, which
     * needs no permission, and failing that to its internal files folder. Never throws.
     */
    public static void initPath() {
        try {
            if (mkdirs(HeXinContents.DIR_DOWNLOAD)) {
                return;
            }
            Context context = HeXinKit.getContext();
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null || !mkdirs(dir.getAbsolutePath())) {
                dir = new File(context.getFilesDir(), "download");
                mkdirs(dir.getAbsolutePath());
            }
            HeXinContents.DIR_DOWNLOAD = dir.getAbsolutePath() + "/";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean mkdirs(String path) {
        File file = new File(path);
        return (file.exists() || file.mkdirs()) && file.isDirectory() && file.canWrite();
    }

    /**
     * From Android N a file:// Uri may not leave the app, so a FileProvider content Uri is used.
     */
    public static Uri getUriFromPath(String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(HeXinKit.getContext(), AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * True when the address (ignoring any query or fragment) ends with .gif.
     */
    public static boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        return path.toLowerCase().endsWith(".gif");
    }

    /**
     * Turns a picked file's Uri into a readable file path. A content Uri without a file path
     * behind it is copied into the cache folder. Returns null when nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryData(context, uri);
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryData(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "." + (TextUtils.isEmpty(extension) ? "jpg" : extension));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    /**
     * Saves the bitmap as a PNG named by the current time in dir.
     *
     * @return the file's absolute path, or "" when it could not be written
     */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return "";
        }
        File file = new File(folder, System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return "";
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
