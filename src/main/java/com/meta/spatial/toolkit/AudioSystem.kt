/*
 * Each tick, plays the clip of every entity that has both Audio and Transform, but only when that
 * entity's source differs from the last one played for it. delete forgets an entity's record, so
 * it plays again if it reappears.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.runtime.SceneAudioAsset

/** System for playing sounds emanating from scene objects. */
class AudioSystem : SystemBase() {
    /**
     * Keyed by the entity id as a string, and holds the last source played for that entity.
     */
    private val playedAudioByEntity: HashMap<String, String> = hashMapOf()

    override fun delete(entity: Entity) {
        val entityId = entity.id.toString()
        if (playedAudioByEntity.containsKey(entityId)) {
            playedAudioByEntity.remove(entityId)
        }
    }

    override fun execute() {
        for (entity in Query.where { has(Audio.id) }.eval()) {
            // An entity without Transform is not recorded, so it plays once a Transform is added.
            if (entity.tryGetComponent<Transform>() == null) {
                continue
            }

            val audio: Audio = entity.getComponent()
            val audioUri = audio.audio

            // Check if we are already playing this sound on this entity
            val entityId = entity.id.toString()
            // A change in volume alone does not replay the sound, because only the source string
            // is compared.
            if (playedAudioByEntity.containsKey(entityId) &&
                playedAudioByEntity[entityId] == audioUri) {
                continue
            } else {
                playedAudioByEntity[entityId] = audioUri
            }

            // The asset is reloaded from the file on every play, and nothing plays while scene is
            // null.
            val sound = SceneAudioAsset.loadLocalFile(audioUri)
            scene?.playSound(sound, entity, audio.volume)
        }
    }
}
