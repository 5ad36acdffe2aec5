/*
 * Lets debug tools reach the client's exporter and check the debug switch.
 */
package support;

import app.support.ClientDebugExporter;

/** The device config client as its debug tools see it: its exporter and whether debugging is on. */
public abstract class DeviceConfig {
    /**
     * A public, mutable field that callers may read or replace directly.
     */
    public ClientDebugExporter mExporter;

    public abstract boolean isDebugEnabled();
}
