/*
 * A guard interface whose critical section is a single function that returns a value.
 */
package synchronization

interface SynchronizationGuard {
    fun interface CriticalSection {
        fun getValue(): Any?
    }
}
