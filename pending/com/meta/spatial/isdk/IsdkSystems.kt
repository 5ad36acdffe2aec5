/*
 * Collects what this input feature registers with its host: nine component types, all at the
 * default send rate, a list of early systems and a list of regular systems. The early list builds
 * one IsdkSystem over a native API and attaches the given controller handler before returning it.
 * That same instance is passed to the cursor system, so the two share it. The held Context is used
 * only by the cursor system.
 */
package com.meta.spatial.isdk

import android.content.Context
import com.meta.spatial.core.ComponentRegistration
import com.meta.spatial.core.SendRate
import com.meta.spatial.core.SystemBase

class IsdkSystems(val ctx: Context) {
  fun componentsToRegister(): List<ComponentRegistration> =
      listOf(
          ComponentRegistration.createConfig<IsdkPanelDimensions>(
              IsdkPanelDimensions.Companion,
              SendRate.DEFAULT,
          ),
          ComponentRegistration.createConfig<IsdkPanelGrabHandle>(
              IsdkPanelGrabHandle.Companion,
              SendRate.DEFAULT,
          ),
          ComponentRegistration.createConfig<IsdkPanelResize>(
              IsdkPanelResize.Companion,
              SendRate.DEFAULT,
          ),
          ComponentRegistration.createConfig<IsdkCurvedPanel>(
              IsdkCurvedPanel.Companion,
              SendRate.DEFAULT,
          ),
          ComponentRegistration.createConfig<IsdkGrabbable>(
              IsdkGrabbable.Companion,
              SendRate.DEFAULT,
          ),
          ComponentRegistration.createConfig<IsdkGrabConstraints>(
              IsdkGrabConstraints.Companion,
              SendRate.DEFAULT,
          ),
          ComponentRegistration.createConfig<IsdkGrabFilter>(
              IsdkGrabFilter.Companion,
              SendRate.DEFAULT,
          ),
          ComponentRegistration.createConfig<IsdkBoxCollider>(
              IsdkBoxCollider.Companion,
              SendRate.DEFAULT,
          ),
          ComponentRegistration.createConfig<IsdkSphereCollider>(
              IsdkSphereCollider.Companion,
              SendRate.DEFAULT,
          ),
      )

  /**
   * Each call builds new instances, so calling it twice gives a second, separate IsdkSystem with
   * the handler registered again.
   */
  fun earlySystemsToRegister(
      externalControllerInputHandler: ExternalControllerInputHandler
  ): List<SystemBase> {
    val isdkSystem =
        IsdkSystem(IsdkSystemNativeApi()).apply {
          registerExternalControllerInputHandler(externalControllerInputHandler)
        }
    return listOf(
        isdkSystem,
        IsdkInputListenerSystem(),
        IsdkDefaultCursorSystem(ctx, isdkSystem),
        IsdkComponentCreationSystem(),
        IsdkPanelPaddingRenderSystem(),
    )
  }

  /**
   * Builds new grab-follow and resize system instances on every call, apart from the early list.
   */
  fun systemsToRegister(): List<SystemBase> =
      listOf(IsdkGrabbableFollowableSystem(), IsdkResizeSystem())
}
