/*
 * Float attribute of a component that also works as a Kotlin property delegate. The init block
 * registers it in the component's attribute metadata and component data under an id looked up from
 * the key string and key. Delegate reads go through EntityMetadata.readFloat, and delegate writes
 * update the held value and call markDirty.
 */
package com.meta.spatial.core

import app.support.BinderUtils
import app.support.ContextUtils
import app.support.EntityMetadata
import kotlin.reflect.KProperty
import app.support.StringUtils

class FloatAttribute(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: Float
) : TypedAbstractAttribute<Float>(keyString, key, component) {
    var value: Float = initialValue

    init {
        val attrId = EntityMetadata.findAttributeId(component, keyString, key)
        StringUtils.putPair(RegisteredAttributeType.FLOAT, keyString, attrId, component.attrMetaData)
        StringUtils.putPair(AttributePrimitive.FLOAT, this, attrId, component.componentData)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>) = EntityMetadata.readFloat(this)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, f: Float) {
        if (value != f) {
            value = f
            ContextUtils.markDirty(this)
        }
    }

    override fun get() = value

    /**
     * Unboxes v and stores it only when it differs from the current value, but unlike setValue
     * this path never calls markDirty.
     */
    override fun set(v: Any) {
        val f = BinderUtils.unboxFloat(v)
        if (value != f) {
            value = f
        }
    }
}
