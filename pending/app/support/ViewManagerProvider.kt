package app.support

import com.facebook.react.uimanager.ViewManager

/**
 * Defers creating a view manager until [get] is called.
 */
class ViewManagerProvider<T>(val reactContext: AppReactContext, val factory: (AppReactContext) -> ViewManager<*, *>) : InstanceProvider {
    /**
     * Every call runs the factory again and returns a new manager.
     */
    override fun get(): Any? = factory(reactContext)
}
