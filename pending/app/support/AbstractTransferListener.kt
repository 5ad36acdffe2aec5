package app.support

/**
 * Base class for TransferListener implementations.
 */
abstract class AbstractTransferListener : TransferListener
