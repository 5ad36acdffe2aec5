// Stand-in for the image pipeline's registry (named app.support.ImageFactoryRegistry in the tree):
// the drawable and fetch factories in use; look them up holding the DrawableFactories lock.
package app.support;

public final class ImageFactoryRegistry {
    public static final ImageFactoryRegistry instance = new ImageFactoryRegistry();

    private ImageFactoryRegistry() {}

    public DrawableFactory getDrawableFactory() {
        return DrawableFactories.drawableFactory;
    }

    public ControllerFactory2 getControllerFactory() {
        return DrawableFactories.controllerFactory;
    }
}
