/*
 * Int attribute of a component that also works as a Kotlin property delegate. The init block
 * registers it in the component's attribute metadata and component data under an id looked up from
 * the key string and key. Delegate reads go through CommonUtils.getIntAttributeValue rather than
 * the field, and delegate writes update it and call markDirty.
 */
package com.meta.spatial.core

import app.support.BinderUtils
import app.support.CommonUtils
import app.support.ContextUtils
import app.support.EntityMetadata
import kotlin.reflect.KProperty
import app.support.StringUtils

class IntAttribute(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: Int
) : TypedAbstractAttribute<Int>(keyString, key, component) {

    var value: Int = initialValue

    init {
        val attrId = EntityMetadata.findAttributeId(component, keyString, key)
        StringUtils.putPair(RegisteredAttributeType.INT, keyString, attrId, component.attrMetaData)
        StringUtils.putPair(AttributePrimitive.INT, this, attrId, component.componentData)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>) = CommonUtils.getIntAttributeValue(this)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, i: Int) {
        if (value != i) {
            value = i
            ContextUtils.markDirty(this)
        }
    }

    override fun get() = value

    /**
     * Unboxes v and assigns it only on change; this path never calls markDirty, so a change made
     * here is not flagged the way setValue flags one.
     */
    override fun set(v: Any) {
        val i = BinderUtils.unboxInt(v)
        if (value != i) {
            value = i
        }
    }
}
