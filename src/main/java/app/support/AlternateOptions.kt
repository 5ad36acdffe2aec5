/*
 * Stateless OptionsMarker implementation that can be built with or without an Int.
 */
package app.support

class AlternateOptions : OptionsMarker {
  constructor()

  constructor(variant: Int)
}
