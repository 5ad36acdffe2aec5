/*
 * Same steps as HideSceneObject: casts the argument to SceneObject, sets it invisible and returns
 * Unit.
 */
package app.support

import com.meta.spatial.runtime.SceneObject

object HideSceneObjectVariant : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any {
        val sceneObject = obj as SceneObject
        sceneObject.setIsVisible(false)
        return Unit
    }
}
