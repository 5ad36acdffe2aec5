/*
 * Concrete subclass of SecurityFailureException, constructible with or without a message.
 */
package app.support;

/** A concrete security failure. */
public final class SecurityViolation extends SecurityFailureException {
  public SecurityViolation() {
    super();
  }

  public SecurityViolation(String message) {
    super(message);
  }
}
