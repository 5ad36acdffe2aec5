/*
 * Defines a registration that sets props on a view when an event fires.
 */
package support;

import com.facebook.react.bridge.ReadableMap;

/** Sets props on a view directly. */
public final class ViewUpdateRegistration extends EventRegistration {
    public final ReadableMap props;
    public final int reactTag;

    public ViewUpdateRegistration(ReadableMap props, String eventName, int registrationId, int viewTag, int reactTag) {
        super(eventName, registrationId, viewTag);
        this.props = props;
        // reactTag names the view whose props change, set apart from viewTag, the view whose event
        // triggers the update.
        this.reactTag = reactTag;
    }
}
