/*
 * Builds panel scene objects for entities whose Panel component changed and that carry no
 * PanelConfig, using creator callbacks keyed by an integer read from the panel's id attribute.
 * Each built object completes the entity's scene object future in SceneObjectSystem, and the
 * entity is recorded in createdEntities. delete and destroy use that set to detach futures from
 * SceneObjectSystem, destroy finished objects and cancel pending ones, and forEachPanel walks the
 * same set. A key with no registered creator makes execute throw NoSuchElementException.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemManager
import app.support.CommonUtils
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.SceneObject
import java.util.concurrent.CompletableFuture

internal class PanelCreationSystem(
    val panelCreator: HashMap<Int, (entity: Entity) -> PanelSceneObject>
) : SystemBase() {

    companion object {
        fun sceneObjectSystemOf(system: SystemBase): SceneObjectSystem =
            system.systemManager.findSystem<SceneObjectSystem>()

        fun findSceneObjectSystem(systemManager: SystemManager): SceneObjectSystem =
            systemManager.findSystem<SceneObjectSystem>()

        /** Releases a created panel: its scene object is destroyed once it exists. */
        fun releaseMetadata(sceneObject: CompletableFuture<SceneObject>) {
            // getNow(null) yields the object only when the future has already completed, so a
            // pending creation is not touched here and is left to the caller's cancel.
            sceneObject.getNow(null)?.destroy()
        }
    }

    /* Entities whose panels were created by this system; used by delete, destroy and forEachPanel */
    private val createdEntities: MutableSet<Entity> = mutableSetOf()

    override fun delete(ent: Entity): Unit {
        sceneObjectSystemOf(this).apply {
            val sceneObject = getSceneObject(ent)
            removeSceneObject(ent)
            sceneObject?.also {
                releaseMetadata(it)
                // A completed future ignores cancel(false), while a pending one ends cancelled, so
                // a later complete call on it no longer takes effect.
                it.cancel(false)
            }
        }
        createdEntities.remove(ent)
    }

    override fun destroy() = with(sceneObjectSystemOf(this)) {
        for (ent in createdEntities) {
            val sceneObject = getSceneObject(ent)
            removeSceneObject(ent)
            sceneObject?.let {
                releaseMetadata(it)
                it.cancel(false)
            }
        }
        // The set is cleared only after the loop, because clearing it while iterating would fail.
        createdEntities.clear()
    }

    override fun execute() {
        val panelsToCreate = Query.where { changed(Panel.id) and !has(PanelConfig.id) }
        val sceneObjectSystem = findSceneObjectSystem(systemManager)
        for (entity in panelsToCreate) {
            entity.apply {
                val key = CommonUtils.getIntAttributeValue(getComponent<Panel>().panelIdAttribute)
                if (panelCreator.containsKey(key)) {
                    val sceneObjectFuture =
                        sceneObjectSystem.getSceneObject(entity)
                    // A previously completed panel object for this entity is destroyed before its
                    // future is replaced, so a changed Panel component does not leave the old
                    // panel alive alongside the new one.
                    if ((sceneObjectFuture?.isDone == true) && (sceneObjectFuture.getNow(null) is PanelSceneObject)) {
                        (sceneObjectFuture.getNow(null) as? SceneObject)?.destroy()
                    }
                    sceneObjectSystem.replaceOrReuseSceneObjectFuture(entity).complete(panelCreator.getValue(key)(entity))
                    createdEntities.add(entity)
                } else {
                    throw NoSuchElementException(
                        "No panel creator found for key \"$key\". Please make sure you have set up a " +
                            "PanelRegistration before creating using a Panel component with this key (probably in " +
                            "your onCreate()).")
                }
            }
        }
    }

    /** Iterates over the list of panels that this system is holding. */
    fun forEachPanel(c: (Entity, CompletableFuture<PanelSceneObject>) -> Unit) = with(sceneObjectSystemOf(this)) {
        for (ent in createdEntities) {
            // Entities without a future in SceneObjectSystem are skipped by continue. The generic
            // cast is unchecked, so the future's element type is not verified here.
            c(ent, (getSceneObject(ent) as? CompletableFuture<PanelSceneObject>) ?: continue)
        }
    }
}
