/*
 * opCodes starts as null and is shared by every user of the class.
 */
package support;

/** The op-code table of batched view-event operations, filled on first use. */
public final class BatchOps {
    public static Integer[] opCodes;

    private BatchOps() {}
}
