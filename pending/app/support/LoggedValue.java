/*
 * Pairs a typed value with its logging id, with equality, hashing and a readable string over both.
 */
package app.support;

public final class LoggedValue<T> {
  public final String loggingId;
  public final T value;

  public LoggedValue(T t, String str) {
    this.value = t;
    this.loggingId = str;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }
      LoggedValue loggedValue = (LoggedValue) obj;
      // The value is compared with its own equals, so the value on this side must be non-null;
      // loggingId is compared through ObjectUtils.isEqual.
      if (!this.value.equals(loggedValue.value) || !ObjectUtils.isEqual(this.loggingId, loggedValue.loggingId)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return BinderUtils.hashPair(this.value, this.loggingId);
  }

  @Override
  public final String toString() {
    // Output starts with Value{mValue=, then the value, then mLoggingId=' and the id as
    // BinderUtils.appendQuoted writes it, closed by StringBuilderUtils.appendClosingBrace.
    StringBuilder newStringBuilder = SharedHelpers.newStringBuilder();
    newStringBuilder.append("Value{mValue=");
    newStringBuilder.append(this.value);
    newStringBuilder.append(", mLoggingId='");
    BinderUtils.appendQuoted(this.loggingId, newStringBuilder);
    return StringBuilderUtils.appendClosingBrace(newStringBuilder);
  }
}
