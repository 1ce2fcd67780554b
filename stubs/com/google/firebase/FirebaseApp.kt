// Stand-in for the Firebase SDK's FirebaseApp: named apps and their data collection default, on unless set.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val context: Context, val name: String) {
    private var dataCollectionDefault: Boolean? = null

    fun setDataCollectionDefaultEnabled(enabled: Boolean?) {
        dataCollectionDefault = enabled
    }

    fun isDataCollectionDefaultEnabled(): Boolean = dataCollectionDefault ?: true

    companion object {
        private val apps = LinkedHashMap<String, FirebaseApp>()

        /**
         * A reused name replaces the earlier app here, whereas the Firebase SDK throws
         * IllegalStateException.
         */
        @Synchronized
        fun initializeApp(context: Context, name: String) = FirebaseApp(context, name).also { apps[name] = it }

        @Synchronized
        fun getInstance(name: String) = apps[name] ?: throw IllegalStateException("FirebaseApp $name doesn't exist")

        @Synchronized
        fun getApps() = apps.values.toList()
    }
}
