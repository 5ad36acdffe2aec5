/*
 * This is the same input path as the hold action, except that it passes 0 instead of z as the
 * fourth onInput argument.
 */
package app.support

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.HitInfo
import com.meta.spatial.runtime.SceneObject
import com.meta.spatial.toolkit.PanelClickSystemKt
import java.util.concurrent.CompletableFuture

object PanelClickReleaseAction: Function2<Any?, Any?, Any?>{
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val entity = p1 as Entity
        @Suppress("UNCHECKED_CAST")
        val future = p2 as CompletableFuture<SceneObject?>
        // Both casts above reject null, so z depends only on what checkBothNotNull returns for two
        // non-null values.
        val z = if (StringUtils.checkBothNotNull(entity, future)) 1 else 0
        // An incomplete future gives null here, so the ?. call skips the input rather than waiting
        // for it.
        val it = future.getNow(null)
        it?.onInput(
            HitInfo(entity, 0, 0, 0, 0f, PanelClickSystemKt.A01, Vector3(1f, 0f, 0f), PanelClickSystemKt.A00),
            Entity(2000),
            z,
            0,
            1000,
        )
        return Unit
    }
}
