/*
 * Robolectric tests that drive the speech singleton through its wake-up, speaking, dictation and
 * file-recognition paths. Each test checks two things: the ordered event strings a Recorder
 * collects, and the parameters left on the iFlytek wakeuper, recognizer and synthesizer. Because
 * the service outlives each test, tests call init and stop wake-up first rather than rely on
 * earlier state. Timed work is released by idling the main looper.
 */
package com.galnovex.ai.xiaoyoulibrary.speech;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** SpeechService is one per JVM: each test sets up what it relies on. */
@RunWith(RobolectricTestRunner.class)
public class SpeechServiceTest {
    /**
     * The wake-word list given to init and to MyWakeuperListener; only a result whose keyword is
     * in this list is passed on.
     */
    private static final String[] WORDS = {"嗨智多星"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same instance serves every test; only rec is new per test, because JUnit builds a fresh
     * test object each time.
     */
    private final SpeechService service = SpeechService.getInstance();
    private final Recorder rec = new Recorder();

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The resource path ends in /ivw/<appid>.jet, so its suffix shows which key the last wake-up
     * start used.
     */
    private static String wakeRes() {
        return VoiceWakeuper.getWakeuper().getParameter("ivw_res_path");
    }

    private static boolean listening() {
        return VoiceWakeuper.getWakeuper().isListening();
    }

    /**
     * Reads a parameter back from the recognizer that createRecognizer returns, to see what the
     * service configured.
     */
    private String heard(String key) {
        return SpeechRecognizer.createRecognizer(app, null).getParameter(key);
    }

    @Test
    public void initReadsTheManifestsKeyOnlyWhenNoneWasGiven() {
        Bundle meta = new Bundle();
        meta.putString("speech_key_android", "m1");
        // Puts meta-data into the package info Robolectric serves, so the no-key init can find a
        // manifest key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        service.init(app, "k1", WORDS);
        // With k1 already given, this call leaves k1 in place; after the empty key below, the same
        // call takes m1 from the meta-data.
        service.init(app);
        // Stopping first makes the next start build a fresh session, whatever an earlier test left
        // listening.
        service.stopWakeUp(app);
        service.startWakeUp(app, (WakeuperListener) null);
        assertTrue(wakeRes().endsWith("/ivw/k1.jet") && listening());
        service.init(app, "", WORDS);
        service.init(app);
        service.startWakeUp(app, (WakeuperListener) null);
        assertTrue(wakeRes().endsWith("/ivw/m1.jet"));
    }

    @Test
    public void speakingUsesTheVoiceAndStopsWhatIsStillSpeaking() {
        service.init(app, "k", WORDS);
        service.startListening(app, "k", "你好", rec);
        assertTrue(service.isSpeaking());
        assertEquals("xiaoyan", SpeechSynthesizer.createSynthesizer(app, null).getParameter("voice_name"));
        service.startListening(app, "再见", rec);
        // Advances the main looper ten seconds so the second utterance runs to completion.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // There are two begins but only one completion, because the utterance cut off by the
        // second one never reports spoken.
        assertEquals(List.of("speak", "speak", "spoken"), rec.events);
        assertFalse(service.isSpeaking());
        service.startListening(app, "k", "好");
        service.stopListening();
        assertFalse(service.isSpeaking());
    }

    @Test
    public void startSpeechWithoutRecordAudioReportsIt() {
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        service.startSpeech(app, "4000", "1500", rec);
        // Without the microphone permission the error is the only event, with no begin or end.
        assertEquals(List.of("error 缺少录音权限"), rec.events);
    }

    @Test
    public void startSpeechStopsWakeUpAndListensUntilStopSpeech() {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        service.init(app, "k", WORDS);
        service.reStartWakeUp();
        service.startSpeech(app, "4000", "1500", rec);
        // Starting dictation stops the wake-up session that was started just before.
        assertFalse(listening());
        service.stopSpeech();
        // Stopping yields end of speech and then a final result, with no begin event.
        assertEquals(List.of("end", "last"), rec.events);
    }

    @Test
    public void startRecognizeFeedsTheFileUnderADialog() throws Exception {
        File file = new File(app.getCacheDir(), "a.pcm");
        // 640 zero bytes form a short silent PCM buffer, which is enough to produce a result.
        Files.write(file.toPath(), new byte[640]);
        service.startRecognize(activity(), file.getPath(), true, rec);
        assertEquals(List.of("begin", "end", "last"), rec.events);
        assertEquals("-1", heard("audio_source"));
        // With true, a dialog is shown during recognition and is dismissed by the time the result
        // has arrived.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && !dialog.isShowing());

        Recorder missing = new Recorder();
        // With an Application context and a missing path, begin is still reported before the read
        // error.
        service.startRecognize(app, file.getPath() + "x", false, missing);
        assertEquals(List.of("begin", "error 无法读取音频文件"), missing.events);
    }

    @Test
    public void wakeUpListensWithTheAppidsResource() {
        service.init(app, "w1", WORDS);
        service.stopWakeUp(app);
        service.startWakeUp(activity(), rec);
        assertTrue(listening());
        assertTrue(wakeRes().endsWith("/ivw/w1.jet"));
        service.stopWakeUp(app);
        assertFalse(listening());
        // reStartWakeUp needs no context and resumes listening after a stop.
        service.reStartWakeUp();
        assertTrue(listening());
        service.stopWakeUp(app, "appid=w1");
        assertFalse(listening());
    }

    @Test
    public void anEmptyKeyDoesNothing() {
        service.init(app, "k", WORDS);
        service.stopWakeUp(app);
        // An explicit appid parameter overrides the init key for the resource path.
        service.startWakeUp(app, "appid=k4", (WakeuperListener) null);
        // An empty parameter string is ignored, so the k4 session keeps listening.
        service.startWakeUp(app, "", (WakeuperListener) null);
        assertTrue(wakeRes().endsWith("/ivw/k4.jet") && listening());
        service.startListening(app, "", "你好", rec);
        service.startSpeech(app, "4000", "1500", "", rec);
        service.stopSpeech();
        // No speech, dictation or stop event reaches rec when the key is empty.
        assertEquals(List.of(), rec.events);
    }

    @Test
    public void cancelSpeechLetsTheNextSessionTakeNewSilences() {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        service.init(app, "k", WORDS);
        service.startSpeech(app, "4000", "1500", rec);
        // The first session reads 3000, not the 4000 requested; cancelSpeech then lets the next
        // session carry both new values.
        assertEquals("3000", heard("vad_bos"));
        service.cancelSpeech();
        service.startSpeech(app, "4000", "1500", rec);
        assertEquals("4000", heard("vad_bos"));
        assertEquals("1500", heard("vad_eos"));
    }

    @Test
    public void onlyAWakeWordReachesTheListenerOnTheUiThread() throws Exception {
        MyWakeuperListener listener = new MyWakeuperListener(activity(), WORDS);
        listener.setxfWakeupListener(rec);
        // Results arrive on a worker thread, and the listener posts them to the main looper rather
        // than calling rec directly.
        Thread engine = new Thread(() -> {
            listener.onResult(new WakeuperResult("{\"keyword\":\"你好小明\"}"));
            listener.onResult(new WakeuperResult("{\"keyword\":\"嗨智多星\"}"));
        });
        engine.start();
        engine.join();
        assertEquals(List.of(), rec.events);
        shadowOf(getMainLooper()).idle();
        // Once the main looper is idled, only the keyword in WORDS comes through; the other
        // keyword is dropped.
        assertEquals(List.of("wake 嗨智多星"), rec.events);
    }

    /**
     * Records each callback as a string in arrival order, while callbacks with no entry are
     * ignored so that lists compare exactly. The two onResult overloads are told apart by
     * parameter type: recognition results record part or last, and wake results record the
     * keyword.
     */
    private static class Recorder implements RecognizerListener, SynthesizerListener, XfWakeuperListener {
        final List<String> events = new ArrayList<>();

        public void onBeginOfSpeech() { events.add("begin"); }
        public void onEndOfSpeech() { events.add("end"); }
        public void onResult(RecognizerResult r, boolean isLast) { events.add(isLast ? "last" : "part"); }
        public void onError(SpeechError e) { events.add("error " + e.getMessage()); }
        public void onResult(JSONObject obj) { events.add("wake " + obj.optString("keyword")); }
        public void onEvent(int type, String params) { }
        public void onSpeakBegin() { events.add("speak"); }
        public void onCompleted(SpeechError e) { events.add("spoken"); }
        public void onSpeakPaused() { }
        public void onSpeakResumed() { }
        public void onSpeakProgress(int p, int b, int e) { }
        public void onBufferProgress(int p, int b, int e, String s) { }
        public void onEvent(int t, int a, int b, Bundle o) { }
    }
}
