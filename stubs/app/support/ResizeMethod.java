// Stand-in for React Native's image resize method (named app.support.ResizeMethod in the tree):
// RESIZE decodes at the view's size, SCALE decodes in full and scales when drawing, AUTO resizes
// large images, NONE keeps the full size.
package app.support;

public enum ResizeMethod {
    AUTO,
    RESIZE,
    SCALE,
    NONE
}
