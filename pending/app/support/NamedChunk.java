/*
 * BaseChunk subclass whose getName returns the mutable name field. That field stays null until a
 * caller assigns it.
 */
package app.support;

import java.util.List;

public final class NamedChunk extends BaseChunk {
  public String name;

  public NamedChunk(Format2 format2, ChunkInfo chunkInfo, List list, List list2, List list3, List list4, long j) {
    super(format2, chunkInfo, list, list2, list3, list4, j);
  }

  @Override
  public final String getName() {
    return this.name;
  }
}
