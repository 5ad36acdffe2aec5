/*
 * Registers the nine Isdk component types with the component system. Each type's companion object,
 * its Java class and SendRate.DEFAULT go to StringUtils.createComponentRegistration, and
 * FeatureListUtils.toFeatureList gathers the results into one list.
 */
package com.meta.spatial.isdk

import app.support.FeatureListUtils
import app.support.StringUtils
import com.meta.spatial.core.ComponentRegistration
import com.meta.spatial.core.SendRate

internal object ComponentRegistrations {
  /**
   * Every entry uses SendRate.DEFAULT, so a type that needs another rate must change its own
   * argument. A new component type is registered by adding one more line with its companion and
   * class.
   */
  fun all(): List<ComponentRegistration> =
      FeatureListUtils.toFeatureList(
          StringUtils.createComponentRegistration(
              IsdkBoxCollider.Companion, SendRate.DEFAULT, IsdkBoxCollider::class.java),
          StringUtils.createComponentRegistration(
              IsdkCurvedPanel.Companion, SendRate.DEFAULT, IsdkCurvedPanel::class.java),
          StringUtils.createComponentRegistration(
              IsdkGrabConstraints.Companion, SendRate.DEFAULT, IsdkGrabConstraints::class.java),
          StringUtils.createComponentRegistration(
              IsdkGrabFilter.Companion, SendRate.DEFAULT, IsdkGrabFilter::class.java),
          StringUtils.createComponentRegistration(
              IsdkGrabbable.Companion, SendRate.DEFAULT, IsdkGrabbable::class.java),
          StringUtils.createComponentRegistration(
              IsdkPanelDimensions.Companion, SendRate.DEFAULT, IsdkPanelDimensions::class.java),
          StringUtils.createComponentRegistration(
              IsdkPanelGrabHandle.Companion, SendRate.DEFAULT, IsdkPanelGrabHandle::class.java),
          StringUtils.createComponentRegistration(
              IsdkPanelResize.Companion, SendRate.DEFAULT, IsdkPanelResize::class.java),
          StringUtils.createComponentRegistration(
              IsdkSphereCollider.Companion, SendRate.DEFAULT, IsdkSphereCollider::class.java),
      )
}
