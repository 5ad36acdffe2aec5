package com.meta.spatial.core

/** Axis-aligned 3D bounds. */
data class Bound3D(val min: Vector3 = Vector3(), val max: Vector3 = Vector3())
