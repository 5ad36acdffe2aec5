/*
 * Adds the source panel extras to the given intent in place without starting it. A null context
 * leaves the intent unchanged.
 */
package app.support;

import android.content.Context;
import android.content.Intent;

/** Marks an intent the shell opens as a modal with the panel it is opened from. */
public final class ModalLauncher {
    private ModalLauncher() {}

    public static void launch(Context context, Intent intent) {
        if (context != null) {
            PanelSourceExtras.INSTANCE.putSourcePanelExtras(context, intent);
        }
    }
}
