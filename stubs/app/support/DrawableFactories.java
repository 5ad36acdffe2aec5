// Stand-in for the image pipeline's factory holder (named app.support.DrawableFactories in the
// tree): the process's drawable and fetch factories; the class is the lock of their lookup.
package app.support;

public final class DrawableFactories {
    static DrawableFactory drawableFactory = new DrawableFactory();
    static ControllerFactory2 controllerFactory = new ControllerFactory2();

    private DrawableFactories() {}
}
