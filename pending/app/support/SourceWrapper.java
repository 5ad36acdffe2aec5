/*
 * Wrapper that holds one PeriodTrack source, fixed at construction.
 */
package app.support;

public final class SourceWrapper extends BaseWrapper {
  public final PeriodTrack source;

  public SourceWrapper(PeriodTrack source) {
    this.source = source;
  }
}
