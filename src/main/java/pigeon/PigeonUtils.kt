/*
 * Wraps a result as a one-item list, and an error as its text, simple class name and stack trace.
 */
package pigeon

import android.util.Log

object PigeonUtils {
    fun wrapResult(result: Any?): List<Any?> = listOf(result)

    fun wrapError(exception: Throwable): MutableList<Any> =
        mutableListOf(exception.toString(), exception.javaClass.simpleName, Log.getStackTraceString(exception))
}
