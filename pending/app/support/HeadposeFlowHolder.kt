package app.support

/**
 * Holds a shared Boolean [BundleVersions] instance.
 */
internal abstract class HeadposeFlowHolder {
    companion object {
        /**
         * Created once per process and shared by every holder.
         */
        val booleanStateFlow: BundleVersions<Boolean> =
            LazyFactoryHelper.create(ConfigDefaults.DEFAULT, BooleanDefaults.DEFAULT)
    }
}
