/*
 * A function that wraps any given class in a new ClassInfo.
 */
package app.support

internal val ClassInfoFactory: (Class<*>) -> ClassInfo = { ClassInfo(it) }
