/*
 * Android background color span that also implements the TagMarker interface.
 */
package app.support

import android.text.style.BackgroundColorSpan

public class BackgroundSpan(color: Int) : BackgroundColorSpan(color), TagMarker
