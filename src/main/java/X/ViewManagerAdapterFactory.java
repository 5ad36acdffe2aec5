/*
 * Binds a context to a ViewManagerProvider so the provider can be used as a Kotlin Function0.
 * invoke hands that same context to the provider on every call.
 */
package X;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import kotlin.jvm.functions.Function0;

/** A provider bound to its context: each call makes a manager (kind 1). */
public final class ViewManagerAdapterFactory implements Function0<ViewManager<?, ?>> {
    private final ReactApplicationContext context;
    private final ViewManagerProvider<ReactApplicationContext, ViewManager<?, ?>> provider;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public ViewManagerAdapterFactory(ReactApplicationContext context, ViewManagerProvider provider, int kind) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    public ViewManager<?, ?> invoke() {
        // Each call goes to the provider again, so whether managers are new or reused depends on
        // the provider.
        return provider.create(context);
    }
}
