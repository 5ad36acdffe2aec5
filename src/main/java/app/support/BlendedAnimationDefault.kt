/*
 * Supplies a new BlendedAnimation from its default constructor on every call.
 */
package app.support

import com.meta.spatial.toolkit.BlendedAnimation

object BlendedAnimationDefault : () -> BlendedAnimation {
    override fun invoke(): BlendedAnimation = BlendedAnimation()
}
