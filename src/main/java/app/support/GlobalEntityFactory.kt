/*
 * Ignores its argument and returns the result of Entity.createGlobal.
 */
package app.support

import com.meta.spatial.core.Entity

object GlobalEntityFactory : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any {
        return Entity.createGlobal()
    }
}
