/*
 * Nothing is built until getViewManager is called, and each call runs the factory again rather
 * than keeping the first result.
 */
package X;

import com.facebook.react.uimanager.ViewManager;
import kotlin.jvm.functions.Function0;

/** A package's view manager, made when it is asked for. */
public final class ViewManagerHolder {
    private final Function0<? extends ViewManager<?, ?>> factory;

    public ViewManagerHolder(Function0<? extends ViewManager<?, ?>> factory) {
        this.factory = factory;
    }

    public ViewManager<?, ?> getViewManager() {
        return factory.invoke();
    }
}
