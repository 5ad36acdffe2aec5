package com.meta.spatial.core

/** Registered attribute: its declared type, name, owning component id and enum class if any. */
class AttributeInfo(
    val type: RegisteredAttributeType,
    val name: String,
    val componentId: Int,
    val enumClass: Class<out Enum<*>>?,
)
