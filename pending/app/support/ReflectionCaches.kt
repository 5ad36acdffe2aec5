/*
 * Holds five process-wide per-class caches for ClassData, ClassInfo and ReflectionInfo values.
 * Each is built by ClassValueSupport.createCache, so all share the same backing choice.
 */
package app.support

import java.util.concurrent.ConcurrentHashMap

object ReflectionCaches {
	val classDataCache = ClassValueSupport.createCache<ClassData<*>>(ClassDataFactory)
	val classInfoCache = ClassValueSupport.createCache<ClassInfo>(ClassInfoFactory)
	val typeCache = ClassValueSupport.createCache<ReflectionInfo>(TypeInfoFactory)
	val nullableTypeCache = ClassValueSupport.createCache<ReflectionInfo>(NullableTypeInfoFactory)
	val pairCache =
		ClassValueSupport.createCache<ConcurrentHashMap<Pair<List<ReflectionParam>, Boolean>, ReflectionInfo>>(
			PairInfoFactory
		)
}
