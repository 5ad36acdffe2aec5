/*
 * Runtime exception for failed component access that can carry an attribute id, an entity id and a
 * cause.
 */
package com.meta.spatial.core

import app.support.ExceptionFactory

class GetComponentException(
    message: String,
    val attributeId: Int? = null,
    val entityId: Long? = null,
    cause: Throwable? = null
) : RuntimeException(message, cause) {
    /**
     * The text holds only the message and the cause's message, never attributeId or entityId.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        ExceptionFactory.appendTo("GetComponentException: ", message, sb)
        if (cause != null) ExceptionFactory.appendTo("\n  Caused by: ", cause!!.message, sb)
        return sb.toString()
    }
}
