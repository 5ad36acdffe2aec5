package app.support

/**
 * Abstract base for flow implementations.
 */
abstract class FlowBaseTwo : StateValue<Any?>
