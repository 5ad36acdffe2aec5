/*
 * Declares the untyped read and write that attribute holders implement.
 */
package com.meta.spatial.core

/** An attribute's value as the data model reads and writes it. */
interface AbstractAttribute {
  fun get(): Any?

  fun set(value: Any)
}
