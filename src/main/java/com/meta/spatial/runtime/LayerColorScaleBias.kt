/*
 * Mutable pair of four-component vectors holding a layer's color scale and bias.
 */
package com.meta.spatial.runtime

import com.meta.spatial.core.Vector4

class LayerColorScaleBias(var scale: Vector4, var bias: Vector4)
