/*
 * release only sets released to true; nothing in this class sets it back.
 */
package X;

/** The handle of a React view's node in the spatial scene; released once the view is dropped. */
public final class ViewHandle {
    public boolean released;

    public void release() {
        released = true;
    }
}
