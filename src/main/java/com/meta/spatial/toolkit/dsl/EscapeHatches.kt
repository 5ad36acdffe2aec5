package com.meta.spatial.toolkit.dsl

import com.meta.spatial.core.DataModel
import com.meta.spatial.core.Entity
import com.meta.spatial.core.EntityContext

/**
 * Access the raw archetypal Entity for advanced scenarios.
 * Use this when you need direct access to entity internals.
 */
public inline fun <R> Entity.raw(b: Entity.() -> R): R = b()

/**
 * Execute a block with access to the DataModel.
 */
public inline fun <R> withDataModel(b: DataModel.() ->R): R {
  // Throws NullPointerException when no DataModel is available; withDataModelOrNull returns null
  // instead.
  return EntityContext.getDataModel()!!.b()
}

/**
 * Safely access DataModel, returning null if unavailable.
 */
public inline fun <R> withDataModelOrNull(b: DataModel.() ->R): R? {
  return EntityContext.getDataModel()?.b()
}

/**
 * Id 0 marks the null entity.
 */
public fun Entity.isNullEntity(): Boolean = this.id == 0L

/**
 * Check if the entity has a valid ID and is not marked for deletion.
 */
public fun Entity.isValid(): Boolean = !isNullEntity() && !willBeDeleted()


/* some more public for doing very low level stuff */

/**
 * Get the unique entity ID.
 */
public val Entity.entityId: Long get() = id

/**
 * Check if this is a valid entity (ID >= 0).
 */
public val Entity.exists: Boolean get() = id >= 0
