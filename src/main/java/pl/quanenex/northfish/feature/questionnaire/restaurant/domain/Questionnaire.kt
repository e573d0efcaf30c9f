/*
 * Serializable questionnaire reference holding an id and a creation time, both mapped from JSON by
 * Gson; empty() builds one with id 0 and the current time.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.domain

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.joda.time.DateTime

class Questionnaire(@SerializedName("id") val id: Long,
                    @SerializedName("createdAt") val createdAt: DateTime)
    : Serializable {

    companion object {

        fun empty(): Questionnaire = Questionnaire(0, DateTime.now())
    }
}
