/*
 * Pairs a subscriber with the message type it is registered under. DictationServiceConnection
 * subscribes and unsubscribes with exactly this pair.
 */
package app.support;

import com.lorletix.assistant.api.IOculusAssistantSubscriber;

/** A subscriber for one of the assistant service's message types. */
public final class DictationMessageHandler {
    public final IOculusAssistantSubscriber subscriber;
    public final String messageType;

    public DictationMessageHandler(IOculusAssistantSubscriber subscriber, String messageType) {
        this.subscriber = subscriber;
        this.messageType = messageType;
    }
}
