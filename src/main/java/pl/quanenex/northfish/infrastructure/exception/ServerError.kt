/*
 * Gson shape of an error response body. Every field is nullable because the JSON may omit any of
 * them.
 */
package pl.quanenex.northfish.infrastructure.exception

import com.google.gson.annotations.SerializedName

data class ServerError(
        @SerializedName("message") val message: String?,
        @SerializedName("description") val description: String?,
        @SerializedName("errors") val errors: List<ServerFieldError>?
)
