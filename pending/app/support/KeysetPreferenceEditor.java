/*
 * Pairs a keyset name with an editor for the named preference file, opened through the application
 * context so no shorter-lived context is held.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

public final class KeysetPreferenceEditor {
    public final SharedPreferences.Editor editor;
    public final String keysetName;

    public KeysetPreferenceEditor(Context context, String keysetName, String prefFileName) {
        this.keysetName = keysetName;
        this.editor = CollectionUtils.openPreferences(context.getApplicationContext(), prefFileName).edit();
    }
}
