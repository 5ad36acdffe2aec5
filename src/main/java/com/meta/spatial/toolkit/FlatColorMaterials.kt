/*
 * Supplies single-color materials, each built from a 24-bit 0xRRGGBB integer by one private
 * builder. The builder splits the integer into red, green and blue channels scaled to 0..1 and
 * sets the fourth component to 1. The named colors are lazily created companion properties: each
 * material is built on first access, and that same instance is returned to every later caller. A00
 * instead builds a fresh material on every call. No call order is required, since any property may
 * be read first and reading one never builds another.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Color4

/**
 * Declared abstract with every member in the companion object, so it is never instantiated. It is
 * used only through qualified members, such as FlatColorMaterials.RED or
 * FlatColorMaterials.A00(value).
 */
abstract class FlatColorMaterials {
  /**
   * Companion members are shared across the whole process. The properties below cache their
   * materials here, so state that any caller sets on one of them is seen by every other caller.
   */
  companion object {
    // ktlint-disable no-multi-spaces

    val MEDIUMVIOLETRED             by lazy { generateFlatColor(0xC71585) }
    val DEEPPINK                    by lazy { generateFlatColor(0xFF1493) }
    val PALEVIOLETRED               by lazy { generateFlatColor(0xDB7093) }
    val HOTPINK                     by lazy { generateFlatColor(0xFF69B4) }
    val LIGHTPINK                   by lazy { generateFlatColor(0xFFB6C1) }
    val PINK                        by lazy { generateFlatColor(0xFFC0CB) }
    val DARKRED                     by lazy { generateFlatColor(0x8B0000) }
    val RED                         by lazy { generateFlatColor(0xFF0000) }
    val FIREBRICK                   by lazy { generateFlatColor(0xB22222) }
    val CRIMSON                     by lazy { generateFlatColor(0xDC143C) }
    val INDIANRED                   by lazy { generateFlatColor(0xCD5C5C) }
    val LIGHTCORAL                  by lazy { generateFlatColor(0xF08080) }
    val SALMON                      by lazy { generateFlatColor(0xFA8072) }
    val DARKSALMON                  by lazy { generateFlatColor(0xE9967A) }
    val LIGHTSALMON                 by lazy { generateFlatColor(0xFFA07A) }
    val ORANGERED                   by lazy { generateFlatColor(0xFF4500) }
    val TOMATO                      by lazy { generateFlatColor(0xFF6347) }
    val DARKORANGE                  by lazy { generateFlatColor(0xFF8C00) }
    val CORAL                       by lazy { generateFlatColor(0xFF7F50) }
    val ORANGE                      by lazy { generateFlatColor(0xFFA500) }
    val DARKKHAKI                   by lazy { generateFlatColor(0xBDB76B) }
    val GOLD                        by lazy { generateFlatColor(0xFFD700) }
    val KHAKI                       by lazy { generateFlatColor(0xF0E68C) }
    val PEACHPUFF                   by lazy { generateFlatColor(0xFFDAB9) }
    val YELLOW                      by lazy { generateFlatColor(0xFFFF00) }
    val PALEGOLDENROD               by lazy { generateFlatColor(0xEEE8AA) }
    val MOCCASIN                    by lazy { generateFlatColor(0xFFE4B5) }
    val PAPAYAWHIP                  by lazy { generateFlatColor(0xFFEFD5) }
    val LIGHTGOLDENRODYELLOW        by lazy { generateFlatColor(0xFAFAD2) }
    val LEMONCHIFFON                by lazy { generateFlatColor(0xFFFACD) }
    val LIGHTYELLOW                 by lazy { generateFlatColor(0xFFFFE0) }
    val MAROON                      by lazy { generateFlatColor(0x800000) }
    val BROWN                       by lazy { generateFlatColor(0xA52A2A) }
    val SADDLEBROWN                 by lazy { generateFlatColor(0x8B4513) }
    val SIENNA                      by lazy { generateFlatColor(0xA0522D) }
    val CHOCOLATE                   by lazy { generateFlatColor(0xD2691E) }
    val DARKGOLDENROD               by lazy { generateFlatColor(0xB8860B) }
    val PERU                        by lazy { generateFlatColor(0xCD853F) }
    val ROSYBROWN                   by lazy { generateFlatColor(0xBC8F8F) }
    val GOLDENROD                   by lazy { generateFlatColor(0xDAA520) }
    val SANDYBROWN                  by lazy { generateFlatColor(0xF4A460) }
    val TAN                         by lazy { generateFlatColor(0xD2B48C) }
    val BURLYWOOD                   by lazy { generateFlatColor(0xDEB887) }
    val WHEAT                       by lazy { generateFlatColor(0xF5DEB3) }
    val NAVAJOWHITE                 by lazy { generateFlatColor(0xFFDEAD) }
    val BISQUE                      by lazy { generateFlatColor(0xFFE4C4) }
    val BLANCHEDALMOND              by lazy { generateFlatColor(0xFFEBCD) }
    val CORNSILK                    by lazy { generateFlatColor(0xFFF8DC) }
    val INDIGO                      by lazy { generateFlatColor(0x4B0082) }
    val PURPLE                      by lazy { generateFlatColor(0x800080) }
    val DARKMAGENTA                 by lazy { generateFlatColor(0x8B008B) }
    val DARKVIOLET                  by lazy { generateFlatColor(0x9400D3) }
    val DARKSLATEBLUE               by lazy { generateFlatColor(0x483D8B) }
    val BLUEVIOLET                  by lazy { generateFlatColor(0x8A2BE2) }
    val DARKORCHID                  by lazy { generateFlatColor(0x9932CC) }
    /**
     * FUCHSIA and MAGENTA pass the same integer, but each has its own lazy holder. They are
     * therefore two separate Material objects with equal colors: an identity comparison between
     * them is false, and changing one leaves the other as it was.
     */
    val FUCHSIA                     by lazy { generateFlatColor(0xFF00FF) }
    val MAGENTA                     by lazy { generateFlatColor(0xFF00FF) }
    val SLATEBLUE                   by lazy { generateFlatColor(0x6A5ACD) }
    val MEDIUMSLATEBLUE             by lazy { generateFlatColor(0x7B68EE) }
    val MEDIUMORCHID                by lazy { generateFlatColor(0xBA55D3) }
    val MEDIUMPURPLE                by lazy { generateFlatColor(0x9370DB) }
    val ORCHID                      by lazy { generateFlatColor(0xDA70D6) }
    val VIOLET                      by lazy { generateFlatColor(0xEE82EE) }
    val PLUM                        by lazy { generateFlatColor(0xDDA0DD) }
    val THISTLE                     by lazy { generateFlatColor(0xD8BFD8) }
    val LAVENDER                    by lazy { generateFlatColor(0xE6E6FA) }
    val MIDNIGHTBLUE                by lazy { generateFlatColor(0x191970) }
    val NAVY                        by lazy { generateFlatColor(0x000080) }
    val DARKBLUE                    by lazy { generateFlatColor(0x00008B) }
    val MEDIUMBLUE                  by lazy { generateFlatColor(0x0000CD) }
    val BLUE                        by lazy { generateFlatColor(0x0000FF) }
    val ROYALBLUE                   by lazy { generateFlatColor(0x4169E1) }
    val STEELBLUE                   by lazy { generateFlatColor(0x4682B4) }
    val DODGERBLUE                  by lazy { generateFlatColor(0x1E90FF) }
    val DEEPSKYBLUE                 by lazy { generateFlatColor(0x00BFFF) }
    val CORNFLOWERBLUE              by lazy { generateFlatColor(0x6495ED) }
    val SKYBLUE                     by lazy { generateFlatColor(0x87CEEB) }
    val LIGHTSKYBLUE                by lazy { generateFlatColor(0x87CEFA) }
    val LIGHTSTEELBLUE              by lazy { generateFlatColor(0xB0C4DE) }
    val LIGHTBLUE                   by lazy { generateFlatColor(0xADD8E6) }
    val POWDERBLUE                  by lazy { generateFlatColor(0xB0E0E6) }
    val DARKCYAN                    by lazy { generateFlatColor(0x008B8B) }
    val LIGHTSEAGREEN               by lazy { generateFlatColor(0x20B2AA) }
    val CADETBLUE                   by lazy { generateFlatColor(0x5F9EA0) }
    val DARKTURQUOISE               by lazy { generateFlatColor(0x00CED1) }
    val MEDIUMTURQUOISE             by lazy { generateFlatColor(0x48D1CC) }
    val TURQUOISE                   by lazy { generateFlatColor(0x40E0D0) }
    /**
     * AQUA and CYAN work the same way: they share one integer but yield distinct Material
     * instances.
     */
    val AQUA                        by lazy { generateFlatColor(0x00FFFF) }
    val CYAN                        by lazy { generateFlatColor(0x00FFFF) }
    val AQUAMARINE                  by lazy { generateFlatColor(0x7FFFD4) }
    val PALETURQUOISE               by lazy { generateFlatColor(0xAFEEEE) }
    val LIGHTCYAN                   by lazy { generateFlatColor(0xE0FFFF) }
    val DARKGREEN                   by lazy { generateFlatColor(0x006400) }
    val GREEN                       by lazy { generateFlatColor(0x008000) }
    val DARKOLIVEGREEN              by lazy { generateFlatColor(0x556B2F) }
    val FORESTGREEN                 by lazy { generateFlatColor(0x228B22) }
    val SEAGREEN                    by lazy { generateFlatColor(0x2E8B57) }
    val OLIVE                       by lazy { generateFlatColor(0x808000) }
    val OLIVEDRAB                   by lazy { generateFlatColor(0x6B8E23) }
    val MEDIUMSEAGREEN              by lazy { generateFlatColor(0x3CB371) }
    val LIMEGREEN                   by lazy { generateFlatColor(0x32CD32) }
    val LIME                        by lazy { generateFlatColor(0x00FF00) }
    val SPRINGGREEN                 by lazy { generateFlatColor(0x00FF7F) }
    val MEDIUMSPRINGGREEN           by lazy { generateFlatColor(0x00FA9A) }
    val DARKSEAGREEN                by lazy { generateFlatColor(0x8FBC8F) }
    val MEDIUMAQUAMARINE            by lazy { generateFlatColor(0x66CDAA) }
    val YELLOWGREEN                 by lazy { generateFlatColor(0x9ACD32) }
    val LAWNGREEN                   by lazy { generateFlatColor(0x7CFC00) }
    val CHARTREUSE                  by lazy { generateFlatColor(0x7FFF00) }
    val LIGHTGREEN                  by lazy { generateFlatColor(0x90EE90) }
    val GREENYELLOW                 by lazy { generateFlatColor(0xADFF2F) }
    val PALEGREEN                   by lazy { generateFlatColor(0x98FB98) }
    val MISTYROSE                   by lazy { generateFlatColor(0xFFE4E1) }
    val ANTIQUEWHITE                by lazy { generateFlatColor(0xFAEBD7) }
    val LINEN                       by lazy { generateFlatColor(0xFAF0E6) }
    val BEIGE                       by lazy { generateFlatColor(0xF5F5DC) }
    val WHITESMOKE                  by lazy { generateFlatColor(0xF5F5F5) }
    val LAVENDERBLUSH               by lazy { generateFlatColor(0xFFF0F5) }
    val OLDLACE                     by lazy { generateFlatColor(0xFDF5E6) }
    val ALICEBLUE                   by lazy { generateFlatColor(0xF0F8FF) }
    val SEASHELL                    by lazy { generateFlatColor(0xFFF5EE) }
    val GHOSTWHITE                  by lazy { generateFlatColor(0xF8F8FF) }
    val HONEYDEW                    by lazy { generateFlatColor(0xF0FFF0) }
    val FLORALWHITE                 by lazy { generateFlatColor(0xFFFAF0) }
    val AZURE                       by lazy { generateFlatColor(0xF0FFFF) }
    val MINTCREAM                   by lazy { generateFlatColor(0xF5FFFA) }
    val SNOW                        by lazy { generateFlatColor(0xFFFAFA) }
    val IVORY                       by lazy { generateFlatColor(0xFFFFF0) }
    /**
     * WHITE and BLACK sit at the two ends of the range. Tracing the builder, 0xFFFFFF gives 1.0f
     * in each channel and 0x000000 gives 0.0f in each channel, with the fourth component 1.0f in
     * both.
     */
    val WHITE                       by lazy { generateFlatColor(0xFFFFFF) }
    val BLACK                       by lazy { generateFlatColor(0x000000) }
    val DARKSLATEGRAY               by lazy { generateFlatColor(0x2F4F4F) }
    val DIMGRAY                     by lazy { generateFlatColor(0x696969) }
    val SLATEGRAY                   by lazy { generateFlatColor(0x708090) }
    val GRAY                        by lazy { generateFlatColor(0x808080) }
    val LIGHTSLATEGRAY              by lazy { generateFlatColor(0x778899) }
    val DARKGRAY                    by lazy { generateFlatColor(0xA9A9A9) }
    val SILVER                      by lazy { generateFlatColor(0xC0C0C0) }
    val LIGHTGRAY                   by lazy { generateFlatColor(0xD3D3D3) }
    /**
     * The list ends here. A new constant should follow the same pattern, and its Material is not
     * created until the property is first read.
     */
    val GAINSBORO                   by lazy { generateFlatColor(0xDCDCDC) }

    // The color suppliers' name of the builder below.
    fun A00(colorInt: Int): Material = generateFlatColor(colorInt)

    // Builds an opaque material whose base color is the given 0xRRGGBB value.
    private fun generateFlatColor(colorInt: Int): Material {
      // A new Material is made on every call, so this builder never hands the same object to two
      // callers. Sharing comes only from the lazy properties caching its result.
      val material = Material()
      // Each mask keeps one byte, and the shift moves that byte to the low end. For 0x336699, red
      // is (0x336699 and 0xFF0000) shr 16 = 0x33 = 51, so 51 / 255.0f = 0.2; green is 0x66 = 102,
      // giving 0.4; blue is 0x99 = 153, giving 0.6. Dividing by the Float 255.0f makes the
      // division floating-point, so values between the ends are kept instead of being cut down by
      // integer division. Bits above the low 24 are masked away, so an alpha byte or a negative
      // Int's high bits have no effect.
      material.baseColor = Color4(
          ((colorInt and 0xFF0000) shr 16) / 255.0f,
          ((colorInt and 0x00FF00) shr 8) / 255.0f,
          ((colorInt and 0x0000FF)) / 255.0f,
          1.0f)
      // The material goes either to a lazy initializer, which caches it, or straight to A00's
      // caller, who holds the only reference to it.
      return material
    }
  }
}
