/*
 * Supplier whose every invoke builds a new IsdkPanelResize with no arguments.
 */
package app.support

import com.meta.spatial.isdk.IsdkPanelResize

object IsdkPanelResizeFactory : Function0<IsdkPanelResize> {
  override fun invoke(): IsdkPanelResize {
    return IsdkPanelResize()
  }
}
