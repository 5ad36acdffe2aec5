package com.meta.spatial.core

import android.os.Build

/**
 Checks if the current platform is a [Meta Spatial Simulator]. */
public fun isSpatialSimPlatform(): Boolean = Build.DEVICE.lowercase().contains("spatialsim")
