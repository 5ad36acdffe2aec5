/*
 * Maps a slot to its registry id, which is the slot itself: get(17) returns 17.
 */
package app.support;

/** Registry ids of the app's injectable classes; an id is its slot in the table. */
public final class IdTable {
    private IdTable() {}

    public static int get(int slot) {
        return slot;
    }
}
