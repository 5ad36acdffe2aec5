/*
 * On each run, copies the dimensions of every entity matched by PanelDimensionsQuery into
 * PanelDimensionsOverrides. The system is declared to run before PanelCreationSystem, so the
 * overrides are already in place when that system builds panels.
 */
package com.meta.spatial.toolkit

import app.support.PanelDimensionsQuery
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemDependencies
import com.meta.spatial.core.SystemDependencyConfig
import com.meta.spatial.runtime.PanelDimensionsOverrides

class PanelDimensionsSystem() : SystemBase() {

  override fun execute() {
    for (entity in Query.where(PanelDimensionsQuery)) {
      entity.apply {
        val panelDimensions = getComponent<PanelDimensions>()
        PanelDimensionsOverrides.set(entity, panelDimensions.dimensions)
      }
    }
  }

  override fun getDependencies(): SystemDependencies = SystemDependencies(
    mustRunBefore = setOf(SystemDependencyConfig(PanelCreationSystem::class, true))
  )
}
