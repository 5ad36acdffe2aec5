/*
 * Wraps one Int; VideoEventLogger builds one for video and one for audio after a completed load.
 */
package app.support

class RenditionIndex(val index: Int)
