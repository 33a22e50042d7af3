// Stand-in for OkServer's download manager (com.lzy.okserver.download.DownloadManager): one task per
// URL, saved as targetFolder + file name, downloaded through the OkGo stand-in; the task's listener
// hears every state change on the main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    private final Map<String, DownloadInfo> tasks = new HashMap<>();
    private String targetFolder;

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public DownloadInfo getDownloadInfo(String url) {
        return tasks.get(url);
    }

    public void removeTask(String url) {
        tasks.remove(url);
    }

    /** Starts the download of url into targetFolder/fileName, reusing the URL's task if there is one. */
    public void addTask(String fileName, String url, BaseRequest request, DownloadListener listener) {
        final DownloadInfo info = tasks.containsKey(url) ? tasks.get(url) : new DownloadInfo(url, new File(targetFolder, fileName).getPath());
        tasks.put(url, info);
        info.request = request;
        info.setListener(listener);
        info.downloadLength = 0;
        info.state = 1;
        listener.onProgress(info);
        final Handler handler = new Handler(Looper.getMainLooper());
        request.execute(new AbsCallback<File>() {
            @Override
            public File convertSuccess(Response response) throws Exception {
                ResponseBody body = response.body();
                info.totalLength = body.contentLength();
                info.state = 2;
                handler.post(() -> info.getListener().onProgress(info));
                long lastPost = System.currentTimeMillis();
                File file = new File(info.targetPath);
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                        info.downloadLength += length;
                        // At most five progress reports a second.
                        if (System.currentTimeMillis() - lastPost >= 200) {
                            lastPost = System.currentTimeMillis();
                            handler.post(() -> info.getListener().onProgress(info));
                        }
                    }
                }
                return file;
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                info.state = 4;
                info.getListener().onProgress(info);
                info.getListener().onFinish(info);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                info.state = 5;
                info.getListener().onProgress(info);
                info.getListener().onError(info, info.getUrl(), e);
            }
        });
    }
}
