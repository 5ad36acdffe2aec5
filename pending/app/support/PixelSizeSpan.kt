/*
 * Absolute text size span, with the size given in pixels, marked with TagMarker.
 */
package app.support

import android.text.style.AbsoluteSizeSpan

public class PixelSizeSpan(size: Int) : AbsoluteSizeSpan(size), TagMarker
