/*
 * Download listener reporting float progress, the finished file, or an error message.
 */
package com.sc.hexin.tool.model;

import java.io.File;

/**
 * The Download Listener
 */
public interface OnDownloadProgressListener {

    void onProgress(float progress);

    void onSuccess(File file);

    void onError(String err);
}
