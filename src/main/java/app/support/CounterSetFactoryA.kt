/*
 * Function object that returns a new, zeroed CounterSet and ignores the key.
 */
package app.support

object CounterSetFactoryA : (String) -> CounterSet {
    override fun invoke(key: String): CounterSet {
        return CounterSet()
    }
}
