/*
 * Lists the storage kinds of attributes; value is the position, so DEFAULT is 0, INT is 1, FLOAT
 * is 5 and POSE is 14.
 */
package com.meta.spatial.core

/**
 * Storage type of an attribute in the data model. The ordinal is what crosses to the native store,
 * so the order is fixed; booleans and enums are stored as INT.
 */
enum class AttributePrimitive {
  DEFAULT,
  INT,
  LONG,
  ENTITY,
  TIME,
  FLOAT,
  STRING,
  TUPLE,
  MAP,
  URI,
  UUID,
  VECTOR2,
  VECTOR3,
  VECTOR4,
  POSE;

  /** The ordinal, the value the components list in their attribute types. */
  val value: Int
    get() = ordinal
}
