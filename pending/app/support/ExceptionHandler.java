/*
 * Rethrows each reported exception, wrapped through CollectionUtils.wrap, instead of handling it.
 */
package app.support;

public final class ExceptionHandler implements ErrorHandler {
  public final StorageHelper app;

  public ExceptionHandler(StorageHelper app) {
    this.app = app;
  }

  @Override
  public void handleError(Exception e) {
    throw CollectionUtils.wrap(e);
  }
}
