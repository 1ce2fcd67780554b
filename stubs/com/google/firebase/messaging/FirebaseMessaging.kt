// Stand-in for the Firebase SDK's FirebaseMessaging: its app [a] and its auto-init state [f], whose [d] is the explicit setting, read once by [a].
package com.google.firebase.messaging

import android.content.Context
import com.google.firebase.FirebaseApp

class FirebaseMessaging(@JvmField val a: FirebaseApp) {
    @JvmField val f = AutoInit(this)

    class AutoInit(@JvmField val `this$0`: FirebaseMessaging) {
        @JvmField var d: Boolean? = null
        private var read = false

        fun a() {
            if (read) return
            read = true
            val prefs = `this$0`.a.context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
            if (prefs.contains("auto_init")) d = prefs.getBoolean("auto_init", true)
        }
    }
}
