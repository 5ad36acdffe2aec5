// Stand-in for the video player library's thread-priority kinds (renamed into app.support).
package app.support;

public enum ThreadPriorityKind {
    NONE,
}
