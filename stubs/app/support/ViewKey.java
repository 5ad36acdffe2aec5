// Stand-in for the image pipeline's view key (named app.support.ViewKey in the tree): a view by
// surface and tag.
package app.support;

public final class ViewKey {
    public final int surfaceId;
    public final int viewId;

    public ViewKey(int surfaceId, int viewId) {
        this.surfaceId = surfaceId;
        this.viewId = viewId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ViewKey && ((ViewKey) other).surfaceId == surfaceId && ((ViewKey) other).viewId == viewId;
    }

    @Override
    public int hashCode() {
        return 31 * surfaceId + viewId;
    }
}
