package com.meta.spatial.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The context a spatial activity or service hands to panels, with its spatial interface. */
class SpatialContext(base: Context, val spatial: SpatialInterface) : ContextWrapper(base) {
  /** The activity this context wraps, or null for a service. */
  fun getActivity(): Activity? = baseContext as? Activity
}
