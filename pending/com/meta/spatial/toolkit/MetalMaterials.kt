/*
 * Exposes three shared metal materials as companion properties, each built by its supplier only on
 * first read and reused after that.
 */
package com.meta.spatial.toolkit

/** A collection of metal materials. */
public abstract class MetalMaterials private constructor() {
  public companion object {
    private val goldDelegate = lazy(FlatColorMaterialSupplier4())
    public val GOLD: Material by goldDelegate

    private val silverDelegate = lazy(FlatColorMaterialSupplier3())
    public val SILVER: Material by silverDelegate

    private val steelDelegate = lazy(FlatColorMaterialSupplier2())
    public val STEEL: Material by steelDelegate

  }
}
