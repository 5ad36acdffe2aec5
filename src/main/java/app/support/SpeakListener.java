/*
 * Holds the React application context and the dictation module, fixed at construction;
 * SpeakRunnable stores it on the synthesizer as the current request's listener.
 */
package app.support;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lorletix.react.dictation.MRDictationModule;

/** Where speaking-state events of the dictation module go. */
public final class SpeakListener {
    public final ReactApplicationContext reactInstanceManager;
    public final MRDictationModule module;

    public SpeakListener(ReactApplicationContext reactInstanceManager, MRDictationModule module) {
        this.reactInstanceManager = reactInstanceManager;
        this.module = module;
    }
}
