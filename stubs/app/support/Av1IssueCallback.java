// Stand-in for the video player library's AV1 decoder issue callback (renamed into app.support):
// tells the player's listener of AV1 decoder errors.
package app.support;

public final class Av1IssueCallback {
    public final PlayerListener listener;

    public Av1IssueCallback(PlayerListener listener) {
        this.listener = listener;
    }

    public void onIssue(String code, String details) {
        if (listener != null) {
            listener.onErrorEvent("av1", code, details);
        }
    }
}
