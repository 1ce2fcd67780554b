// Stand-in for the lifecycle library's observer, under the name that the app's build gave it.
package androidx.lifecycle

fun interface v {
    fun j(obj: Any?)
}
