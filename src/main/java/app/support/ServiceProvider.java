/*
 * Static overloads that read a module's React application context.
 */
package app.support;

import android.content.Context;
import com.facebook.react.bridge.BaseJavaModule;

/** A native module that hands out its context. */
public interface ServiceProvider {
    /**
     * An implementer that is not a BaseJavaModule throws ClassCastException here.
     */
    static Context getContext(ServiceProvider provider) {
        return ((BaseJavaModule) provider).getReactApplicationContext();
    }

    static Context getContext(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }
}
