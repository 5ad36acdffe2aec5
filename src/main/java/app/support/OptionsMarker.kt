/*
 * Empty marker interface, implemented here by AlternateOptions and DefaultOptions.
 */
package app.support

interface OptionsMarker
