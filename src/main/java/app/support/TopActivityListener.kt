/*
 * Forwards top-activity changes from VrFocusManager to JavaScript as an onTopActivityChanged
 * event. When the module's React instance is inactive, the event is dropped and a soft exception
 * is logged instead.
 */
package app.support

import com.facebook.react.bridge.ReactSoftExceptionLogger
import com.lorletix.os.VrFocusManager

class TopActivityListener(private val module: EnvironmentModule) : VrFocusManager.VrTopActivityListener {

    override fun onTopActivityChanged(activity: String, immersiveApp: VrFocusManager.ImmersiveApp?) {
        val reactContext = Preconditions.checkNotNull(
            this.module.baseContext,
            "Tried to get ReactApplicationContext even though NativeModule wasn't instantiated with one"
        )
        if (!reactContext.isInstanceActive()) {
            val message = CollectionUtils.newIllegalArgumentException("Failed to emit onTopActivityChanged event, React instance is inactive")
            ReactSoftExceptionLogger.logSoftException("EnvironmentModule", message)
            return
        }
        val params = CollectionUtils.newWritableMap()
        // Only the activity name is sent, as {newActivity: activity}.
        params.putString("newActivity", activity)
        reactContext.emitEvent("onTopActivityChanged", params)
    }
}
