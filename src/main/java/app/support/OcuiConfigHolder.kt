/*
 * Keeps one shared OcuiConfig and reads its rlds version as a boolean.
 */
package app.support

object OcuiConfigHolder {
    val config = OcuiConfig()

    @JvmStatic
    fun isRldsEnabled():Boolean {
        return BundleVersion.toBooleanValue(ConfigProvider.getValue(config.rldsVersion))
    }
}
