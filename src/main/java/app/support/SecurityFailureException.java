/*
 * Abstract SecurityException subtype whose two constructors pass an optional message straight to
 * the parent.
 */
package app.support;

/** Base for security failures. */
public abstract class SecurityFailureException extends SecurityException {

  public SecurityFailureException() {
    super();
  }

  public SecurityFailureException(String message) {
    super(message);
  }
}
