// Stand-in for the headset's view extensions (horizonos.view): the interaction importance and
// tooltip visibility flags the system reads from a view, kept in-process per view.
package horizonos.view;

import android.view.View;
import java.util.Map;
import java.util.WeakHashMap;

public final class ViewExt {
    private static final Map<View, Integer> sImportantForInteraction = new WeakHashMap<>();
    private static final Map<View, Integer> sTooltipVisibility = new WeakHashMap<>();

    private ViewExt() {}

    public static synchronized void setImportantForInteraction(View view, int flags) {
        sImportantForInteraction.put(view, flags);
    }

    public static synchronized int getImportantForInteraction(View view) {
        Integer flags = sImportantForInteraction.get(view);
        return flags == null ? 0 : flags;
    }

    public static synchronized void setTooltipVisibility(View view, int flags) {
        sTooltipVisibility.put(view, flags);
    }

    public static synchronized int getTooltipVisibility(View view) {
        Integer flags = sTooltipVisibility.get(view);
        return flags == null ? 0 : flags;
    }
}
