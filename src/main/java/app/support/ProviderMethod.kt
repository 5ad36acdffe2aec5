package app.support

/** The eye a stereo layer's drawing is for. */
enum class ProviderMethod {
    LEFT,
    RIGHT,
}
