/*
 * Mutable holder for a pending media chunk and its cancel flag; both constructors leave the fields
 * at their defaults.
 */
package app.support;

public final class ChunkHolder {
  public MediaChunk pendingLoad;
  public boolean loadCanceled;

  public ChunkHolder() {
  }

  public ChunkHolder(int i) {
  }
}
