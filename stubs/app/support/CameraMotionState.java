// Stand-in for the video player library's camera motion state of a player (renamed into
// app.support): where camera motion samples of 360 video go.
package app.support;

public final class CameraMotionState {
    public final CameraMotionSink motionSink = new CameraMotionSink();
}
