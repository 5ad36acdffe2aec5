package com.meta.spatial.toolkit

/**
 * File extensions, lowercase and without the dot, treated as glXF.
 */
val SUPPORTED_GLXF_EXTENSIONS = setOf("glxf", "gltfx")
