/*
 * Entity-valued attribute that records its key, type and schema entry in the owning component when
 * it is constructed, and is read and written as a Kotlin delegated property.
 */
package com.meta.spatial.core

import kotlin.reflect.KProperty

class EntityAttribute(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: Entity,
) : TypedAbstractAttribute<Entity>(keyString, key, component) {
    var value: Entity = initialValue

    init {
        component.attributeKeys[keyString] = key
        component.attributeTypes[key] = Pair(RegisteredAttributeType.ENTITY, keyString)
        component.attributeIdToPackedSchema[key] = Pair(AttributePrimitive.ENTITY, this)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Entity {
        checkIfComponentIsRecycled()
        checkIfComponentIsOld()

        return this.value
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Entity) {
        // Only a changed value is stored and reported through component.field(this); set below
        // stores a change without that call.
        if (this.value != value) {
            this.value = value
            component.field(this)
        }
    }

    override fun set(newValue: Any) {
        val entityValue = newValue as Entity
        if (this.value != entityValue) {
            this.value = entityValue
        }
    }

    override fun get(): Any = this.value
}
