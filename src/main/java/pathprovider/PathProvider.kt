/*
 * An empty path API, a plugin that holds a context and implements it, and an error wrapper that
 * delegates to PigeonUtils.
 */
package pathprovider

import android.content.Context
import pigeon.PigeonUtils

object PathMessages {
    interface PathProviderApi

    fun wrapError(exception: Throwable): MutableList<Any> = PigeonUtils.wrapError(exception)
}

class PathProviderPlugin(val context: Context) : PathMessages.PathProviderApi
