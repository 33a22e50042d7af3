// Stand-in for OkServer's download service (com.lzy.okserver.download.DownloadService): hands out
// the one DownloadManager of the process.
package com.lzy.okserver.download;

public class DownloadService {
    private static final DownloadManager manager = new DownloadManager();

    public static DownloadManager getDownloadManager() {
        return manager;
    }
}
