package app.support

interface Defaults {
	companion object {
		/**
		 * Created once, when the companion object is initialized.
		 */
		@JvmField
		val instance: Defaults = DefaultImpl()

		/** The fit a stereo view's layer starts with. */
		@JvmField
		val DEFAULT_MODE: Int = 0
	}
}
