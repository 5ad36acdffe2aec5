package app.support

/** Base class for transfer sources that can be cancelled. */
abstract class AbstractDataSourceBase : TransferSource, Cancellable {

    /**
     * Shared default instance for subclasses.
     */
    companion object {
        /**
         * One listener instance that all subclasses share, so none allocate their own.
         */
        @JvmField
        val DEFAULT_INSTANCE: NoOpListener = NoOpListener()
    }
}
