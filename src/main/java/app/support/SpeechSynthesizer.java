/*
 * Queues speech requests for the assistant service connection and binds to that service on first
 * use; SpeakRunnable then sends text over serviceConnection, and a handler for
 * SpeakingStateMessage is registered on the same connection.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import com.lorletix.assistant.api.OculusAssistantSpeechSDK$2;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Speech output through the assistant service: requests wait until the service is bound, and the
 * service's speaking state comes back to the speaking flag and to JS.
 */
public final class SpeechSynthesizer {
    public final Context context;
    public final AtomicBoolean speaking = new AtomicBoolean();
    /**
     * Set by the first enqueue that starts binding, so later calls made while unconnected only
     * queue.
     */
    public final AtomicBoolean bindingStarted = new AtomicBoolean();
    public final PendingRunnables pendingRunnables = new PendingRunnables();
    public final DictationServiceConnection serviceConnection = new DictationServiceConnection(pendingRunnables);
    public final DictationMessageHandler stateMessage =
            new DictationMessageHandler(new OculusAssistantSpeechSDK$2(this), "SpeakingStateMessage");
    public SpeakListener module;
    public Runnable runnable;

    public SpeechSynthesizer(Context context) {
        this.context = context;
    }

    /** Runs the request now if the service is bound, otherwise binds once and queues it. */
    public static void enqueue(SpeechSynthesizer synthesizer, Runnable runnable) {
        // getAndSet makes check-and-mark one step, so two racing calls can't both bind.
        if (!synthesizer.pendingRunnables.connected.get() && !synthesizer.bindingStarted.getAndSet(true)) {
            // The handler is added before binding, so the connection holds it from the start.
            synthesizer.serviceConnection.addHandler(synthesizer.stateMessage);
            Intent intent = AndroidCompatUtil.newIntent().setAction("com.lorletix.assistant.ENTRY_SERVICE");
            ContextUtils.setComponent(intent, "com.lorletix.assistant", "com.lorletix.assistant.service.AssistantService");
            synthesizer.context.bindService(intent, synthesizer.serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Every request is handed to pendingRunnables, whatever the connection state.
        synthesizer.pendingRunnables.add(runnable);
    }
}
