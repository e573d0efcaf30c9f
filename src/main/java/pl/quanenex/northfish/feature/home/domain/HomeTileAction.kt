/*
 * Lists what a home tile does when it is used, each marking whether a logged-in user is required;
 * only AWARDS and CHALLENGE do.
 */
package pl.quanenex.northfish.feature.home.domain

enum class HomeTileAction(val loggedInRequired: Boolean) {
    AWARDS(true),
    CHALLENGE(true),
    MENU(false),
    NEWS(false),
    LOYALTY_PROGRAM(false),
    OFFERS(false),
    RESTAURANT(false),
    SPECIFIC_PRODUCT(false),
    SPECIFIC_OFFER(false),
    SPECIFIC_PRODUCTS_CATEGORY(false),
    WEBSITE(false)
}
