/*
 * Mutable seek state: a chunk list, an index and a time in microseconds.
 */
package app.support;

import java.util.List;

public final class SeekState {
  public List<Chunk> chunks;
  public int seekIndex;
  public long seekTimeUs;
}
