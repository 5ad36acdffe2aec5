/*
 * Loader that turns its argument into a Context and builds a new CooperativeStateIpcManager for
 * it; instance is the shared copy.
 */
package app.support

class CooperativeStateManagerFactory : CallerIdentityLoader {
    override fun invoke(t: Any?): Any {
        val context = Shared.asContext(t)
        return CooperativeStateIpcManager(context)
    }

    companion object {
        val instance: CooperativeStateManagerFactory = CooperativeStateManagerFactory()
    }
}
