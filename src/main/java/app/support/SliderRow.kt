package app.support

/** A settings row: the row view, its slider and the text showing the slider's value. */
data class SliderRow<R, S, T>(val row: R, val slider: S, val valueText: T)
