package com.meta.spatial.core

/** Axis-aligned 2D bounds. */
data class Bound2D(val min: Vector2 = Vector2(), val max: Vector2 = Vector2())
