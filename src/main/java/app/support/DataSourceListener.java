package app.support;

/** The transfer listener of the bandwidth and event code; the same contract as TransferListener2. */
public interface DataSourceListener extends TransferListener2 {
}
