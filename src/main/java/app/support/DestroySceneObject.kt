/*
 * Casts its argument to SceneObject, destroys it and returns Unit; any other argument, including
 * null, makes the cast throw.
 */
package app.support

import com.meta.spatial.runtime.SceneObject

object DestroySceneObject : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any {
        val sceneObject = obj as SceneObject
        sceneObject.destroy()
        return Unit
    }
}
