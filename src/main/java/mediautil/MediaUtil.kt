/*
 * Clamps a value to [min, max], so (120, 0, 99) gives 99; the other two types are single-method
 * interfaces.
 */
package mediautil

object Util {
    fun constrainValue(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}

fun interface Consumer {
    fun accept(obj: Any?)
}

class ListenerSet {
    fun interface Event {
        fun invoke(obj: Any?)
    }
}
