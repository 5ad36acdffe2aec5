/*
 * Supplies a new GLXFRoot from its no-argument constructor on each call.
 */
package app.support

import com.meta.spatial.toolkit.GLXFRoot

object GLXFRootDefault : () -> GLXFRoot {
    override fun invoke(): GLXFRoot = GLXFRoot()
}
