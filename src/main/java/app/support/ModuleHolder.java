/*
 * Keeps the LocalMediaModule reference that the media observers read to emit change events.
 */
package app.support;

import com.facebook.react.panelapp.LocalMediaModule;

public final class ModuleHolder {
    public final LocalMediaModule module;

    public ModuleHolder(final LocalMediaModule module) {
        this.module = module;
    }
}
