/*
 * Global counters for component gets and sets, attribute reads and writes, cache checks and hits,
 * and resets.
 */
@file:JvmName("DataModelKt")

package com.meta.spatial.core

var dmStatsComponentGets: ULong = 0u
var dmStatsAttributeReads: ULong = 0u
var dmStatsComponentSets: ULong = 0u
var dmStatsAttributeWrites: ULong = 0u
var dmStatsComponentCacheChecks: ULong = 0u
var dmStatsComponentCacheSuccess: ULong = 0u
var dmStatsResetCount: Long = 0
