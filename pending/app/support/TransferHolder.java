/*
 * Holds one Transfer reference that is fixed at construction.
 */
package app.support;

public final class TransferHolder {
  public final Transfer transfer;

  public TransferHolder(final Transfer transfer) {
    this.transfer = transfer;
  }
}
