/*
 * Mutable pair of an integer index and a slot value.
 */
package app.support;

public final class IndexedSlot {
  public int index;
  public SlotValue value;
}
