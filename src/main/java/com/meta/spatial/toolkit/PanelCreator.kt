package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.runtime.PanelSceneObject

/** This tells the PanelRegistration to create the panel with the specified callback. */
class PanelCreator(registrationId: Int, panelCreator: (Entity) -> PanelSceneObject) :
    PanelRegistration(registrationId, {}) {
  // Replaces the empty callback given to the base constructor with the supplied creator.
  init {
    super.panelCreator = panelCreator
  }
}
