/*
 * Answers whether the image debug overlay should show, gated first on the global DebugFlags
 * switch.
 */
package app.support

object ImageDebugOverlaySupplier : BooleanSupplier {
    override fun get(): Boolean {
        // The && short-circuits, so the flag table is never read while flags are disabled.
        return DebugFlags.enabled &&
            CommonUtils.unboxBooleanOrFalse(
                DebugFlags.getBooleanFlag(
                    DebugFlags.flags,
                    "debug.oculus.image_debug_overlay",
                    false,
                )
            )
    }
}
