/*
 * A ray as origin plus direction; nothing here normalizes the direction.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.Vector3

internal data class Ray(val origin: Vector3, val direction: Vector3)
