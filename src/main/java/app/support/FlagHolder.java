package app.support;

public final class FlagHolder {
    public final boolean flag;

    public FlagHolder(boolean flag) {
        // Holds a single boolean, fixed at construction and never changed afterwards.
        this.flag = flag;
    }
}
