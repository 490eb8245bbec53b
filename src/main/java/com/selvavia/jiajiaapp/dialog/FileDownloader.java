/*
 * Downloads one URL into a local file on its own thread and reports start, progress, success,
 * cancellation or failure to an optional listener. Callers set the listener, call start(), and may
 * stop it with setCancelled(true), which the copy loop checks before each read. Every callback
 * runs on this downloader thread.
 */
package com.selvavia.jiajiaapp.dialog;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader extends Thread {

    private String url;
    private String savePath;
    private boolean downloading = false;
    private boolean cancelled;

    private DownloadListener listener;

    public FileDownloader(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public boolean isDownloading() {
        return downloading;
    }

    @Override
    public void run() {
        // With an empty URL or path it returns before any callback, so a listener hears nothing.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return;
        }
        downloading = true;
        if(listener != null) { listener.onStart(); }

        File file; HttpURLConnection connection = null;
        InputStream inputStream = null; FileOutputStream fileOutputStream = null;
        try {
            file = new File(savePath);
            URL serverUrl = new URL(url);
            connection = (HttpURLConnection) serverUrl.openConnection();
            connection.connect();
            int length = connection.getContentLength();

            inputStream = connection.getInputStream();
            // Opening the stream creates the file at savePath, or overwrites one that is already
            // there.
            fileOutputStream = new FileOutputStream(file);
            byte[] bytes = new byte[1024];
            int count = 0;
            while (true) {
                if(cancelled) {
                    if(listener != null) { listener.onCancel(); }
                    break;
                }
                // read returns -1 at end of stream, which ends the loop below as a success.
                int read = inputStream.read(bytes);
                count+=read;
                if(read<=0) {
                    Log.i("dddd", "download complete");
                    if(listener != null) { listener.onSuccess(); }
                    break;
                }
                // Progress is the fraction of the reported length received so far: with a length
                // of 2048, the first 1024-byte read reports 0.5.
                if(listener != null) { listener.onProgress(count/(float)length); }
                fileOutputStream.write(bytes, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null) { listener.onError(); }
        } finally {
            downloading = false;
            if(connection != null) { connection.disconnect(); }
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
            try {
                if(null != fileOutputStream) { fileOutputStream.close(); }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(null != inputStream) { inputStream.close(); }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onProgress(final float progress);
        void onStart();
        void onCancel();
        void onSuccess();
        void onError();
    }

}
