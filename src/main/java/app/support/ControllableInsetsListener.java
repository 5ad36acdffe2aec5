/*
 * Keeps a shared AtomicBoolean in step with the controller: on each change, it stores whether bit
 * 8 is set in the controllable inset types.
 */
package app.support;

import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ControllableInsetsListener implements WindowInsetsController.OnControllableInsetsChangedListener {
    public final AtomicBoolean flag;

    public ControllableInsetsListener(AtomicBoolean flag) {
        this.flag = flag;
    }

    @Override
    public final void onControllableInsetsChanged(WindowInsetsController controller, int insets) {
        flag.set(StringUtils.isNonZero(insets & 8));
    }
}
