/*
 * Pairs an attribute name with its data type for SceneMaterial.custom.
 */
package com.meta.spatial.runtime

class SceneMaterialAttribute(val name: String, val type: SceneMaterialDataType)
