package com.meta.spatial.core

/**
 * Holds only the registry id of a URI attribute.
 */
data class URIAttributeData(val id: Int)
