// Stand-in for the Firebase SDK's FirebaseMessaging: its app and its auto-init state, whose explicit setting is read once.
package com.google.firebase.messaging

import android.content.Context
import com.google.firebase.FirebaseApp

/**
 * Built directly from an app here, whereas the SDK's FirebaseMessaging is obtained through
 * getInstance.
 */
class FirebaseMessaging(@JvmField val firebaseApp: FirebaseApp) {
    @JvmField val autoInit = AutoInit(this)

    class AutoInit(@JvmField val messaging: FirebaseMessaging) {
        @JvmField var autoInitEnabled: Boolean? = null
        private var read = false

        fun initialize() {
            if (read) return
            read = true
            val prefs = messaging.firebaseApp.context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
            if (prefs.contains("auto_init")) autoInitEnabled = prefs.getBoolean("auto_init", true)
        }
    }
}
