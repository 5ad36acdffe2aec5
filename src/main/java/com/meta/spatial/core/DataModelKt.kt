@file:JvmName("DataModelKt")

package com.meta.spatial.core

/**
 * Global counters for data model activity; the unsigned ones wrap on overflow.
 */
var DM_Stats_ComponentGets: ULong = 0u
var DM_Stats_AttributeReads: ULong = 0u
var DM_Stats_ComponentSets: ULong = 0u
var DM_Stats_AttributeWrites: ULong = 0u
var DM_Stats_ComponentCacheChecks: ULong = 0u
var DM_Stats_ComponentCacheSuccess: ULong = 0u
var DM_Stats_Reset_Count: Long = 0
