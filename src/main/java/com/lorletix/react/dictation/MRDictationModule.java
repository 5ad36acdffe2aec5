/*
 * React Native module that gives JavaScript speech output and dictation. Speech calls share one
 * synthesizer, created lazily by whichever of isSpeaking, speak or stopSpeaking runs first. Each
 * dictation start reuses one options object, refills it and passes it to the dictation manager.
 * invalidate tears the manager down under its lock: it stops active listening, releases the
 * recognizer, unbinds the assistant SDK and drops pending handler work.
 */
package com.lorletix.react.dictation;

import app.support.CancelRecognitionRunnable;
import app.support.ContextHolder;
import app.support.ContextUtils;
import app.support.DestroyRecognizerRunnable;
import app.support.DictationManager;
import app.support.DictationSession;
import app.support.RecognitionSession;
import app.support.SpeakListener;
import app.support.SpeakRunnable;
import app.support.SpeechSynthesizer;
import app.support.StopSdkDictationRunnable;
import app.support.StopSpeakingRunnable;
import app.support.StringUtils;
import app.support.UnbindSdkRunnable;

import android.os.Handler;
import android.speech.SpeechRecognizer;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;
import com.lorletix.assistant.api.OculusAssistantDictationSDK;

@ReactModule(name = "DictationModule")
public final class MRDictationModule extends ReactContextBaseJavaModule implements TurboModule {
    /**
     * Created on the first start call and reused afterwards; each start overwrites its fields.
     */
    public DictationSession dictationOptions;
    public SpeechSynthesizer speechSynthesizer;
    public SpeakListener speakListener;
    public DictationManager dictationManager;

    /**
     * Sets no fields; only the synthesizer and dictation options are created later on demand.
     */
    public MRDictationModule(ReactApplicationContext context, int variant) {
        super(context);
    }

    /**
     * The dictation manager gets a main-thread handler and a reference back to this module.
     */
    public MRDictationModule(ReactApplicationContext context) {
        super(context);
        this.speakListener = new SpeakListener(context, this);
        Handler mainHandler = StringUtils.createMainHandler();
        this.dictationManager = new DictationManager(context, mainHandler, context, this);
    }

    @Override
    public final void invalidate() {
        // Holding the manager's monitor keeps these teardown steps together against other code
        // that synchronizes on it.
        DictationManager manager = this.dictationManager;
        synchronized (manager) {
            // Stop an ongoing dictation, either on the system recognizer or through the assistant SDK
            if (manager.listening.getAndSet(false)) {
                RecognitionSession session;
                // With no live session, control takes the SDK branch even when the system
                // recognizer is configured.
                if (manager.useSystemRecognizer && (session = manager.recognitionSession) != null) {
                    // Cancellation is posted to the session's handler instead of run here, so
                    // recognizer calls stay on that handler's thread.
                    session.handler.post(new CancelRecognitionRunnable(session));
                } else {
                    OculusAssistantDictationSDK sdk = manager.sdk;
                    if (sdk != null) {
                        OculusAssistantDictationSDK.runWhenBound(sdk, new StopSdkDictationRunnable(sdk));
                    }
                }
            }
            RecognitionSession session = manager.recognitionSession;
            if (session != null) {
                SpeechRecognizer recognizer = session.recognizer;
                // Fields are cleared before the destroy is posted, so anything that reads the
                // session afterwards finds no recognizer, no listener and empty partial text.
                session.recognizer = null;
                session.listener = null;
                session.partialText = "";
                if (recognizer != null) {
                    session.handler.post(new DestroyRecognizerRunnable(recognizer));
                }
                manager.recognitionSession = null;
            }
            OculusAssistantDictationSDK sdk = manager.sdk;
            // Unbinding is queued only if the SDK is connected or a bind has started.
            if (sdk != null && (sdk.pendingRunnables.connected.get() || sdk.bindingStarted.get())) {
                OculusAssistantDictationSDK.runWhenBound(sdk, new UnbindSdkRunnable(sdk));
            }
            // A null token removes every pending callback and message on the manager's handler.
            manager.handler.removeCallbacksAndMessages(null);
        }
    }

    @ReactMethod
    public final void destroy() {
        // no-op
    }

    @Override
    public final String getName() {
        return "DictationModule";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public final boolean isMicRecording() {
        return false;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public final boolean isSpeaking() {
        SpeechSynthesizer speechSynthesizer = this.speechSynthesizer;

        if (speechSynthesizer == null) {
            ReactApplicationContext context = ContextHolder.getReactContext(this);
            speechSynthesizer = new SpeechSynthesizer(context);
            this.speechSynthesizer = speechSynthesizer;
        }

        return speechSynthesizer.speaking.get();
    }

    @ReactMethod
    public final void speak(String text, String voice) {
        SpeechSynthesizer localSpeechSynthesizer = this.speechSynthesizer;

        if (localSpeechSynthesizer == null) {
            ReactApplicationContext context = ContextHolder.getReactContext(this);
            localSpeechSynthesizer = new SpeechSynthesizer(context);
            this.speechSynthesizer = localSpeechSynthesizer;
        }

        SpeakListener localSpeakListener = this.speakListener;
        // The flag is set before enqueueing, so isSpeaking returns true at once, before the queued
        // speech starts.
        localSpeechSynthesizer.speaking.set(true);

        SpeakRunnable runnable = new SpeakRunnable(localSpeechSynthesizer, localSpeakListener, text);

        SpeechSynthesizer.enqueue(localSpeechSynthesizer, runnable);
    }

    @ReactMethod
    public final void startTranscription(Promise promise) {
        DictationSession dictationSession = this.dictationOptions;

        if (dictationSession == null) {
            dictationSession = new DictationSession();
            this.dictationOptions = dictationSession;
        }

        // Every start resets the mode, the package, a 60 second timeout and a 5000 ms silence
        // timeout on the shared options.
        dictationSession.mode = "inline_dictation";

        ReactApplicationContext context = ContextHolder.getReactContext(this);
        String packageName = context.getPackageName();
        dictationSession.packageName = packageName;
        dictationSession.timeoutSeconds = 60;
        dictationSession.silenceTimeoutMs = 5000;

        this.dictationManager.start(dictationSession);
        promise.resolve(null);
    }

    @ReactMethod
    public final void startTranscriptionBool(Promise promise) {
        boolean result;
        DictationSession dictationSession = this.dictationOptions;

        if (dictationSession == null) {
            dictationSession = new DictationSession();
            this.dictationOptions = dictationSession;
        }

        dictationSession.mode = "inline_dictation";

        ReactApplicationContext context = ContextHolder.getReactContext(this);
        String packageName = context.getPackageName();
        dictationSession.packageName = packageName;

        dictationSession.timeoutSeconds = 60;
        dictationSession.silenceTimeoutMs = 5000;

        // The promise resolves with the manager's boolean start result.
        result = this.dictationManager.start(dictationSession);
        ContextUtils.resolvePromise(promise, result);
    }

    @ReactMethod
    public final void stopSpeaking() {
        SpeechSynthesizer localSpeechSynthesizer = this.speechSynthesizer;

        if (localSpeechSynthesizer == null) {
            ReactApplicationContext context = ContextHolder.getReactContext(this);
            localSpeechSynthesizer = new SpeechSynthesizer(context);
            this.speechSynthesizer = localSpeechSynthesizer;
        }

        // getAndSet means a stop is queued only if speaking was flagged, so a second call without
        // speech in between queues nothing.
        if (localSpeechSynthesizer.speaking.getAndSet(false)) {
            StopSpeakingRunnable runnable = new StopSpeakingRunnable(localSpeechSynthesizer);
            SpeechSynthesizer.enqueue(localSpeechSynthesizer, runnable);
        }
    }

    @ReactMethod
    public final void stopTranscription(Promise promise) {
        // Always passes the same fixed reason, then resolves with null.
        this.dictationManager.stop("no_stop_reason");
        promise.resolve(null);
    }

    @ReactMethod
    public final void warmUp(Promise promise) {
        // Does no preparation and always resolves false.
        ContextUtils.resolvePromise(promise, false);
    }
}
