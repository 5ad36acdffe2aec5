package app.support;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.fabric.FabricUIManager;

/** The UI manager of a React context. */
public final class UiManagerHelper {
    private UiManagerHelper() {}

    public static FabricUIManager fabricManager(ReactContext context) {
        return context.getFabricUIManager();
    }
}
