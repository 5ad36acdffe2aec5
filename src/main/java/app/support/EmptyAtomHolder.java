/*
 * Class with no state; the int constructor ignores its argument.
 */
package app.support;

public final class EmptyAtomHolder {
    public EmptyAtomHolder() {}

    public EmptyAtomHolder(int i) {}
}
