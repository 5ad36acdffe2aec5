/*
 * Decides once, when the object is initialized, whether java.lang.ClassValue can be loaded.
 * createCache uses that flag to return either a ClassValue-backed cache or a map-backed one with
 * the same loader.
 */
package app.support

object ClassValueSupport {

	val hasClassValue: Boolean

	init {
		val value = try {
			Class.forName("java.lang.ClassValue")
		} catch (t: Throwable) {
			ClassValueFallback.fromThrowable(t)
		}
		val obj = (if (value !is ClassValueFallback) CommonUtils.boxedTrue() else value)
		val s = if (value is ClassValueFallback) CommonUtils.boxedFalse() else obj
		hasClassValue = BinderUtils.asBoolean(s)
	}

	fun <V> createCache(loader: (Class<*>) -> V): ClassValueCacheBase<V> = when {
		// 1. use real ClassValue (JDK ClassValue support)
		hasClassValue -> {
			ClassValueCache(loader)
		}
		// 2. keep Map-backed fallback (no ClassValue available)
		else -> {
			MapClassValueCache(loader)
		}
	}
}
