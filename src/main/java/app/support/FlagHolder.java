package app.support;

public final class FlagHolder {
    public final boolean flag;

    public FlagHolder(boolean flag) {
        // Holds a single boolean, fixed at construction and never changed afterwards.
        this.flag = flag;
    }

    /** On when a flag source is given and its flag is on. */
    public FlagHolder(FlagSource source) {
        this(source != null && Boolean.TRUE.equals(source.getFlag().get()));
    }
}
