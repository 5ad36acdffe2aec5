/*
 * Android foreground color span that also implements the TagMarker interface.
 */
package app.support

import android.text.style.ForegroundColorSpan

public class ForegroundSpan(color: Int) : ForegroundColorSpan(color), TagMarker
