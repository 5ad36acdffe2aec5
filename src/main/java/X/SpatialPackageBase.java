/*
 * Builds name-to-provider pairs for the package's spatial view managers; each provider builds a
 * new manager every time it is called.
 */
package X;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.lorletix.react.modules.components.FloatingViewManager;
import com.lorletix.react.modules.components.MeshViewManager;
import com.lorletix.react.modules.components.Model3DViewManager;
import com.lorletix.react.modules.components.SurfaceViewManager;
import com.lorletix.react.modules.components.VolumetricWindowViewManager;
import kotlin.Pair;

/** Base of the spatial React package: its view manager entries, each a maker of one manager. */
public abstract class SpatialPackageBase extends BaseReactPackage {
    /** Kinds 33 to 37 make the FloatingView, MeshView, Model3DView, SurfaceView, VolumetricWindowView managers. */
    protected static Pair<String, ViewManagerProvider<ReactApplicationContext, ViewManager<?, ?>>> viewManagerEntry(
            String name, int kind) {
        // The lambda captures kind, so the switch runs when the provider is called: a bad kind is
        // accepted here and throws only when a manager is requested.
        ViewManagerProvider<ReactApplicationContext, ViewManager<?, ?>> provider = context -> {
            switch (kind) {
                case 33:
                    return new FloatingViewManager();
                case 34:
                    return new MeshViewManager();
                case 35:
                    return new Model3DViewManager();
                case 36:
                    return new SurfaceViewManager();
                case 37:
                    return new VolumetricWindowViewManager();
                default:
                    // For example, kind 38 gives "Unknown view manager 38".
                    throw new IllegalArgumentException("Unknown view manager " + kind);
            }
        };
        // The name is paired exactly as given and is not checked against the kind.
        return new Pair<>(name, provider);
    }
}
