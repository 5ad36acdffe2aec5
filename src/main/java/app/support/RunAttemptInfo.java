/*
 * Immutable pair of a run attempt count and a timestamp.
 */
package app.support;

public final class RunAttemptInfo {

  public final int runAttemptCount;
  public final long timeStamp;

  public RunAttemptInfo(int count, long timeStamp) {
    this.runAttemptCount = count;
    this.timeStamp = timeStamp;
  }
}
