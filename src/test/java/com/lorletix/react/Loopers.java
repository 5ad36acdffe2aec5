/*
 * Gives tests one call that runs the pending messages of every Robolectric looper, background ones
 * such as a player's included, so posted work is done before assertions.
 */
package com.lorletix.react;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.robolectric.shadows.ShadowLooper;

/** The app's threads, as a test lets them run. */
public final class Loopers {
    private Loopers() {}

    /** Lets every looper run what it was given, and the loopers that started meanwhile. */
    public static void settle() {
        // The second pass reaches loopers created while the first ran; any started during the
        // second are left unrun.
        for (int pass = 0; pass < 2; pass++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                try {
                    shadowOf(looper).idle();
                } catch (IllegalStateException quit) {
                    // Its player was released.
                }
            }
        }
    }
}
