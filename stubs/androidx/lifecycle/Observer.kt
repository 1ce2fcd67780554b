// Stand-in for the lifecycle library's Observer.
package androidx.lifecycle

/**
 * Takes any object, unlike the library's Observer<T>, whose onChanged takes a T.
 */
fun interface Observer {
    fun onChanged(obj: Any?)
}
