/*
 * Joins SourceInfo and StreamSource into one interface with no members of its own.
 */
package app.support

interface ComposedSource : SourceInfo, StreamSource
