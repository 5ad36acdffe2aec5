/*
 * Runnable that asks the view's InputMethodManager to show the soft keyboard for that view, with
 * no flags.
 */
package app.support;

import android.view.View;

public final class ShowSoftInputRunnable implements Runnable {
    public final View view;

    public ShowSoftInputRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        EntityMetadata.getInputMethodManager(view).showSoftInput(view, 0);
    }
}
