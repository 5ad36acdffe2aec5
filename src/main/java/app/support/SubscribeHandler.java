/*
 * Each handler owns exactly one subscription state, made with it and never replaced because the
 * field is final.
 */
package app.support;

/** The client's subscription to the service's pushes and the callbacks waiting on it. */
public final class SubscribeHandler {
    public final SubscribeState subscribeState = new SubscribeState();
}
