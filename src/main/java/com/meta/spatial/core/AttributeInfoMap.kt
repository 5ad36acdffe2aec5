package com.meta.spatial.core

/** Attribute infos by attribute id, and the number of registered component types. */
class AttributeInfoMap(val attributeInfos: Map<Int, AttributeInfo>, val count: Int)
