package app.support

interface Defaults {
	companion object {
		/**
		 * Created once, when the companion object is initialized.
		 */
		@JvmField
		val instance: Defaults = DefaultImpl()
	}
}
