package app.support;

/** What transfer events name as their source: a data source. */
public interface TransferSource {
}
