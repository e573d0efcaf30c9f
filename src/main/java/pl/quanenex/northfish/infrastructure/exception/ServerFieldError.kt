/*
 * Gson shape of one per-field server error. It is matched to a FieldError by comparing field with
 * that entry's errorKey.
 */
package pl.quanenex.northfish.infrastructure.exception

import com.google.gson.annotations.SerializedName

import pl.quanenex.northfish.util.NorthFishLabel

data class ServerFieldError(
        @SerializedName("field") val field: String,
        @SerializedName("message") val message: String?
) {
    /**
     * Built anew on each read from a message that may be null.
     */
    val messageAsLabel: NorthFishLabel get() = NorthFishLabel(message)

    fun matchingErrorKey(fieldError: FieldError): Boolean = this.field == fieldError.errorKey
}
