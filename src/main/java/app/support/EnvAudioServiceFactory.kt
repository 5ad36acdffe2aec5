/*
 * Builds an EnvAudioServiceConnector from whatever SharedHelpers.asContext turns the argument
 * into.
 */
package app.support

internal object EnvAudioServiceFactory : Function1<Any?, EnvAudioServiceConnector> {
    override fun invoke(obj: Any?): EnvAudioServiceConnector {
        val ctx = SharedHelpers.asContext(obj)
        return EnvAudioServiceConnector(ctx)
    }
}
