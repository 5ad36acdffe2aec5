/*
 * Shows the soft keyboard in two steps. It first asks the focused view's insets controller to show
 * the IME, then picks a target view and posts a showSoftInput request to it.
 */
package app.support;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public final class ViewImeController extends ImeController {
    public final View hostView;
    public View focusedView;

    public ViewImeController(View view) {
        this.hostView = view;
        this.focusedView = view;
    }

    @Override
    public final void showIme() {
        View view = focusedView;
        if (view != null) {
            if (Build.VERSION.SDK_INT < 33) {
                EntityMetadata.getInputMethodManager(view).isActive();
            }
            WindowInsetsController controller = view.getWindowInsetsController();
            if (controller != null) {
                controller.show(WindowInsets.Type.ime());
            }
        }
        View view2 = hostView;
        if (view2 != null) {
            // An editor view, or any view in edit mode, takes focus itself. Otherwise the root's
            // focused view is used, falling back to the content view, and if neither exists
            // nothing is posted.
            if (view2.isInEditMode() || view2.onCheckIsTextEditor()) {
                view2.requestFocus();
            } else {
                View findFocus = view2.getRootView().findFocus();
                view2 = findFocus;
                if (findFocus == null) {
                    view2 = hostView.getRootView().findViewById(android.R.id.content);
                    if (view2 == null) {
                        return;
                    }
                }
            }
            // The request is posted only while the target has window focus, and it runs later on
            // that view's message queue.
            if (view2.hasWindowFocus()) {
                view2.post(new ShowSoftInputRunnable(view2));
            }
        }
    }
}
