package com.galvenex.happylife.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK into the external cache dir, then opens the installer.
 */
public class DownloadService extends Service {
    private DownloadBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {
        public void startDownload(final String url) {
            // The toast runs on the caller's thread, so startDownload is meant to be called from
            // the main thread; the network work goes to its own thread.
            Toast.makeText(DownloadService.this, "正在下载新版本", Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url);
                }
            }).start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void download(String url) {
        // The fixed name means each download overwrites the previous file.
        File file = new File(getExternalCacheDir(), "update.apk");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = conn.getInputStream();
                out = new FileOutputStream(file);
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                // The nested finally blocks close the output, then the input, then disconnect, and
                // each step still runs if the one before it throws.
                try {
                    if (out != null) out.close();
                } finally {
                    try {
                        if (in != null) in.close();
                    } finally {
                        conn.disconnect();
                    }
                }
            }
            // Only reached when the whole copy and every close succeeded; any IOException skips
            // the install.
            install(file);
        } catch (IOException e) {
            e.printStackTrace();
            // The toast is posted to the main looper because download runs on a worker thread
            // without a Looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Runs after success or failure, so the service ends after one attempt.
        stopSelf();
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start an activity from a service context, and the read grant lets
        // the installer open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".fileprovider", which must match a FileProvider
        // declared for this app that covers the external cache dir.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
