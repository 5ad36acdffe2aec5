/*
 * Implements EventSink by holding a ClassInitHolder delegate that is fixed at construction.
 */
package app.support;

public final class DelegatingListener implements EventSink {
  public final ClassInitHolder delegate;

  public DelegatingListener(final ClassInitHolder delegate) {
    this.delegate = delegate;
  }
}
