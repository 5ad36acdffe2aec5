package app.support

object CancellationUtil {

    // Walks the class hierarchy so subclasses of the cancellation exception match too.
    fun isProcessCanceled(t: Throwable): Boolean {
        var ex: Class<*>? = t.javaClass
        do {
            // Compared by name, so this code needs no compile-time reference to that class.
            if ("com.intellij.openapi.progress.ProcessCanceledException" == ex!!.getCanonicalName()) return true
            else ex = ex.superclass
        } while (ex != null)
        return false
    }

}
