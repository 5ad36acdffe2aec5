/*
 * Wraps a base context and adds the spatial interface as a system service. It can be found by the
 * name SPATIAL_SERVICE or by the class SpatialInterface. Context.getSystemService(Class) first
 * maps the class to a name and then looks up that name. All other names and classes go to the base
 * context.
 */
package com.meta.spatial.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The context a spatial activity or service hands to panels, with its spatial interface. */
class SpatialContext(base: Context, val spatial: SpatialInterface) : ContextWrapper(base) {
  /** The activity this context wraps, or null for a service. */
  fun getActivity(): Activity? = baseContext as? Activity

  /** The spatial interface is this context's system service of its class. */
  override fun getSystemServiceName(serviceClass: Class<*>): String? =
      if (serviceClass == SpatialInterface::class.java) SPATIAL_SERVICE else super.getSystemServiceName(serviceClass)

  /**
   * Any other name, or a null return, comes from the wrapped base context.
   */
  override fun getSystemService(name: String): Any? =
      if (name == SPATIAL_SERVICE) spatial else super.getSystemService(name)

  companion object {
    // Must match the name getSystemServiceName returns for SpatialInterface, or the class lookup
    // would not find the service.
    const val SPATIAL_SERVICE = "spatial_interface"
  }
}
