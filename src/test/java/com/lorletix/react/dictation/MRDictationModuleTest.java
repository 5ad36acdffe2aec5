/*
 * Tests MRDictationModule through the runtime host, with Headset.assistant as a fake assistant
 * service that records each request Bundle and fires callbacks through hear, finish and
 * finishSpeaking. events() runs the main looper and then renders every JS call as "name payload".
 * has() searches those strings for an event that carries a given key and value. The tests cover
 * dictation and speech through the assistant, the fallback to the system SpeechRecognizer once the
 * assistant service is removed, and that events tagged with another interaction id are dropped.
 * They also check that stopping and invalidating unbind the service.
 */
package com.lorletix.react.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.lorletix.assistant.service.AssistantService;
import com.lorletix.react.Settled;
import com.lorletix.react.Runtimes;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import run.Headset;

@RunWith(RobolectricTestRunner.class)
public class MRDictationModuleTest {
    /**
     * Both helpers build the runtime first, so each works whatever a test calls first.
     */
    private static ReactApplicationContext context() {
        Runtimes.ofCurrentApplication();
        return ReactRuntimeHolder.instance.getHost().getCurrentReactContext();
    }

    private static MRDictationModule module() {
        Runtimes.ofCurrentApplication();
        // The module is registered as "DictationModule", which is not its class name.
        return (MRDictationModule) ReactRuntimeHolder.instance.getHost().getNativeModule("DictationModule");
    }

    /** Device events sent to JS as "name data". */
    private static List<String> events() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        for (ReactContext.JSCall call : context().getJSCalls()) {
            events.add(call.args.get(0) + " " + call.args.get(1));
        }
        return events;
    }

    private static boolean has(String eventName, String key, String value) {
        // The trailing space after the name stops a prefix match, so DictationModule_onStop does
        // not also match DictationModule_onStopSpeaking; string values are passed with quotes and
        // booleans bare.
        return events().stream().anyMatch(e -> e.startsWith(eventName + " ") && e.contains("\"" + key + "\":" + value));
    }

    @Test
    public void dictationAndSpeechGoThroughTheAssistantService() throws Exception {
        AssistantService assistant = Headset.assistant;
        MRDictationModule dictation = module();
        Settled started = new Settled();
        dictation.startTranscription(started.promise);
        // Runs the looper, so the start request reaches the assistant and the promise settles
        // before the assertions.
        events();

        assertEquals(1, started.resolved.size());
        Bundle request = assistant.requests.get(0);
        assertEquals("StartDictation", request.getString("messageType"));
        assertEquals("inline_dictation", request.getString("mode"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), request.getString("packageName"));
        // The same 5000 ms silence timeout is what the system recognizer path receives as a long
        // extra.
        assertEquals(5000, request.getInt("silenceTimeoutMs"));
        // The onStart event carries the interaction id the assistant assigned, which is what later
        // events are matched against.
        assertTrue(has("DictationModule_onStart", "interactionId", "\"" + assistant.interactionId + "\""));
        assistant.hear("hel");
        // A partial and then a final result; the final one also ends listening, so onStop follows
        // and the listening flag clears.
        assistant.finish("hello");
        assertTrue(has("DictationModule_onPartialTranscription", "transcription", "\"hel\""));
        assertTrue(has("DictationModule_onFinalTranscription", "transcription", "\"hello\""));
        assertTrue(events().stream().anyMatch(e -> e.startsWith("DictationModule_onStop ")));
        assertFalse(dictation.dictationManager.listening.get());

        dictation.speak("Good morning", null);
        // isSpeaking is already true when speak returns, before the looper has run.
        assertTrue(dictation.isSpeaking());
        events();
        assertEquals("Good morning", assistant.spokenText);
        assertTrue(has("DictationModule_onStartSpeaking", "started", "true"));
        assistant.finishSpeaking();
        // A speech that ends by itself is reported with interrupted false.
        assertTrue(has("DictationModule_onStopSpeaking", "interrupted", "false"));
        assertFalse(dictation.isSpeaking());
    }

    @Test
    public void withoutTheAssistantTheSystemRecognizerTranscribesOneDictationAtATime() {
        // Removing the assistant service from the package manager makes the module fall back to
        // the system SpeechRecognizer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeService(Headset.ASSISTANT);
        MRDictationModule dictation = module();
        Settled first = new Settled();
        Settled second = new Settled();
        dictation.startTranscriptionBool(first.promise);
        // The first call is still listening, so this second start resolves false rather than
        // starting another recognizer.
        dictation.startTranscriptionBool(second.promise);
        events();

        assertEquals(List.of(true), first.resolved);
        assertEquals(List.of(false), second.resolved);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull(recognizer);
        assertEquals(5000L, shadowOf(recognizer).getLastRecognizerIntent()
                .getLongExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 0));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("play the movie")));
        // Delivering final results emits the final transcription and clears the listening flag.
        shadowOf(recognizer).triggerOnResults(results);
        assertTrue(has("DictationModule_onFinalTranscription", "transcription", "\"play the movie\""));
        assertFalse(dictation.dictationManager.listening.get());

        dictation.startTranscription(new Settled().promise);
        events();
        // Invalidating while a dictation is running destroys the recognizer that dictation
        // created.
        dictation.invalidate();
        events();
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
    }

    @Test
    public void eventsOfAnotherInteractionAreDroppedAndStoppingUnbinds() throws Exception {
        AssistantService assistant = Headset.assistant;
        MRDictationModule dictation = module();
        dictation.startTranscription(new Settled().promise);
        events();
        String current = assistant.interactionId;
        // The id is swapped only for this one callback, so the event is tagged for another
        // interaction and the module drops it; the id is restored so later callbacks match again.
        assistant.interactionId = "someone-else";
        assistant.hear("not mine");
        assistant.interactionId = current;
        assertFalse(events().stream().anyMatch(e -> e.contains("not mine")));

        dictation.stopTranscription(new Settled().promise);
        events();
        assertEquals("StopDictation", assistant.requests.get(assistant.requests.size() - 1).getString("messageType"));
        assertTrue(events().stream().anyMatch(e -> e.startsWith("DictationModule_onStop ")));
        // Neither stopSpeaking nor invalidate sends a further request: the count stays at two, the
        // start and the stop.
        dictation.stopSpeaking();
        dictation.invalidate();
        events();
        assertEquals(2, assistant.requests.size());
        // invalidate releases the assistant service binding, which Robolectric records as an
        // unbound connection.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size() > 0);
    }
}
