/*
 * One shared instance drives MediaRecorder. startRecord opens a new timestamped AMR file and posts
 * tick, which reports the volume and elapsed seconds to the listener every 200 ms and reposts
 * itself until the limit. stopRecord removes tick, works out the length and releases the recorder.
 * A listener has to be set before startRecord, because tick calls it without a null check.
 */
package com.galvenex.happylife.utils.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * 录音: records the microphone to a file in the cache; while recording it reports the volume
 * (level 0 to 4) and the seconds so far, and stops by itself at MAX_RECORD_TIME.
 */
public class VoiceRecorder {
    public static final int MAX_RECORD_TIME = 60;
    private static VoiceRecorder voiceRecorder;
    private Context context;
    /**
     * The Handler is bound to the looper of the thread that creates the instance, so tick and its
     * listener calls run on that thread.
     */
    private Handler handler = new Handler();
    private MediaRecorder recorder;
    private RecordListener recordListener;
    private String filePath;
    private long startTime;
    /**
     * Length in whole seconds of the last recording. stopRecord returns it again when no recorder
     * is running.
     */
    private int length;

    private VoiceRecorder(Context context) {
        // Keeping the application context stops this static singleton from holding on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static VoiceRecorder getInstance(Context context) {
        if (voiceRecorder == null) {
            voiceRecorder = new VoiceRecorder(context);
        }
        return voiceRecorder;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void startRecord() {
        filePath = new File(context.getExternalCacheDir(), System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            // Length is reset so that a later stopRecord after a failed prepare returns 0 and not
            // the previous recording's length.
            length = 0;
            return;
        }
        recorder.start();
        // elapsedRealtime keeps counting steadily even if the wall clock is changed during
        // recording.
        startTime = SystemClock.elapsedRealtime();
        handler.post(tick);
    }

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            // getMaxAmplitude gives the peak since the last call, from 0 to 32767; times 5 and
            // divided by 32768 this maps to 0 to 4. For example, 20000*5/32768 = 3.
            recordListener.onVolumeChanged(Math.min(4, recorder.getMaxAmplitude() * 5 / 32768));
            recordListener.onRecordTime(seconds, filePath);
            // At 60 seconds the recording ends by itself; the listener has already received
            // seconds = 60 for this tick.
            if (seconds >= MAX_RECORD_TIME) {
                stopRecord();
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    /**
     * The length in seconds of the recording.
     */
    public int stopRecord() {
        // The pending tick is removed first so it cannot run against a recorder that is released
        // below.
        handler.removeCallbacks(tick);
        if (recorder != null) {
            // Integer division truncates, so 2,900 ms gives 2 seconds.
            length = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        return length;
    }

    /**
     * Stops and deletes the recording.
     */
    public void cancelRecord() {
        stopRecord();
        // Needs an earlier startRecord; otherwise filePath is null and new File(null) throws
        // NullPointerException.
        new File(filePath).delete();
    }

    public interface RecordListener {
        void onVolumeChanged(int level);

        void onRecordTime(int seconds, String filePath);
    }
}
