package app.support

import com.meta.spatial.runtime.SceneTexture

/**
 * Untyped one-argument callback that casts its input to a SceneTexture, destroys it, and returns
 * Unit.
 */
object SceneTextureDestroyer: Function1<Any?, Any?>{
    override fun invoke(p1: Any?): Any? {
        val texture = p1 as SceneTexture
        texture.destroy()
        return Unit
    }
}
