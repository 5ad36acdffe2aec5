package com.meta.spatial.toolkit.dsl

import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.Entity
import com.meta.spatial.core.EntityContext

/**
 * Modify 2 components.
 *
 * @return The entity (for chaining)
 */
public inline fun <reified A : ComponentBase, reified B : ComponentBase> Entity.update2(
    c: A.(B) -> Unit
): Entity {
    // Delegates to with2, so a missing component or unregistered type fails the same way.
    with2<A, B, Unit> { b -> this.c(b) }
    return this
}

/**
 * Modify 3 components.
 *
 * @return The entity (for chaining)
 */
public inline fun <reified A : ComponentBase, reified B : ComponentBase, reified C : ComponentBase> Entity.update3(
    d: A.(B, C) -> Unit
): Entity {
    with3<A, B, C, Unit> { b, c -> this.d(b, c) }
    return this
}

/**
 * Access 2 components and return a computed value.
 *
 * @return The result of executing the function
 */
public inline fun <reified A : ComponentBase, reified B : ComponentBase, R> Entity.with2(
    c: A.(B) -> R
): R {
    // Components are fetched in type-parameter order; the first missing one throws before the
    // block runs, so the block never sees a partial set.
    try {
        val a = this.getComponent<A>()
        val b = getComponent<B>()
        return a.c(b)
    } catch (e: Exception) {
        // Report an unregistered component type before rethrowing
        ensureIsRegistered<A>()
        ensureIsRegistered<B>()
        throw e
    }
}

/**
 * Access 3 components and return a computed value.
 *
 * @return The result of executing the function
 */
public inline fun <reified A : ComponentBase, reified B : ComponentBase, reified C : ComponentBase, R>
        Entity.with3(d: A.(B, C) -> R): R {
    // Like with2, all three lookups finish before the block runs.
    try {
        val a = getComponent<A>()
        val b = getComponent<B>()
        val c = getComponent<C>()
        return a.d(b, c)
    } catch (e: Exception) {
        ensureIsRegistered<A>()
        ensureIsRegistered<B>()
        ensureIsRegistered<C>()
        throw e
    }
}

/**
 * Access 4 components and return a computed value.
 *
 * @return The result of executing the function
 */
public inline fun <reified A : ComponentBase, reified B : ComponentBase, reified C : ComponentBase, reified D : ComponentBase, R>
        Entity.with4(e: A.(B, C, D) -> R): R {
    try {
        val a = getComponent<A>()
        val b = getComponent<B>()
        val c = getComponent<C>()
        val d = getComponent<D>()
        return a.e(b, c, d)
    } catch (e1: Exception) {
        ensureIsRegistered<A>()
        ensureIsRegistered<B>()
        ensureIsRegistered<C>()
        ensureIsRegistered<D>()
        throw e1
    }
}

/**
 * Safely access 2 components and return a computed value.
 * Returns null if any component doesn't exist.
 *
 * @return The result of executing the function, or null if any component is missing
 * @throws IllegalStateException if accessed without initialized state
 */
public inline fun <reified A : ComponentBase, reified B : ComponentBase, R> Entity.withOrNull2(
    c: A.(B) -> R
): R? {
    // Throws IllegalStateException with no DataModel; registration is checked up front for every
    // type, so an unregistered type throws instead of returning null.
    checkNotNull(EntityContext.getDataModel())
    ensureIsRegistered<A>()
    ensureIsRegistered<B>()

    // Lookups stop at the first absent component; null here cannot be told apart from a block that
    // returns null.
    val a = getComponentOrNull<A>() ?: return null
    val b = getComponentOrNull<B>() ?: return null
    return a.c(b)
}

/**
 * Safely access 3 components and return a computed value.
 * Returns null if any component doesn't exist.
 *
 * @return The result of executing the function, or null if any component is missing
 * @throws IllegalStateException if accessed without initialized state
 */
public inline fun <reified A : ComponentBase, reified B : ComponentBase, reified C : ComponentBase, R>
        Entity.withOrNull3(d: A.(B, C) -> R): R? {
    checkNotNull(EntityContext.getDataModel())
    ensureIsRegistered<A>()
    ensureIsRegistered<B>()
    ensureIsRegistered<C>()

    // Same order as withOrNull2: the first missing component, in type order, ends the call with
    // null.
    val a = getComponentOrNull<A>() ?: return null
    val b = getComponentOrNull<B>() ?: return null
    val c = getComponentOrNull<C>() ?: return null
    return a.d(b, c)
}

/**
 * Safely access 4 components and return a computed value.
 * Returns null if any component doesn't exist.
 *
 * @return The result of executing the function, or null if any component is missing
 * @throws IllegalStateException if accessed without initialized state
 */
public inline fun <reified A : ComponentBase, reified B : ComponentBase, reified C : ComponentBase, reified D : ComponentBase, R>
        Entity.withOrNull4(e: A.(B, C, D) -> R): R? {
    checkNotNull(EntityContext.getDataModel())
    ensureIsRegistered<A>()
    ensureIsRegistered<B>()
    ensureIsRegistered<C>()
    ensureIsRegistered<D>()

    // All four must be present before the block runs; any absence yields null.
    val a = getComponentOrNull<A>() ?: return null
    val b = getComponentOrNull<B>() ?: return null
    val c = getComponentOrNull<C>() ?: return null
    val d = getComponentOrNull<D>() ?: return null
    return a.e(b, c, d)
}

/**
 * Access 2 components with a side-effecting function.
 *
 * @return The entity (for chaining)
 */
public inline fun <reified A : ComponentBase, reified B : ComponentBase> Entity.withUnit2(
    c: A.(B) -> Unit
): Entity {
    try {
        val a = getComponent<A>()
        val b = getComponent<B>()
        // Side effects act on the fetched instances; nothing is set back on the entity.
        a.c(b)
        return this
    } catch (e: Exception) {
        ensureIsRegistered<A>()
        ensureIsRegistered<B>()
        throw e
    }
}
