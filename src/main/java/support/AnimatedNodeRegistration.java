/*
 * Defines a registration that starts an animation of one animated node when the view's event
 * fires.
 */
package support;

import com.facebook.react.bridge.ReadableMap;

/** Starts an animation of an animated node. */
public final class AnimatedNodeRegistration extends EventRegistration {
    /**
     * config holds the animation settings passed from JS; nodeTag names the node being animated.
     */
    public final ReadableMap config;
    public final int nodeTag;

    public AnimatedNodeRegistration(ReadableMap config, String eventName, int registrationId, int viewTag, int nodeTag) {
        super(eventName, registrationId, viewTag);
        this.config = config;
        this.nodeTag = nodeTag;
    }
}
