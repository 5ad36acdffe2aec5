/*
 * Holds no state, and the int constructor argument is ignored.
 */
package X;

/** Companion of ProcessFrameMetrics; it has no members. */
public final class ProcessFrameMetricsCompanion {
    public ProcessFrameMetricsCompanion(int unused) {
    }
}
