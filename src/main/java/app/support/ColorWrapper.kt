/*
 * ValueBase subclass holding one color as an Int.
 */
package app.support

import X.ValueBase

public class ColorWrapper(public val color: Int) : ValueBase()
