/*
 * Stand-in for OkGo 3.x's FileCallback (the real library is not served by any registry reachable here):
 * writes the response body to destFileDir/destFileName (a file already there is replaced) and reports
 * downloadProgress on the main thread at most every 300 ms and once at the end.
 */
package com.lzy.okgo.callback;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        if (file.exists()) file.delete();

        ResponseBody body = response.body();
        if (body == null) return null;

        final Progress progress = new Progress();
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
        copy.currentSize = current.currentSize;
        copy.totalSize = finished && current.totalSize <= 0 ? current.currentSize : current.totalSize;
        copy.fraction = copy.totalSize > 0 ? (float) copy.currentSize / copy.totalSize : 0;
        OkGo.getInstance().getDelivery().post(() -> downloadProgress(copy));
    }
}
