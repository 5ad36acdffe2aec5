/*
 * A function that wraps any given class in a new ClassData.
 */
package app.support

internal val ClassDataFactory: (Class<*>) -> ClassData<*> = { ClassData(it) }
