/*
 * Downloads the file named by the "url" extra into update.apk on a worker thread. A Handler on the
 * main looper then carries the outcome back to the UI thread. There, on success, the file is
 * offered to the package installer through a FileProvider URI. stopSelf runs on the main thread
 * whether or not the download succeeded.
 */
package com.fenrafen.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version named by the "url" extra on a background thread, then offers the
 * file for install and stops.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra("url");
        new Thread() {
            @Override
            public void run() {
                File dir = getExternalFilesDir(null);
                // getExternalFilesDir returns null when shared storage is unavailable, so the
                // cache directory is used instead.
                final File apk = new File(dir != null ? dir : getCacheDir(), "update.apk");
                boolean done = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    done = true;
                } catch (Exception e) {
                    // Any failure, including a bad URL or an HTTP error, leaves done false: the
                    // install step is skipped but the service still stops.
                    e.printStackTrace();
                }
                // done is reassigned above, so the Runnable needs this final copy to capture it.
                final boolean ok = done;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            // The authority string has to match a FileProvider declared for the
                            // app, or getUriForFile throws.
                            install.setDataAndType(FileProvider.getUriForFile(UpdateService.this, "com.fenrafen.app.update", apk),
                                    "application/vnd.android.package-archive");
                            // NEW_TASK is needed to start an activity from a service context; the
                            // read grant lets the installer open the content URI.
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(install);
                        }
                        stopSelf();
                    }
                });
            }
        }.start();
        // Not sticky, so a killed service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
