/*
 * An exception carrying a status, with the message "Status " plus the code (13 gives "Status 13"),
 * and a resolvable subtype.
 */
package gmsapi

import com.google.android.gms.common.api.Status

open class ApiException(val status: Status) : Exception("Status ${status.statusCode}")

class ResolvableApiException(status: Status) : ApiException(status)
