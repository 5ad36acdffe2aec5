/*
 * Immutable pair of start and end times in microseconds.
 */
package app.support;

public final class TimeRange4 {
  public final long startUs;
  public final long endUs;

  public TimeRange4(long startUs, long endUs) {
    this.startUs = startUs;
    this.endUs = endUs;
  }
}
