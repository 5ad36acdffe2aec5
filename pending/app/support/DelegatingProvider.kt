/*
 * Provider that forwards every get to its public delegate and adds no behavior of its own.
 */
package app.support

class DelegatingProvider<Type>(val delegate: Provider<Type>) : Provider<Type> {
    override fun get(): Type = delegate.get()
}
