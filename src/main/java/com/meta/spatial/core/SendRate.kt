/*
 * DEFAULT allows no delay; LOW allows up to 100 milliseconds.
 */
package com.meta.spatial.core

/** How often a component's attributes are sent; latency is the allowed delay in milliseconds. */
enum class SendRate(val latency: Int) {
  DEFAULT(0),
  LOW(100),
}
