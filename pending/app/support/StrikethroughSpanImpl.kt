/*
 * Strikethrough text span that also implements the TagMarker interface.
 */
package app.support

import android.text.style.StrikethroughSpan

public class StrikethroughSpanImpl : StrikethroughSpan(), TagMarker
