/*
 * Long attribute of a component that also works as a Kotlin property delegate. The init block
 * registers it in the component's attribute metadata and component data under an id looked up from
 * the key string and key. Delegate writes update the value and call markDirty only when it
 * changes.
 */
package com.meta.spatial.core

import app.support.BinderUtils
import app.support.ContextUtils
import app.support.EntityMetadata
import kotlin.reflect.KProperty
import app.support.StringUtils

class LongAttribute(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: Long
) : TypedAbstractAttribute<Long>(keyString, key, component) {
    var value: Long = initialValue

    init {
        val attrId = EntityMetadata.findAttributeId(component, keyString, key)
        val attrMetaData = component.attrMetaData
        StringUtils.putPair(RegisteredAttributeType.LONG, keyString, attrId, attrMetaData)
        StringUtils.putPair(AttributePrimitive.LONG, this, attrId, component.componentData)
    }

    /**
     * Unlike the float and int delegates, this reads the field directly, after checking that the
     * component is neither recycled nor old.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Long {
        checkIfComponentIsRecycled()
        checkIfComponentIsOld()
        return value
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, l: Long) {
        if (value != l) {
            value = l
            ContextUtils.markDirty(this)
        }
    }

    override fun get() = value

    /**
     * Assigns only on change and never calls markDirty.
     */
    override fun set(v: Any) {
        val l = BinderUtils.unboxLong(v)
        if (value != l) {
            value = l
        }
    }
}
