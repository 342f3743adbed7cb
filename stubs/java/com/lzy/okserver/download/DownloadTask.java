/*
 * Stand-in for OkServer's DownloadTask (not served here): streams the answer of its request into
 * the folder, named after the url's last path segment, and reports progress to its listeners.
 */
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    public final Progress progress = new Progress();
    private final Request<?, ?> request;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean removed;
    private Future<?> future;

    public DownloadTask(String tag, Request<?, ?> request, String folder) {
        this.request = request;
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = folder;
        List<String> segments = HttpUrl.get(request.getUrl()).pathSegments();
        progress.fileName = segments.isEmpty() ? tag.hashCode() + "" : segments.get(segments.size() - 1);
        progress.filePath = new File(folder, progress.fileName).getAbsolutePath();
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /** The task is kept in memory only. */
    public DownloadTask save() {
        return this;
    }

    public void start() {
        progress.status = Progress.WAITING;
        future = OkDownload.getInstance().getThreadPool().submit(this);
    }

    /** Stops the task and forgets it; the file already written stays. */
    public void remove() {
        removed = true;
        if (future != null) {
            future.cancel(true);
        }
        OkDownload.getInstance().removeTask(progress.tag);
        main.post(() -> {
            for (DownloadListener listener : listeners) {
                listener.onRemove(progress);
            }
        });
    }

    @Override
    public void run() {
        progress.status = Progress.LOADING;
        post(0);
        File file = new File(progress.filePath);
        try {
            Response response = request.rawExecute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                throw new IOException("download failed: " + response.code());
            }
            file.getParentFile().mkdirs();
            progress.totalSize = body.contentLength();
            // The file is always written from its start. OkServer instead resumes a partly written
            // file by asking the server only for the missing byte range.
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while (!removed && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                    if (progress.totalSize > 0) {
                        progress.fraction = progress.currentSize * 1f / progress.totalSize;
                    }
                    // Progress is posted after every chunk of up to 8 KiB. OkServer limits how
                    // often it refreshes progress.
                    post(1);
                }
            }
            if (removed) {
                return;
            }
            progress.fraction = 1f;
            progress.status = Progress.FINISH;
            post(3);
        } catch (Exception e) {
            if (removed) {
                return;
            }
            progress.exception = e;
            progress.status = Progress.ERROR;
            post(2);
        }
    }

    private void post(int what) {
        main.post(() -> {
            for (DownloadListener listener : listeners) {
                if (what == 0) {
                    listener.onStart(progress);
                } else if (what == 1) {
                    listener.onProgress(progress);
                } else if (what == 2) {
                    listener.onError(progress);
                } else {
                    listener.onFinish(new File(progress.filePath), progress);
                }
            }
        });
    }
}
