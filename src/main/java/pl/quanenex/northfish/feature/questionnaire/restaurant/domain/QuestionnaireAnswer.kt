/*
 * Serializable answer made of a rating, a free-text comment and the chosen improvement areas; Gson
 * maps the area list to the JSON key areas.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.domain

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class QuestionnaireAnswer(@SerializedName("rating") val rating: Int,
                          @SerializedName("comment") val comment: String,
                          @SerializedName("areas") val improveTypes: List<RestaurantImproveType>)
    : Serializable
