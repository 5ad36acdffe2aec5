package app.support

/**
 * Holds one int color value.
 */
public class ColorWrapper(public val color: Int) : ValueBase()
