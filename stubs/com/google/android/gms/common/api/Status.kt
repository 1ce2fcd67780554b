// Stand-in for Play services' Status: the status code and the intent that resolves it, if any.
package com.google.android.gms.common.api

import android.app.PendingIntent

/**
 * Carries no status message, unlike Play services' Status, which also holds one.
 */
class Status(val statusCode: Int, val resolution: PendingIntent? = null)
