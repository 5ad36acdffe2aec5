/*
 * Turns a kind into a provider. Every create call on the returned provider makes a new manager,
 * passing false as its second argument.
 */
package X;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.panelapp.ocherovideoplayer.OCHeroVideoPlayerViewManager;
import com.facebook.react.uimanager.ViewManager;

/** View manager makers that keep the package they belong to. */
public final class ViewFactories {
    private ViewFactories() {}

    /** Kind 31 makes the OCHeroVideoPlayer manager (not the shared-player variant). */
    public static ViewManagerProvider<ReactApplicationContext, ViewManager<?, ?>> viewFactory(Object reactPackage, int kind) {
        // Any kind other than 31 fails here, when the provider is requested, rather than later.
        if (kind != 31) {
            throw new IllegalArgumentException("Unknown view manager kind " + kind);
        }
        return context -> new OCHeroVideoPlayerViewManager(context, false);
    }
}
