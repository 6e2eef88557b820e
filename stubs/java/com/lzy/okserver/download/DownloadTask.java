/*
 * Stand-in for the OkServer library's DownloadTask: downloads its URL over okhttp3 on a thread of its own into the
 * download folder, goes on from where a pause left it, and tells its listeners, one per tag, on the main thread.
 */
package com.lzy.okserver.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    public final Progress progress = new Progress();
    public final String tag;
    private final String url;
    private final Map<Object, DownloadListener> listeners = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean paused;

    public DownloadTask(String tag, String url) {
        this.tag = tag;
        this.url = url;
        List<String> segments = HttpUrl.get(url).pathSegments();
        File folder = new File(Environment.getExternalStorageDirectory(), "download");
        progress.filePath = new File(folder, segments.get(segments.size() - 1)).getPath();
    }

    /** Each task downloads on a thread of its own, so no queue orders them. */
    public DownloadTask priority(int priority) {
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /**
     * This only puts the task in OkDownload's map, whereas OkServer's save also writes the
     * progress to its database, so here no task outlives the process.
     */
    public DownloadTask save() {
        OkDownload.getInstance().addTask(this);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    /**
     * OkServer runs started tasks on OkDownload's thread pool; here each call starts a thread of
     * its own.
     */
    public void start() {
        paused = false;
        progress.status = Progress.WAITING;
        new Thread(this::download).start();
    }

    public void pause() {
        paused = true;
    }

    public void remove() {
        paused = true;
        post(listener -> listener.onRemove(progress));
        listeners.clear();
    }

    private void download() {
        post(listener -> listener.onStart(progress));
        File file = new File(progress.filePath);
        Request.Builder request = new Request.Builder().url(url);
        if (progress.currentSize > 0) {
            request.header("Range", "bytes=" + progress.currentSize + "-");
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            boolean append = response.code() == 206;
            long done = append ? progress.currentSize : 0;
            long total = done + response.body().contentLength();
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                progress.status = Progress.LOADING;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (paused) {
                        progress.status = Progress.PAUSE;
                        post(listener -> listener.onProgress(progress));
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    progress.currentSize = done;
                    progress.fraction = total > 0 ? (float) done / total : 0;
                    post(listener -> listener.onProgress(progress));
                }
            }
            progress.fraction = 1;
            progress.status = Progress.FINISH;
            post(listener -> listener.onFinish(file, progress));
        } catch (IOException e) {
            progress.exception = e;
            progress.status = Progress.ERROR;
            post(listener -> listener.onError(progress));
        }
    }

    /** Tells the listeners registered now, on the main thread. */
    private void post(Consumer<DownloadListener> call) {
        List<DownloadListener> told = new ArrayList<>(listeners.values());
        handler.post(() -> told.forEach(call));
    }
}
