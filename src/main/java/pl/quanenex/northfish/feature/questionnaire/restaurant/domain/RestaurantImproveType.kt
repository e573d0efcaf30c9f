/*
 * Lists the areas a customer can mark for improvement, each tied to an Android view id so a
 * constant can be matched to its view.
 */
package pl.quanenex.northfish.feature.questionnaire.restaurant.domain

import pl.quanenex.northfish.R

enum class RestaurantImproveType(val id: Int) {

    FOOD(R.id.restaurantImproveFood),

    SERVICE(R.id.restaurantImproveCustomerService),

    CLEAN(R.id.restaurantImproveClean),

    MENU_ATTRACTIVE(R.id.restaurantImproveMenuAttractive),

    WAITING_TIME(R.id.restaurantImproveWaitingTime),

    OFFER_COMMUNICATION(R.id.restaurantImproveOfferCommunication)
}
