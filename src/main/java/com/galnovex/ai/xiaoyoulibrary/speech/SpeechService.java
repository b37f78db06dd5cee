/*
 * Wraps the iFlytek speech SDK in one shared instance that runs text-to-speech, speech recognition
 * through the package's AudioManager, and wake-word listening through VoiceWakeuper. An init
 * overload has to run first: it registers the app id with SpeechUtility and stores the context,
 * key and wake words that later calls read from shared fields. Methods that find speechKey empty
 * fill it from the manifest meta-data entry speech_key_android. Both startSpeech overloads stop
 * wake-up listening before recording, and the wake-up paths set up a wakeuper through initSet
 * before it starts listening.
 */
package com.galnovex.ai.xiaoyoulibrary.speech;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.galnovex.ai.xiaoyoulibrary.speech.callback.SpeechCallback;

/**
 * 讯飞语音
 *
 */
public class SpeechService {
    /**
     * Created by the first two init overloads or later by the three-argument setParam; the
     * startListening overload that takes content and a listener does nothing while it is null.
     */
    private SpeechSynthesizer speechSynthesizer = null;
    private static SpeechService speechService = null;
    private Context context;
    /**
     * The keyed startSpeech and startRecognize replace this on each call, but the keyless
     * startSpeech reuses it, so its timing arguments only count when this is null, for example
     * after cancelSpeech.
     */
    private AudioManager mAudioManager;
    private SpeechCallback mCallback;
    /**
     * Built once by startWakeUp(Activity, ...) and then reused, so wake words passed to a later
     * init never reach it.
     */
    private MyWakeuperListener wakeuperListener;
    private String mCloudGrammarID;
    private VoiceWakeuper voiceWake;
    private XfWakeuperListener xfWakeuperListener;
    /**
     * Comes from an init overload or is read once from meta-data; getResourse also uses it to name
     * the wake-word resource file.
     */
    private String speechKey;
    private WakeuperListener mWakeuperListener;

    private String mEngineType = "cloud";
    private String[] wakeUpWords = {"嗨智多星", "智多星你好", "你好智多星"};
    /**
     * Defaults that init passes to AudioManager as strings; setTimeDelay only affects instances
     * created after it runs.
     */
    private int pTime = 3000;
    private int nTime = 1000;

    private SpeechService() {
    }

    /**
     * Creates the single instance on the first call; every caller then shares its fields.
     */
    public static SpeechService getInstance() {
        if (speechService == null) {
            speechService = new SpeechService();
        }
        return speechService;
    }

    /**
     * Must run before init for these values to reach the AudioManager created there.
     */
    public void setTimeDelay(int pTime, int nTime) {
        this.pTime = pTime;
        this.nTime = nTime;
    }

    /**
     * Sets context, which wakeUp later passes to initSet; the init overloads that take only a key
     * and callback do not set it.
     */
    public void init(Context context, String speechKey, String[] wakeUpWords) {
        this.context = context;
        this.wakeUpWords = wakeUpWords;
        this.speechKey = speechKey;
        // The SDK takes the id as an appid= pair; getResourse removes that prefix if a key carries
        // it.
        SpeechUtility.createUtility(context, "appid=" + speechKey);
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        mAudioManager = AudioManager.getInstance(context, String.valueOf(pTime), String.valueOf(nTime), speechKey);
        voiceWake = VoiceWakeuper.createWakeuper(context, null);

    }

    public void init(Context context, String speechKey, String[] wakeUpWords, SpeechCallback callback) {
        this.context = context;
        this.wakeUpWords = wakeUpWords;
        this.speechKey = speechKey;
        this.mCallback = callback;
        SpeechUtility.createUtility(context, "appid=" + speechKey);
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        mAudioManager = AudioManager.getInstance(context, String.valueOf(pTime), String.valueOf(nTime), speechKey);
        voiceWake = VoiceWakeuper.createWakeuper(context, null);
    }

    public SpeechCallback getCallback() {
        return mCallback;
    }



    /**
     * Always builds a fresh AudioManager with the given timings and key; with an empty key it
     * returns, but wake-up listening has already been stopped.
     */
    public void startSpeech(Context context, String pTime, String nTime, String key, RecognizerListener recognizerListener) {
        stopWakeUp(context);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mAudioManager = AudioManager.getInstance(context, pTime, nTime, key);
        mAudioManager.setmRecognizerListener(recognizerListener);
        mAudioManager.prepareAudio("");
    }

    public void startSpeech(Context context, String pTime, String nTime, RecognizerListener recognizerListener) {
        // From API 23 on, a missing record-audio grant is reported to the listener as a
        // SpeechError with code 0, and nothing starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否已经授权
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                recognizerListener.onError(new SpeechError(0, "缺少录音权限"));
                return;
            }
        }
        stopWakeUp(context);
        if (TextUtils.isEmpty(speechKey))
            speechKey = getMetaDataValue(context, "speech_key_android");
        // An existing AudioManager is kept, so the pTime and nTime arguments are ignored unless
        // none exists yet.
        if (mAudioManager == null) {
            mAudioManager = AudioManager.getInstance(context, pTime, nTime, speechKey);
        }

        mAudioManager.setmRecognizerListener(recognizerListener);
        mAudioManager.prepareAudio("");
    }

    /**
     * Recognizes audio from a file path rather than the microphone; the listener gets
     * onBeginOfSpeech before the AudioManager is built, and a null listener is skipped.
     */
    public void startRecognize(Context context, String path, boolean isShowDialog, RecognizerListener recognizerListener) {
        if (TextUtils.isEmpty(speechKey))
            speechKey = getMetaDataValue(context, "speech_key_android");
        if(recognizerListener!=null){
            recognizerListener.onBeginOfSpeech();
        }
        mAudioManager = AudioManager.getInstance(context, path, speechKey);
        mAudioManager.setmRecognizerListener(recognizerListener);
        mAudioManager.prepareAudio(path, isShowDialog);

    }


    public void stopSpeech() {
        if (mAudioManager != null) {
            if (mAudioManager.isListening()) {
                mAudioManager.stopListening();
            }
        }
    }

    /**
     * Dropping the reference makes the next keyless startSpeech build a new AudioManager with its
     * own timings.
     */
    public void cancelSpeech() {
        if (mAudioManager != null) {
            mAudioManager.stopListening();
            mAudioManager.cancel();
            mAudioManager = null;
        }
    }


    /**
     * The key only gates the call: it is not stored or passed on, and speech uses the fixed voice
     * settings of the three-argument setParam.
     */
    public void startListening(Context context, String key, String content, SynthesizerListener listener) {
        if (TextUtils.isEmpty(key))
            return;
        setParam(context, content, listener);
    }

    public void startListening(Context context, String key, String content) {
        if (TextUtils.isEmpty(key))
            return;
        setParam(context, content, null);
    }


    /**
     * Speaks content; speechKey is only filled from manifest meta-data when empty.
     */
    public void startListening(Context context, String content, SynthesizerListener listener) {

        // Needs an init overload that created the synthesizer, because this overload never creates
        // one.
        if (speechSynthesizer == null)
            return;
        if (TextUtils.isEmpty(this.speechKey))
            this.speechKey = getMetaDataValue(context, "speech_key_android");

        // Resets all parameters before applying the full set, so values set by other paths do not
        // remain.
        setParam();
        // Stops any speech in progress so the new content starts at once.
        if (speechSynthesizer.isSpeaking()) {
            stopListening();
        }
        speechSynthesizer.startSpeaking(content, listener);

    }

    public void startListening(Context context, String content) {
        if (TextUtils.isEmpty(this.speechKey))
            this.speechKey = getMetaDataValue(context, "speech_key_android");
        // Current speech is stopped first; setParam then creates the synthesizer if needed and
        // speaks the content.
        if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
            stopListening();
        }
        setParam(context, content, null);

    }

    public void stopListening() {
        if (speechSynthesizer != null && speechSynthesizer.isSpeaking())
            speechSynthesizer.stopSpeaking();
    }

    public boolean isSpeaking() {
        if (speechSynthesizer != null) {
            return speechSynthesizer.isSpeaking();
        }
        return false;
    }

    /**
     * A null listener keeps the one from an earlier call; the helper listener is given the current
     * listener on every call before wakeUp uses the stored key.
     */
    public void startWakeUp(Activity activity, XfWakeuperListener wakeuperListener) {
        if (wakeuperListener != null)
            this.xfWakeuperListener = wakeuperListener;
        if (this.wakeuperListener == null) {
            this.wakeuperListener = new MyWakeuperListener(activity, wakeUpWords);
        }
        this.wakeuperListener.setxfWakeupListener(this.xfWakeuperListener);
        wakeUp(speechKey);
    }

    /**
     * Unlike wakeUp it skips initSet and restarts with the parameters the wakeuper already has.
     */
    public void reStartWakeUp() {
        voiceWake = VoiceWakeuper.getWakeuper();
        if (voiceWake != null && !voiceWake.isListening())
            voiceWake.startListening(wakeuperListener);
    }


    private void wakeUp(String speechKey) {
        // Nothing happens when no wakeuper exists or one is already listening, so repeated calls
        // do not restart it.
        voiceWake = VoiceWakeuper.getWakeuper();
        if (voiceWake != null && !voiceWake.isListening()) {
            initSet(context, voiceWake, speechKey);
            voiceWake.startListening(wakeuperListener);
        }

    }

    /**
     * Only stops listening and keeps the wakeuper, so reStartWakeUp can start it again.
     */
    public void stopWakeUp(Context context) {
        voiceWake = VoiceWakeuper.getWakeuper();
        if (voiceWake != null && voiceWake.isListening()) {
            voiceWake.stopListening();
        }
    }

    /**
     * Creates the synthesizer if needed and speaks at once with a fixed cloud voice; unlike the
     * no-argument setParam, it does not clear earlier parameters.
     */
    private void setParam(Context context, String content, SynthesizerListener listener) {
        if (speechSynthesizer == null)
            speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        if (speechSynthesizer != null) {
            speechSynthesizer.setParameter("engine_type", "cloud");
            //发音人
            speechSynthesizer.setParameter("voice_name", "xiaoyan");
            //语速
            speechSynthesizer.setParameter("speed", "50");
            //音量
            speechSynthesizer.setParameter("volume", "50");
            //音调
            speechSynthesizer.setParameter("pitch", "50");
            speechSynthesizer.startSpeaking(content, listener);
        }
    }

    private void setParam() {
        if (speechSynthesizer == null)
            return;
        // 清空参数
        speechSynthesizer.setParameter("params", null);

        // 根据合成引擎设置相应参数
        speechSynthesizer.setParameter("engine_type", "cloud");

        //设置在线合成发音人
        speechSynthesizer.setParameter("tts_data_notify", "1");
        speechSynthesizer.setParameter("voice_name", "xiaoyan");
        speechSynthesizer.setParameter("speed", "50");
        //设置合成音调
        speechSynthesizer.setParameter("pitch", "50");
        speechSynthesizer.setParameter("volume", "50");


        // 设置播放器音频流类型
        speechSynthesizer.setParameter("stream_type", "3");
        // 设置播放合成音频是否打断音乐播放
        speechSynthesizer.setParameter("request_audio_focus", "false");

        // 设置合成音频保存路径
        speechSynthesizer.setParameter("audio_format", "pcm");
        // Synthesized audio is also written as PCM to msc/tts.pcm under external storage.
        speechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }


    /**
     * An empty key returns before any parameter is set, and the wakeuper keeps whatever parameters
     * it had.
     */
    private void initSet(Context context, VoiceWakeuper wakeuper, String speechKey) {
        if (TextUtils.isEmpty(speechKey))
            return;
        //清空参数
        wakeuper.setParameter("params", null);
        //唤醒+识别模式
        wakeuper.setParameter("engine_type", "cloud");
        wakeuper.setParameter("ivw_threshold", "1450");
        wakeuper.setParameter("sst", "oneshot");
        wakeuper.setParameter("result_type", "json");

        //设置唤醒资源路径
        String resPath = getResourse(context, speechKey);
        wakeuper.setParameter("ivw_res_path", resPath);
        // A cloud grammar is added only when an id has been set.
        if (!TextUtils.isEmpty(mCloudGrammarID)) {
            wakeuper.setParameter("cloud_grammar", mCloudGrammarID);
        }
    }

    /**
     * Maps the key to a wake-word resource in assets: for example appid=abc splits on = into appid
     * and abc, giving ivw/abc.jet, and a bare abc gives the same path.
     */
    private String getResourse(Context context, String speechKey) {
        if (TextUtils.isEmpty(speechKey))
            return "";
        if (speechKey.contains("appid=")) {
            String[] speechKey1 = speechKey.split("=");
            speechKey = speechKey1[1];
        }
        return ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "ivw/" + speechKey + ".jet");

    }

    /**
     * Returns an empty string when the package lookup fails or the entry is missing, so callers
     * see the same empty key in both cases.
     */
    private String getMetaDataValue(Context context, String name) {
        Object value = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.get(name);
                }
            }


        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SummerActivity", "Could not read the name in the manifest file.");
        }
        if (value == null) {
            Log.d("SummerActivity", "The name '" + name + "' is not defined in the manifest file's meta data.");
            return "";
        }
        // toString also turns meta-data that is not a string, such as a value the manifest stored
        // as a number, into text.
        return value.toString();
    }

    /**
     * Only registers the app id; the synthesizer is created later by the three-argument setParam,
     * and context stays unset.
     */
    public void init(Context context) {
        if (TextUtils.isEmpty(this.speechKey))
            this.speechKey = getMetaDataValue(context, "speech_key_android");
        SpeechUtility.createUtility(context, "appid=" + speechKey);
    }

    /**
     * Stores key and callback and registers the id, but creates no synthesizer, AudioManager or
     * wakeuper and does not set context.
     */
    public void init(Context context, String speechKey, SpeechCallback callback) {
        this.speechKey = speechKey;
        this.mCallback = callback;
        SpeechUtility.createUtility(context, "appid=" + speechKey);
    }

    /**
     * An empty key does nothing, and the listener is not stored. Otherwise a new wakeuper is
     * configured and starts listening with the listener, which is kept in mWakeuperListener.
     */
    public void startWakeUp(Context context, String speechKey, WakeuperListener wakeuperListener) {
        if (!TextUtils.isEmpty(speechKey)) {
            this.mWakeuperListener = wakeuperListener;
            // This wakeuper is kept only in a local and is not stored in voiceWake.
            VoiceWakeuper wakeuper = VoiceWakeuper.createWakeuper(context, null);
            initSet(context, wakeuper, speechKey);
            wakeuper.startListening(wakeuperListener);
        }
    }

    public void startWakeUp(Context context, WakeuperListener wakeuperListener) {
        Log.d("wake", "key == " + speechKey);
        // If meta-data also lacks the key, initSet sets nothing, and listening still starts with
        // the wakeuper's current parameters.
        if (TextUtils.isEmpty(this.speechKey))
            this.speechKey = getMetaDataValue(context, "speech_key_android");
        this.mWakeuperListener = wakeuperListener;
        VoiceWakeuper wakeuper = VoiceWakeuper.createWakeuper(context, null);
        initSet(context, wakeuper, this.speechKey);
        wakeuper.startListening(wakeuperListener);
    }

    /**
     * Passes the key string to SpeechUtility as given, then stops a wakeuper from createWakeuper;
     * an empty key does nothing.
     */
    public void stopWakeUp(Context context, String speechKey) {
        if (!TextUtils.isEmpty(speechKey)) {
            SpeechUtility.createUtility(context, speechKey);
            // 唤醒
            VoiceWakeuper mIvw = VoiceWakeuper.createWakeuper(context, null);
            mIvw.stopListening();
        }
    }

    private void setParam(Context context, String content) {
        // 1.创建SpeechSynthesizer对象
        if (speechSynthesizer == null)
            speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        // 2.合成参数设置
        if (speechSynthesizer != null) {
            speechSynthesizer.setParameter("engine_type", "cloud");
            //发音人
            speechSynthesizer.setParameter("voice_name", "xiaoyan");
            //语速
            speechSynthesizer.setParameter("speed", "50");
            //音量
            speechSynthesizer.setParameter("volume", "50");
            //音调
            speechSynthesizer.setParameter("pitch", "50");
            // Every callback is empty, so this path reports neither progress nor errors.
            speechSynthesizer.startSpeaking(content, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {

                }

                @Override
                public void onSpeakPaused() {

                }

                @Override
                public void onSpeakResumed() {

                }

                @Override
                public void onSpeakProgress(int i, int i1, int i2) {

                }

                @Override
                public void onCompleted(SpeechError speechError) {

                }

                @Override
                public void onBufferProgress(int i, int i1, int i2, String s) {

                }

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {

                }
            });
        }
    }
}
