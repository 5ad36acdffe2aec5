package app.support

/**
 * Abstraction for headpose data sources.
 */
interface HeadposeSource {
    /**
     * Empty companion, kept so extensions can be added on the interface.
     */
    companion object
}
