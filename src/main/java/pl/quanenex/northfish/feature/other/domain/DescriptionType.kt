/*
 * Fixed list of description pages. Each entry links the code used to name the page on the server
 * with a title string and an analytics screen name. UNKNOWN is the fallback entry. The other
 * entries each have their own server code and title.
 */
package pl.quanenex.northfish.feature.other.domain

import androidx.annotation.StringRes

import pl.quanenex.northfish.R

//TODO It is possible to replace this list with the list fetched from the server
enum class DescriptionType(
    val serverCode: String,
    @StringRes val titleResId: Int,
    @StringRes val analyticsScreenName: Int) {

    ABOUT_US(
            "about-us",
            R.string.title_about_us,
            R.string.analytics_screen_other_about_us),

    LOYALTY_PROGRAM(
            "loyalty-program",
            R.string.title_loyalty_program,
            R.string.analytics_screen_other_about_program),

    PRIVACY_POLICY(
            "privacy-policy",
            R.string.title_privacy_policy,
            R.string.analytics_screen_other_regulations_private_policy),

    TERMS_OF_USE_APPLICATION(
            "terms-of-use-application",
            R.string.title_app_terms,
            R.string.analytics_screen_other_regulations_app),

    TERMS_OF_USE_LOYALTY_PROGRAM(
            "terms-of-use-loyalty-program",
            R.string.title_program_terms,
            R.string.analytics_screen_other_regulations_program),

    /**
     * Uses the same server code and title as TERMS_OF_USE_APPLICATION, but the analytics screen
     * name of the loyalty-program terms.
     */
    UNKNOWN(
        "terms-of-use-application",
            R.string.title_app_terms,
            R.string.analytics_screen_other_regulations_program)
}
