/*
 * Starts and stops dictations from JS and picks the backend on each start. start claims the
 * listening flag and then takes one of two paths. It either creates a RecognitionSession on the
 * main looper, or reuses a lazily created SDK client, subscribes that client's five message
 * handlers and queues a StartDictation request for when the service is bound. stop goes to
 * whichever backend the last start chose, and events reach JS through emit on eventContext.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.lorletix.assistant.api.OculusAssistantDictationSDK;
import com.lorletix.react.dictation.MRDictationModule;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one dictation at a time: through the assistant service when it is installed, otherwise
 * through Android's speech recognizer. Events reach JS on this manager's handler.
 */
public final class DictationManager {
    public final ReactApplicationContext context;
    public final Handler handler;
    public final ReactApplicationContext eventContext;
    public final MRDictationModule module;
    /**
     * Claimed by start through compareAndSet, so two concurrent starts cannot both go ahead.
     */
    public final AtomicBoolean listening = new AtomicBoolean();
    public boolean useSystemRecognizer;
    public RecognitionSession recognitionSession;
    public OculusAssistantDictationSDK sdk;

    public DictationManager(ReactApplicationContext context, Handler handler, ReactApplicationContext eventContext,
            MRDictationModule module) {
        this.context = context;
        this.handler = handler;
        this.eventContext = eventContext;
        this.module = module;
    }

    /** False when a dictation is already running. */
    public synchronized boolean start(DictationSession options) {
        // Only the caller that flips listening from false to true continues. A second start while
        // the flag is set returns false without touching either backend.
        if (!listening.compareAndSet(false, true)) {
            return false;
        }
        Intent assistant = AndroidCompatUtil.newIntent().setAction("com.lorletix.assistant.ENTRY_SERVICE");
        ContextUtils.setComponent(assistant, "com.lorletix.assistant", "com.lorletix.assistant.service.AssistantService");
        // Checked on every start, so installing or removing the assistant service changes the
        // backend for the next dictation. A null resolveService result means no installed service
        // matches the intent.
        useSystemRecognizer = context.getPackageManager().resolveService(assistant, 0) == null;
        DictationListener listener = new DictationListener(this);
        if (useSystemRecognizer) {
            RecognitionSession session = new RecognitionSession(new Handler(Looper.getMainLooper()), listener);
            recognitionSession = session;
            Context appContext = context;
            // The recognizer work runs on the main thread through the session's handler, and start
            // returns true before that work begins.
            session.handler.post(() -> session.start(appContext, options));
            return true;
        }
        OculusAssistantDictationSDK client = sdk;
        // The SDK client is created once and kept, so later dictations reuse it and its service
        // connection.
        if (client == null) {
            client = new OculusAssistantDictationSDK(context);
            sdk = client;
        }
        client.listener = listener;
        client.session = options;
        // addHandler ignores handlers already in its list, so a start that reuses the client does
        // not subscribe them twice.
        client.serviceConnection.addHandler(client.partialResponseMessage);
        client.serviceConnection.addHandler(client.finalResponseMessage);
        client.serviceConnection.addHandler(client.stateMessage);
        client.serviceConnection.addHandler(client.micVolumeMessage);
        client.serviceConnection.addHandler(client.errorMessage);
        OculusAssistantDictationSDK bound = client;
        // The request is built when the runnable runs, from whatever session is set on the client
        // at that time.
        OculusAssistantDictationSDK.runWhenBound(client, () -> {
            Bundle request = bound.session.toBundle();
            bound.serviceConnection.send("StartDictation", request);
        });
        return true;
    }

    public synchronized void stop(String reason) {
        // When nothing is listening there is nothing to stop.
        if (!listening.get()) {
            return;
        }
        if (useSystemRecognizer) {
            RecognitionSession session = recognitionSession;
            if (session != null && session.recognizer != null) {
                // stopListening is posted to the session's own handler rather than called here.
                session.handler.post(session.recognizer::stopListening);
            }
        } else if (sdk != null) {
            // Goes through runWhenBound, the same way the start request does.
            OculusAssistantDictationSDK.runWhenBound(sdk, new StopSdkDictationRunnable(sdk));
        }
    }

    public void emit(String eventName, WritableMap event) {
        eventContext.emitDeviceEvent(eventName, event);
    }
}
