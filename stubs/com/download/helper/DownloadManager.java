// Stand-in for the download helper library's DownloadManager (library not served by any registry):
// downloads a URL into a file on a background thread and broadcasts the progress under the task's
// action, with a DownloadInfo in the "example_download_extra" extra; the last broadcast has
// downloaded size == total size.
package com.download.helper;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final String EXTRA_INFO = "example_download_extra";
    private static final long BROADCAST_INTERVAL_MS = 200;
    private static final DownloadManager INSTANCE = new DownloadManager();
    // Destinations being written: a task started again for the same file is ignored.
    private final Set<String> running = new HashSet<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public Task addTask(String url, File dest, String broadcastAction) {
        return new Task(url, dest, broadcastAction);
    }

    public class Task {
        private final String url;
        private final File dest;
        private final String action;

        Task(String url, File dest, String action) {
            this.url = url;
            this.dest = dest;
            this.action = action;
        }

        public void start(Context context) {
            Context appContext = context.getApplicationContext();
            synchronized (running) {
                if (!running.add(dest.getAbsolutePath())) {
                    return;
                }
            }
            new Thread(() -> {
                try {
                    download(appContext);
                } catch (IOException e) {
                    Log.e(TAG, "download failed: " + url, e);
                } finally {
                    synchronized (running) {
                        running.remove(dest.getAbsolutePath());
                    }
                }
            }, TAG).start();
        }

        private void download(Context context) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLength();
                long done = 0;
                long lastSent = 0;
                File dir = dest.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        long now = SystemClock.uptimeMillis();
                        if (total > 0 && done < total && now - lastSent >= BROADCAST_INTERVAL_MS) {
                            lastSent = now;
                            send(context, done, total);
                        }
                    }
                }
                if (total > 0 && done != total) {
                    throw new IOException("incomplete: " + done + " of " + total);
                }
                send(context, done, done);
            } finally {
                connection.disconnect();
            }
        }

        private void send(Context context, long done, long total) {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_INFO, new DownloadInfo(done, total));
            context.sendBroadcast(intent);
        }
    }
}
