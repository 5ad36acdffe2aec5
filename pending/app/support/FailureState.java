/*
 * State that carries a failure's throwable; toString joins "FAILURE (", the throwable's message
 * and ")".
 */
package app.support;

public final class FailureState extends State {
  public final Throwable exception;

  public FailureState(Throwable exception) {
    super(0);
    this.exception = exception;
  }

  @Override
  public String toString() {
    String message = exception.getMessage();
    return Preconditions2.joinParts("FAILURE (", message, ")").toString();
  }
}
