package com.meta.spatial.core

/** SystemBase variant that adds lateExecute. */
public abstract class SystemBaseWithLateExecute : SystemBase() {
  /**
   * Collected by SystemDAG.getUnorderedLateExecuteSystems, which applies no dependency ordering.
   */
  public abstract fun lateExecute()
}
