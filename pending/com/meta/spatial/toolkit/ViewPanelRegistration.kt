package com.meta.spatial.toolkit

import android.content.Context
import android.view.View

import com.meta.spatial.core.Entity
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.Scene

/**
 * [PanelRegistration] for panels whose content is a [View].
 *
 * @param panelId Panel Asset identifier
 * @param dynamicViewCreator A function that generates a View for us
 * @param settingsCreator A function that generates a [PanelSettings]
 * @param panelSetupWithRootView Optional function to get access to the root view and entity
 */
class ViewPanelRegistration(
    panelId: Int,
    private val dynamicViewCreator: (Entity, Context) -> View,
    private val settingsCreator: (Entity) -> PanelSettings,
    private val panelSetupWithRootView: (View, PanelSceneObject, Entity) -> Unit = { _, _, _ -> },
) : PanelRegistration(
    panelId = panelId,
    panelSetup = { _, _ -> }) {

    // Returns a factory that builds a fresh panel and view for each entity it is given.
    override fun panelCreator(
        scene: Scene,
        context: SpatialContext,
    ): (entity: Entity) -> PanelSceneObject {
        // The empty base setup is unused here; panelSetupWithRootView is handed to createPanel,
        // which also supplies the root view to it.
        return { entity ->
            createPanel(scene, context, entity, dynamicViewCreator, settingsCreator, panelSetupWithRootView)
        }
    }
}
