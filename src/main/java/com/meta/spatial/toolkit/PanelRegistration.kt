package com.meta.spatial.toolkit

import android.content.Context
import android.content.Intent
import android.view.View
import com.meta.spatial.core.Entity
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.runtime.PanelConfigOptions
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.Scene

/** Describes how a panel with a given registration id is configured and created. */
open class PanelRegistration(
    val registrationId: Int,
    val init: PanelRegistration.(Entity) -> Unit = {},
) {
  // Modifiers run front to back, so one added with addAfter false runs before every earlier one
  // and later ones can overwrite its settings.
  var configModifiers = ArrayDeque<(PanelConfigOptions) -> Unit>()

  /** Adds a PanelConfigOptions modifier, at the end if [addAfter] is true, else at the front. */
  fun config(
      addAfter: Boolean = true,
      block: PanelConfigOptions.() -> Unit,
  ): PanelRegistration {
    // Appending lets this block override whatever earlier modifiers set on the same options.
    if (addAfter) {
      configModifiers.addLast(block)
    } else {
      configModifiers.addFirst(block)
    }
    return this
  }

  /** Builds PanelConfigOptions by applying every config modifier in order. */
  fun configOptions(): PanelConfigOptions {
    // Each call starts from fresh options, so modifiers must be pure setters; none of their
    // results carry over between calls.
    val options = PanelConfigOptions()
    for (modifier in this.configModifiers) {
      modifier(options)
    }
    return options
  }

  // Same ordering rule as configModifiers: front entries apply first and later entries win on
  // conflicting properties.
  var panelModifiers = ArrayDeque<(PanelSceneObject) -> Unit>()

  /** Adds a PanelSceneObject modifier, at the end if [addAfter] is true, else at the front. */
  fun panel(
      addAfter: Boolean = true,
      block: PanelSceneObject.() -> Unit,
  ): PanelRegistration {
    if (addAfter) {
      panelModifiers.addLast(block)
    } else {
      panelModifiers.addFirst(block)
    }
    return this
  }

  /** Created Panel component to be configured as the default Panel component */
  fun panelComponent(): Panel = Panel(registrationId, MeshCollision.LineTest)

  /** Intent used to launch the panel's content */
  var panelIntent: Intent? = null

  /** Layout resource id of the panel's content */
  var layoutResourceId: Int? = null

  /** Activity class of the panel's content */
  var activityClass: Class<*>? = null

  /** Creates the panel's content view */
  var viewCreator: ((Context) -> View)? = null

  /** Marks PanelRegistration as View type with given viewCreator */
  fun view(creator: (Context) -> View): PanelRegistration {
    viewCreator = creator
    return this
  }

  /** Creates the panel's scene object directly */
  var panelCreator: ((Entity) -> PanelSceneObject)? = null

  /** Returns a panelCreator used for creation of Panels generically for panels of all types. */
  open fun panelCreator(scene: Scene, systemBase: SpatialContext): (Entity) -> PanelSceneObject =
      when (val panelCreator = this.panelCreator) {
        // With no explicit panelCreator, the default creator decides how to build from the other
        // content fields.
        null -> (this).createDefaultPanelCreator(scene, systemBase, this)
        else -> {
          // A custom panelCreator is rejected if any other content source is also set, since it
          // would be silently ignored.
          validate()
          panelCreator
        }
      }

  /** Validates that PanelRegistration can only specify one panelType. */
  fun validate() {
    // Zero sources set passes too; only two or more fail, throwing IllegalArgumentException with
    // the message below.
    require(
        listOf<Boolean>(
                activityClass != null,
                layoutResourceId != null,
                panelIntent != null,
                viewCreator != null,
                panelCreator != null,
            )
            .count { it } <= 1) {
      "Only one of activityClass, layoutResourceId, panelIntent, viewCreator, or panelCreator can be set in PanelRegistration"
    }
  }
}
