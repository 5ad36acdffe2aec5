/*
 * Holder for an attribute id; equality and hashing compare only that id.
 */
package com.meta.spatial.core

data class TimeAttributeData(val id: Int)
