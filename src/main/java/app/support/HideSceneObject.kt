/*
 * Casts its argument to SceneObject, makes it invisible and returns Unit; other arguments make the
 * cast throw.
 */
package app.support

import com.meta.spatial.runtime.SceneObject

object HideSceneObject : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any {
        val sceneObject = obj as SceneObject
        sceneObject.setIsVisible(false)
        return Unit
    }
}
