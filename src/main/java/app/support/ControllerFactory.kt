/*
 * Creates a Controller of type CONTROLLER on each call from fixed values: zeros and false, except
 * for the final true.
 */
package app.support

import com.meta.spatial.toolkit.Controller
import com.meta.spatial.toolkit.ControllerType

object ControllerFactory : Function0<Controller> {
  override fun invoke(): Controller {
    return Controller(
      0,
      0,
      false,
      ControllerType.CONTROLLER,
      false,
      0,
      true
    )
  }
}
