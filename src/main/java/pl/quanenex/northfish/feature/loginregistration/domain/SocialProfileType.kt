/*
 * The social account providers a SocialProfile can belong to.
 */
package pl.quanenex.northfish.feature.loginregistration.domain

enum class SocialProfileType {
    GOOGLE,
    FACEBOOK
}
