/*
 * Value object for one change-safety test log event: the config parameter name it came from and an
 * optional rate, with equality and hashing over both fields.
 */
package app.support;

public final class ChangeSafetyTestEvent {
  public final String loggingId;
  public final Double rate;

  public ChangeSafetyTestEvent(Double d, String str) {
    this.loggingId = str;
    this.rate = d;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }
      ChangeSafetyTestEvent changeSafetyTestEvent = (ChangeSafetyTestEvent) obj;
      // The rate is null for flag events, so it is compared through ObjectUtils.isEqual, while
      // loggingId is compared with equals.
      if (!this.loggingId.equals(changeSafetyTestEvent.loggingId) || !ObjectUtils.isEqual(this.rate, changeSafetyTestEvent.rate)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return BinderUtils.hashPair(this.loggingId, this.rate);
  }
}
