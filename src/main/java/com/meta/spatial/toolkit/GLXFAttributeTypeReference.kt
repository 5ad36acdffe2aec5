/*
 * Pairs an attribute type name with an optional list of inner type names.
 */
package com.meta.spatial.toolkit

internal class GLXFAttributeTypeReference(val type: String, val innerTypes: List<String>? = null)
