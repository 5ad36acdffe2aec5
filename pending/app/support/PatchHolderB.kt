/*
 * Holds a BsdiffPatcher built over its own BsdiffNativeLibrary when constructed.
 */
package app.support

import com.facebook.common.patch.core.BsdiffNativeLibrary

public class PatchHolderB {
    public val patcher: BsdiffPatcher

    public constructor() {
        val library: BsdiffNativeLibrary = BsdiffNativeLibrary()
        patcher = BsdiffPatcher(library)
    }
}
