package com.lorletix.deviceconfigclient;

import app.support.MDCMode;

/**
 * Holds the selected {@link MDCMode} and an optional timeout in ms.
 */
public class MDCGetPolicy {
    public MDCMode mMode;
    /**
     * Null means no timeout; withNoTimeout produces exactly that state.
     */
    public Integer mTimeoutInMs;

    public MDCGetPolicy(MDCMode mode, Integer timeoutInMs) {
        mMode = mode;
        mTimeoutInMs = timeoutInMs;
    }

    /**
     * Construct a {@link MDCGetPolicy} without a timeout.
     *
     * @param mode the {@link MDCMode} to use
     * @return a {@link MDCGetPolicy} with no timeout
     */
    public static MDCGetPolicy withNoTimeout(MDCMode mode) {
        return new MDCGetPolicy(mode, null);
    }

    /**
     * Construct a {@link MDCGetPolicy} with the specified timeout.
     *
     * @param mode the {@link MDCMode} to use
     * @param timeoutInMs the timeout in ms
     * @return a {@link MDCGetPolicy} with the specified timeout
     */
    public static MDCGetPolicy withTimeout(
            MDCMode mode,
            Integer timeoutInMs) {
        return new MDCGetPolicy(mode, timeoutInMs);
    }

    public MDCMode getMode() {
        return mMode;
    }

    public Integer getTimeoutInMs() {
        return mTimeoutInMs;
    }
}
