/*
 * Wraps a ConfigListener2 so MobileConfigServiceConnection can signal onConnected through it.
 */
package app.support;

public final class LoggerHolder {
    public final ConfigListener2 logger;

    public LoggerHolder(ConfigListener2 logger) {
        this.logger = logger;
    }
}
