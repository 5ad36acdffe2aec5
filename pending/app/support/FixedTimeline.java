/*
 * Timeline with a single fixed period, which is the window passed to the constructor. getPeriod
 * returns that same window whatever index it is given. The period count is 1, the first period
 * index is 0 and the timeline reports itself seekable. getNextPeriodIndex returns its second
 * argument unchanged. getIndexOfPeriod and getLastPeriodIndex both return -1 for any input.
 */
package app.support;

public final class FixedTimeline implements Timeline {
  public final Window window;

  public FixedTimeline(Window window) {
    this.window = window;
  }

  @Override
  public final long getDurationUs(long j, long timeUs) {
    return 1L;
  }

  @Override
  public final long getNextPeriodIndex(long timeUs, long nextIndex) {
    return nextIndex;
  }

  @Override
  public final long getPreviousPeriodIndex(long timeUs, long prevIndex) {
    return 0L;
  }

  @Override
  public final long getFirstPeriodIndex() {
    return 0L;
  }

  @Override
  public final long getMinPositionUs(long timeUs, long minPosition) {
    return -9223372036854775807L;
  }

  @Override
  public final int getIndexOfPeriod(long periodIndex) {
    return -1;
  }

  @Override
  public final long getPeriodCount(long timeUs) {
    return 1L;
  }

  @Override
  public final long getStartPositionUs(long windowIndex, long startPosition) {
    return 0L;
  }

  @Override
  public final long getLastPeriodIndex(long lastIndex) {
    return -1L;
  }

  @Override
  public final Window getPeriod(long periodIndex) {
    return window;
  }

  @Override
  public final long getWindowIndex(long windowIndex) {
    return 0L;
  }

  @Override
  public final boolean isSeekable() {
    return true;
  }
}
