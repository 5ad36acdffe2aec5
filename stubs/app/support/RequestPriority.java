// Stand-in for the image pipeline's request priority (named app.support.RequestPriority in the tree).
package app.support;

public enum RequestPriority {
    LOW,
    /**
     * Unlike the image pipeline's priority, this stub has no MEDIUM between LOW and HIGH.
     */
    HIGH
}
