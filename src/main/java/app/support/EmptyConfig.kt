package app.support

/**
 * Stateless placeholder type; the int constructor argument is ignored.
 */
public final class EmptyConfig public constructor() {
    /**
     * The argument is discarded, so every instance is the same as one made with the no-argument
     * constructor.
     */
    public constructor(ignored: Int) : this()
}
