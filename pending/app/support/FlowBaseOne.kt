package app.support

/**
 * Abstract base for flow implementations.
 */
abstract class FlowBaseOne : StateValue<Any?>
