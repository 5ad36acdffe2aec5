/*
 * Loader that turns its argument into a Context and builds a new EnvironmentIpcManager for it;
 * instance is the shared copy.
 */
package app.support

class EnvironmentIpcManagerFactory : CallerIdentityLoader {
    override fun invoke(t: Any?): Any {
        val context = Shared.asContext(t)
        return EnvironmentIpcManager(context)
    }

    companion object {
        val instance: EnvironmentIpcManagerFactory = EnvironmentIpcManagerFactory()
    }
}
