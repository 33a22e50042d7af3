// Stand-in for OkServer's download task record (com.lzy.okserver.download.DownloadInfo).
// State: 0 none, 1 waiting, 2 downloading, 3 paused, 4 finished, 5 error.
package com.lzy.okserver.download;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

public class DownloadInfo {
    private final String url;
    final String targetPath;
    BaseRequest request;
    private DownloadListener listener;
    int state;
    long totalLength;
    long downloadLength;

    DownloadInfo(String url, String targetPath) {
        this.url = url;
        this.targetPath = targetPath;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /** Body length in bytes, -1 when the server did not say. */
    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }
}
