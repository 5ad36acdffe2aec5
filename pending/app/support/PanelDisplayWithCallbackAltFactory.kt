/*
 * Untyped four-argument factory that casts its inputs to a context, panel surface, scene-object
 * callback and config options, then builds a PanelDisplay with that callback and no intent.
 */
package app.support

import android.content.Context
import com.meta.spatial.runtime.PanelConfigOptions
import com.meta.spatial.runtime.PanelDisplay
import com.meta.spatial.runtime.PanelSurface
import com.meta.spatial.runtime.SceneObject

object PanelDisplayWithCallbackAltFactory: Function4<Any?, Any?, Any?, Any?, Any?>{
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val context = p1 as Context
        val surface = p2 as PanelSurface
        // This generic cast is unchecked, so a function of the wrong type passes here and fails
        // only when it is called.
        val callback = p3 as Function1<SceneObject, Unit>
        val options = p4 as PanelConfigOptions
        // options.A07 and options.A0B pass straight through, and the intent slot is null.
        return PanelDisplay(
            context,
            surface,
            options.A07,
            callback,
            null,
            options.A0B,
            null,
        )
    }
}
