package com.meta.spatial.toolkit.dsl

import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.Entity
import com.meta.spatial.core.EntityContext

/**
 * Modify a component by applying a transformation function.
 * After the transformation, the component is set on the entity.
 *
 * Example:
 * ```kotlin
 * entity.modify<Transform> {
 *   Transform(pose.rotate(Quaternion(0f, 2f, 0f)))
 * }
 * ```
 *
 * @return The entity (for chaining)
 */
public inline fun <reified T : ComponentBase> Entity.modify(b: T.() -> T): Entity {
    // The caller's block must return the component to store; returning the same instance still
    // sets it back.
    try {
        return setComponent(b(getComponent<T>()))
    } catch (e: Exception) {
        // Report an unregistered component type before rethrowing
        ensureIsRegistered<T>()
        throw e
    }
}

/**
 * Conditionally modify a component if it exists on the entity.
 * Does nothing if the component is not present.
 *
 * @return true if the component existed and modify was executed, false otherwise
 * @throws IllegalStateException if accessed without initialized state
 */
public inline fun <reified T : ComponentBase> Entity.modifyIfPresent(b: T.() -> T): Boolean {
    // Throws IllegalStateException when no DataModel is available, before any component lookup.
    checkNotNull(EntityContext.getDataModel())
    ensureIsRegistered<T>()
    // A missing component returns false without calling the block; an unregistered type fails
    // earlier in ensureIsRegistered.
    getComponentOrNull<T>()?.let { component ->
        setComponent(b(component))
        return true
    }
    return false
}

/**
 * Process a component with a side-effecting function.
 * Unlike modify(), the function doesn't return a new component.
 *
 * @return The entity (for chaining)
 */
public inline fun <reified T : ComponentBase> Entity.update(b: T.() -> Unit): Entity {
    try {
        // The block mutates the fetched component in place and nothing is set back on the entity.
        getComponent<T>().b()
        return this
    } catch (e: Exception) {
        ensureIsRegistered<T>()
        throw e
    }
}

/**
 * Conditionally process a component if it exists.
 * Does nothing if the component is not present.
 *
 * @return true if the component existed and update was executed, false otherwise
 * @throws IllegalStateException if accessed without initialized state
 */
public inline fun <reified T : ComponentBase> Entity.updateIfPresent(b: T.() -> Unit): Boolean {
    checkNotNull(EntityContext.getDataModel())
    ensureIsRegistered<T>()
    getComponentOrNull<T>()?.let { component ->
        component.b()
        return true
    }
    return false
}

/**
 * Access a component and return a computed value.
 * Unlike modify(), does not set the component back on the entity.
 *
 * @return The result of executing the function
 */
public inline fun <reified T: ComponentBase, R> Entity.with1(b: T.() -> R): R {
    try {
        return getComponent<T>().b()
    } catch (e: Exception) {
        ensureIsRegistered<T>()
        throw e
    }
}

/**
 * Safely access a component and return a computed value.
 * Returns null if the component doesn't exist, otherwise executes the function.
 *
 * @return The result of executing the function, or null if component doesn't exist
 * @throws IllegalStateException if accessed without initialized state
 */
public inline fun <reified T: ComponentBase, R> Entity.withOrNull1(b: T.() -> R): R? {
    checkNotNull(EntityContext.getDataModel())
    ensureIsRegistered<T>()
    // Null is returned both when the component is absent and when the block itself returns null.
    return getComponentOrNull<T>()?.let { b(it) }
}

/**
 * Access a component with a side-effecting function.
 *
 * @return The entity (for chaining)
 */
public inline fun <reified T: ComponentBase> Entity.withUnit1(b: T.() -> Unit): Entity {
    try {
        getComponent<T>().b()
        return this
    } catch (e: Exception) {
        ensureIsRegistered<T>()
        throw e
    }
}
