/*
 * Adds to the on-demand package contract a list of holders for the given context; each holder
 * builds its manager only when asked.
 */
package X;

import com.facebook.react.ViewManagerOnDemandReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.List;

/** A package whose view managers are made by name on demand, or all at once. */
public interface ViewManagerPackage extends ViewManagerOnDemandReactPackage {
    List<ViewManagerHolder> getViewManagers(ReactApplicationContext context);
}
