/*
 * Defines a marker component with no attributes; its companion gives only the type id and a
 * default factory and overrides none of the attribute tables.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/** Marks a panel entity whose scene object is made elsewhere; [PanelCreationSystem] skips it. */
class PanelConfig : ComponentBase() {
  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  companion object : ComponentCompanion {
    override val id: Int = R.id.panel_config_class
    override val createDefaultInstance: () -> PanelConfig = { PanelConfig() }
  }
}
