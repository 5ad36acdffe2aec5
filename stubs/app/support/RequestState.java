// Stand-in for the video player library's request state (renamed into app.support).
package app.support;

public final class RequestState {
    public final int state;

    public RequestState(int state) {
        this.state = state;
    }
}
