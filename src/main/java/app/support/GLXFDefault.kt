/*
 * Creates a new GLXF built from Uri.EMPTY on each call.
 */
package app.support

import android.net.Uri
import com.meta.spatial.toolkit.GLXF

object GLXFDefault : () -> GLXF {
    override fun invoke(): GLXF = GLXF(Uri.EMPTY)
}
