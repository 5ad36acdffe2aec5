/*
 * Takes a view and its wrapped insets and returns the insets to pass on.
 */
package app.support;

import android.view.View;

public interface InsetsApplier {
    InsetsCompat onApplyInsets(View view, InsetsCompat insets);
}
