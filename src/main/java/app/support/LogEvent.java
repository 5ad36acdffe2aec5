/*
 * An immutable record of one share analytics event: its name, its data and the share session id.
 */
package app.support;

/** A share analytics event: its name, data and the share session. */
public final class LogEvent {
    public final String name;
    public final String data;
    public final String sessionId;

    public LogEvent(String name, String data, String sessionId) {
        this.name = name;
        this.data = data;
        this.sessionId = sessionId;
    }
}
