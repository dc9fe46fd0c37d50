/*
 * Stand-in for OkGo 3.x's FileCallback (the real library is not served by any registry reachable here):
 * writes the response body to destFileDir/destFileName (a file already there is replaced) and reports
 * downloadProgress on the main thread at most every 300 ms and once at the end. A null folder means
 * <external storage>/download, a null name the last segment of the URL.
 */
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileName) {
        this(null, destFileName);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String folder = destFileDir;
        if (TextUtils.isEmpty(folder)) {
            folder = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
        }
        String fileName = destFileName;
        if (TextUtils.isEmpty(fileName)) {
            List<String> segments = response.request().url().pathSegments();
            fileName = segments.isEmpty() || segments.get(segments.size() - 1).isEmpty()
                    ? "nofilename" : segments.get(segments.size() - 1);
        }
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, fileName);
        if (file.exists()) file.delete();

        ResponseBody body = response.body();
        if (body == null) return null;

        final Progress progress = new Progress();
        progress.url = response.request().url().toString();
        progress.folder = folder;
        progress.fileName = fileName;
        progress.filePath = file.getAbsolutePath();
        progress.totalSize = body.contentLength();

        long lastPost = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.currentSize += len;
                long now = SystemClock.elapsedRealtime();
                if (now - lastPost >= 300) {
                    lastPost = now;
                    postProgress(progress, false);
                }
            }
            out.flush();
        }
        postProgress(progress, true);
        return file;
    }

    private void postProgress(Progress current, boolean finished) {
        final Progress copy = new Progress();
        copy.url = current.url;
        copy.folder = current.folder;
        copy.fileName = current.fileName;
        copy.filePath = current.filePath;
        copy.currentSize = current.currentSize;
        copy.totalSize = finished && current.totalSize <= 0 ? current.currentSize : current.totalSize;
        copy.fraction = copy.totalSize > 0 ? (float) copy.currentSize / copy.totalSize : 0;
        OkGo.getInstance().getDelivery().post(() -> downloadProgress(copy));
    }
}
