package app.support

public class EmptyHolder3 {
    /**
     * Holds no state; both constructors produce identical objects.
     */
    public constructor()

    // The argument is ignored.
    public constructor(value: Int)
}
