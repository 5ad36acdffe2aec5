/*
 * Untyped four-argument factory that casts its inputs to a context, panel surface, intent and
 * config options, then builds an intent-driven PanelDisplay with no callback.
 */
package app.support

import android.content.Context
import android.content.Intent
import com.meta.spatial.runtime.PanelConfigOptions
import com.meta.spatial.runtime.PanelDisplay
import com.meta.spatial.runtime.PanelSurface

object PanelDisplayAltFactory: Function4<Any?, Any?, Any?, Any?, Any?>{
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val context = p1 as Context
        val surface = p2 as PanelSurface
        val intent = p3 as Intent
        val options = p4 as PanelConfigOptions
        // options.A07 passes through, and 0 takes the slot where the callback factories pass
        // options.A0B.
        return PanelDisplay(
            context,
            surface,
            options.A07,
            null,
            intent,
            0,
            null,
        )
    }
}
