/*
 * Runs iFlytek speech recognition either from the microphone or from a whole audio file, and
 * forwards the engine's callbacks to one listener set by the caller. Each instance registers the
 * app id and makes its own SpeechRecognizer. Both start paths reset the engine's parameters
 * through setParams before calling startListening with the relay. The relay closes the optional
 * progress dialog when recognition ends and then hands each call on. Set the listener with
 * setmRecognizerListener before a start, because the relay skips the listener while it is null.
 */
package com.galnovex.ai.xiaoyoulibrary.speech;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A recognizer session: listens to the microphone with pTime and nTime as the silences (ms)
 * allowed before and after speech, or feeds the audio of a file to the recognizer. Each
 * getInstance makes a new session.
 */
public class AudioManager {
    private static final String TAG = "AudioManager";
    private final Context context;
    private final String pTime;
    private final String nTime;
    /**
     * Made once per instance in the constructor; every start, stop and cancel goes to this engine.
     */
    private final SpeechRecognizer mIat;
    private RecognizerListener mRecognizerListener;
    /**
     * Set only when prepareAudio(path, true) shows a progress dialog; dismissDialog nulls it so a
     * later end callback does nothing.
     */
    private Dialog mDialog;

    /** Passes the recognizer's calls on, and closes the dialog when recognition ends. */
    private final RecognizerListener relay = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            if (mRecognizerListener != null) {
                mRecognizerListener.onBeginOfSpeech();
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (mRecognizerListener != null) {
                mRecognizerListener.onEndOfSpeech();
            }
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // The dialog closes on the last result before the listener is told, so it is gone by
            // the time the final text is handled.
            if (isLast) {
                dismissDialog();
            }
            if (mRecognizerListener != null) {
                mRecognizerListener.onResult(result, isLast);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // An error also ends the session, so the dialog has to close here or it would stay on
            // screen.
            dismissDialog();
            if (mRecognizerListener != null) {
                mRecognizerListener.onError(error);
            }
        }
    };

    private AudioManager(Context context, String pTime, String nTime, String key) {
        this.context = context;
        this.pTime = pTime;
        this.nTime = nTime;
        // Registers key as the SDK's app id, ahead of creating the recognizer below.
        SpeechUtility.createUtility(context, "appid=" + key);
        mIat = SpeechRecognizer.createRecognizer(context, null);
    }

    public static AudioManager getInstance(Context context, String pTime, String nTime, String key) {
        return new AudioManager(context, pTime, nTime, key);
    }

    /**
     * A session for a file; the file itself is read by prepareAudio(path, isShowDialog).
     */
    public static AudioManager getInstance(Context context, String path, String key) {
        // pTime and nTime are null here, so setParams passes null for both silence limits.
        return new AudioManager(context, null, null, key);
    }

    public void setmRecognizerListener(RecognizerListener recognizerListener) {
        this.mRecognizerListener = recognizerListener;
    }

    /**
     * Starts listening to the microphone; a non-empty audioPath is where the engine keeps what
     * it heard.
     */
    public void prepareAudio(String audioPath) {
        setParams();
        // Set after setParams, because setParams clears every parameter with "params" null and
        // would wipe this one.
        mIat.setParameter("asr_audio_path", audioPath);
        mIat.startListening(relay);
    }

    /**
     * Feeds the audio of the file at path to the recognizer, which ends with the last result.
     */
    public void prepareAudio(String path, boolean isShowDialog) {
        byte[] audio;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // The whole file is read into memory first, so a read error returns before any dialog
            // is shown.
            audio = new byte[(int) file.length()];
            file.readFully(audio);
        } catch (IOException e) {
            EsnLogger.e(TAG, "cannot read " + path, e);
            // Reported through the relay so the caller's listener gets onError just as for an
            // engine error; no session was started.
            relay.onError(new SpeechError(0, context.getString(R.string.speech_file_unreadable)));
            return;
        }
        if (isShowDialog) {
            mDialog = ProgressDialog.show(context, null, context.getString(R.string.speech_recognizing));
        }
        setParams();
        // Audio source -1 makes the engine take audio from writeAudio instead of the microphone;
        // it must follow setParams, which would clear it.
        mIat.setParameter("audio_source", "-1");
        mIat.startListening(relay);
        // All audio goes in one write, then stopListening marks the input as finished so the
        // engine can return its last result.
        mIat.writeAudio(audio, 0, audio.length);
        mIat.stopListening();
    }

    public boolean isListening() {
        return mIat.isListening();
    }

    public void stopListening() {
        mIat.stopListening();
    }

    public void cancel() {
        // The dialog is closed directly rather than waiting for a final result or an error.
        mIat.cancel();
        dismissDialog();
    }

    private void setParams() {
        // Clears whatever an earlier session set, so each start begins from the same state and any
        // extra parameter must come after this call.
        mIat.setParameter("params", null);
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("result_type", "json");
        // vad_bos is the silence allowed before speech starts and vad_eos the silence after it
        // ends, both in ms as strings.
        mIat.setParameter("vad_bos", pTime);
        mIat.setParameter("vad_eos", nTime);
    }

    private void dismissDialog() {
        // The null check lets onResult, onError and cancel all call this; only the first call
        // dismisses the dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
