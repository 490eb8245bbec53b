/*
 * Records microphone audio as AMR-NB files into a directory and reports progress through
 * RecordCallback. start() configures a MediaRecorder with a 60-second limit and begins a 200 ms
 * polling loop that turns the peak amplitude into a decibel-style value. stop() finishes and
 * reports the file with its rounded duration, while cancel() or a failed stop deletes the file.
 * The recorder field is non-null only while recording and also keeps the polling loop alive, so
 * each ending path nulls it.
 */
package com.selvavia.jiajiaapp.dialog;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class VoiceRecorder {
    /**
     * sampleAmplitude() reschedules itself only while this is non-null.
     */
    private MediaRecorder recorder;
    private String directory;
    private String outputPath;
    private long startTime;
    private long stopTime;
    private boolean recording = false;
    private RecordCallback callback;


    public boolean isRecording() {
        return recording;
    }

    public VoiceRecorder(Context context) {
        // Recordings go under the app cache directory, which the system may clear when storage
        // runs low.
        this(context.getCacheDir().getAbsolutePath() + "/chat/file" + "/record/");
    }

    /**
     * new Handler() binds to the looper of the thread creating this object, so posted samples run
     * on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            sampleAmplitude();
        }
    };


    private Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            sampleAmplitude();
        }
    };

    /**
     * The directory needs a trailing separator, because file names are appended to it directly.
     */
    public VoiceRecorder(String directory) {
        File file = new File(directory);

        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        this.directory = directory;
    }

    public void start() {

        if (recorder == null) {
            recorder = new MediaRecorder();
        }

        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The file name is the start time in milliseconds, with no extension.
            outputPath = directory + System.currentTimeMillis();
            recorder.setOutputFile(outputPath);
            // When the 60000 ms limit is hit, the info listener reports onMaxReached and then
            // calls stop(), which delivers the file.
            recorder.setMaxDuration(60000);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        if (callback != null) {
                            callback.onMaxReached();
                        }

                        stop();
                    }
                }
            });

            recorder.prepare();
            recorder.start();
            recording = true;
            startTime = System.currentTimeMillis();
            // Starts the sampling loop at once; it reposts itself every 200 ms.
            sampleAmplitude();
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure goes through cancel(), which releases the recorder, deletes the
            // partial file and reports onCancel.
            cancel();
        }
    }

    /**
     * Returns the elapsed milliseconds, or 0 when no recorder exists. The duration given to
     * onFinished is rounded to whole seconds: 1499 ms gives 1, 1500 ms gives 2.
     */
    public long stop() {
        recording = false;
        if (null == recorder) {
            return 0;
        }

        stopTime = System.currentTimeMillis();

        try {
            // MediaRecorder.stop() throws a RuntimeException when too little data was captured,
            // which leads to the catch and discards the file.
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;

            if (callback != null) {
                callback.onFinished(outputPath, (int) ((stopTime - startTime + 500) / 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
            recorder.reset();
            recorder.release();
            recorder = null;

            File file = new File(outputPath);

            if (file.exists()) {
                file.delete();
            }
            //手动删除后path置为空，避免在其他地方再次使用该文件
            outputPath = "";
            if (callback != null) {
                callback.onDiscard();
            }
        }

        // Returned even when the recording was discarded.
        return stopTime - startTime;
    }

    /**
     * Unlike stop(), cancel always deletes the file and reports onCancel, even when the recorder
     * stopped cleanly.
     */
    public void cancel() {
        recording = false;
        // Nothing to cancel before a start or after stop() has released the recorder.
        if (null == recorder) {
            return;
        }
        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
        } catch (Exception e) {
            e.printStackTrace();
            recorder.reset();
            recorder.release();
            recorder = null;
        }

        File file = new File(outputPath);

        if (file.exists()) {
            file.delete();
        }
        //手动删除后path置为空，避免在其他地方再次使用该文件
        outputPath = "";
        if (callback != null) {
            callback.onCancel();
        }

    }

    public void sampleAmplitude() {
        if(recorder!=null) {
            // getMaxAmplitude returns the peak since its previous call, so each sample covers only
            // the last 200 ms or so.
            double amp = recorder.getMaxAmplitude();
            double db = 0;  // 分贝
            double P0 = 1;
            if (amp > P0) {
                // Amplitudes of 1 or less give no callback. Example: amp 1000 gives 20*3 - 60 = 0,
                // amp 32767 gives about 30.3.
                db = 20 * Math.log10(amp/P0) - 60;
                if(callback!= null) {
                    callback.onAmplitude(db, System.currentTimeMillis() - startTime);
                }
            }
            // A sample posted before stop() or cancel() finds recorder null and does not repost,
            // which ends the loop.
            handler.postDelayed(sampleTask, 200);
        }
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * A recording ends with one of onFinished, onDiscard or onCancel; onMaxReached comes just
     * before the stop that produces onFinished or onDiscard.
     */
    public static interface RecordCallback {
        void onMaxReached();

        void onAmplitude(double db, long time);

        void onFinished(String path, int duration);

        void onDiscard();

        void onCancel();
    }
}
