/*
 * Each attribute class registers one of these with its key string in the component metadata; enum
 * attributes, for example, register as INT.
 */
package com.meta.spatial.core

/** Declared type of a component attribute, as listed in a component's metadata. */
enum class RegisteredAttributeType {
  INT,
  LONG,
  FLOAT,
  STRING,
  ENTITY,
  TIME,
  URI,
  UUID,
  VECTOR2,
  VECTOR3,
  VECTOR4,
  POSE,
  MAP,
}
