package app.support

import java.lang.ref.SoftReference

/**
 * Computes the value for a class with [factory] and keeps it behind a [SoftReference].
 */
class SoftClassValue<V>(val factory: (Class<*>) -> V) : ClassValue<Any>() {
	/**
	 * Values can be reclaimed under memory pressure, so readers must handle a cleared reference.
	 */
	public override fun computeValue(type: Class<*>): Any? {
		val it = (factory(type))
		return SoftReference(it)
	}
}
