// Stand-in for the headset's assistant service (com.lorletix.assistant/.service.AssistantService):
// keeps the subscribers per message type and the dictation and speech state, and answers requests
// with the events its clients subscribe to. Recognition and speech output are the device's: what
// is heard is handed in through hear()/finish(), and speech ends through finishSpeaking().
package com.lorletix.assistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import com.lorletix.assistant.api.IOculusAssistantService;
import com.lorletix.assistant.api.IOculusAssistantSubscriber;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssistantService extends Service {
    public final Map<String, List<IOculusAssistantSubscriber>> subscribers = new LinkedHashMap<>();
    public final List<Bundle> requests = new CopyOnWriteArrayList<>();
    public String interactionId;
    public Bundle dictationOptions;
    public String spokenText;

    private final IOculusAssistantService.Stub binder = new IOculusAssistantService.Stub() {
        @Override
        public void subscribe(String messageType, IOculusAssistantSubscriber subscriber) {
            synchronized (subscribers) {
                subscribers.computeIfAbsent(messageType, k -> new CopyOnWriteArrayList<>()).add(subscriber);
            }
        }

        @Override
        public void unsubscribe(String messageType, IOculusAssistantSubscriber subscriber) {
            synchronized (subscribers) {
                List<IOculusAssistantSubscriber> list = subscribers.get(messageType);
                if (list != null) {
                    list.remove(subscriber);
                }
            }
        }

        @Override
        public void sendMessage(String messageType, Bundle data) {
            Bundle request = new Bundle(data == null ? Bundle.EMPTY : data);
            request.putString("messageType", messageType);
            requests.add(request);
            onRequest(messageType, data == null ? Bundle.EMPTY : data);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void onRequest(String messageType, Bundle data) {
        switch (messageType) {
            case "StartDictation":
                interactionId = UUID.randomUUID().toString();
                dictationOptions = data;
                publish("DictationStateMessage", state("transcriptionState", "LISTENING"));
                break;
            case "StopDictation":
                if (interactionId != null) {
                    publish("DictationStateMessage", state("transcriptionState", "INACTIVE"));
                    interactionId = null;
                }
                break;
            case "Speak":
                spokenText = data.getString("text");
                publish("SpeakingStateMessage", state("speakingState", "SPEAKING"));
                break;
            case "StopSpeaking":
                if (spokenText != null) {
                    spokenText = null;
                    publish("SpeakingStateMessage", state("speakingState", "INTERRUPTED"));
                }
                break;
            default:
                break;
        }
    }

    /** What the microphone heard so far in the current interaction. */
    public void hear(String partialText) {
        Bundle event = state("transcriptionResponse", partialText);
        publish("DictationPartialResponseMessage", event);
    }

    /** The final transcription; the interaction then ends. */
    public void finish(String text) {
        publish("DictationFinalResponseMessage", state("transcriptionResponse", text));
        publish("DictationStateMessage", state("transcriptionState", "INACTIVE"));
        interactionId = null;
    }

    public void finishSpeaking() {
        if (spokenText != null) {
            spokenText = null;
            publish("SpeakingStateMessage", state("speakingState", "INACTIVE"));
        }
    }

    private Bundle state(String key, String value) {
        Bundle event = new Bundle();
        event.putString("interactionId", interactionId == null ? "" : interactionId);
        event.putString(key, value);
        return event;
    }

    private void publish(String messageType, Bundle event) {
        List<IOculusAssistantSubscriber> list;
        synchronized (subscribers) {
            list = new ArrayList<>(subscribers.getOrDefault(messageType, List.of()));
        }
        for (IOculusAssistantSubscriber subscriber : list) {
            // Code 1 of the subscriber interface: the message type, then the event bundle.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.lorletix.assistant.api.IOculusAssistantSubscriber");
                data.writeString(messageType);
                data.writeInt(1);
                event.writeToParcel(data, 0);
                subscriber.asBinder().transact(1, data, reply, 0);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }
}
