package app.support

/**
 * Marker interface for layer views.
 */
interface LayerView
