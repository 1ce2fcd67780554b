// Stand-in for Play services' Status: the status code [p] and the intent [r] that resolves it, if any.
package com.google.android.gms.common.api

import android.app.PendingIntent

class Status(val p: Int, val r: PendingIntent? = null)
