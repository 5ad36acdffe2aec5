package app.support

import android.content.Context

/**
 * Groups the helpers created from a single [Context].
 */
class UpdateSettings(context: Context) {
    /**
     * All three helpers are built eagerly from the same context.
     */
    val loaderStore: ConfigStore = ConfigStore.getInstance(context)
    val cacheStore: AppInfo = AppInfo(context)
    val contextHelper: ContextHelper = ContextHelper(context)
}
