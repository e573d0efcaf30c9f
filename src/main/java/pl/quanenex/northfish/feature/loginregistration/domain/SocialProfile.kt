/*
 * A social account's identity, where id is a user id of the provider named by type. facebookUserId
 * and googleUserId each return id only when type matches, so at most one of them is non-null for a
 * profile.
 */
package pl.quanenex.northfish.feature.loginregistration.domain

data class SocialProfile(
    val type: SocialProfileType,
    val id: String,
    val name: String?,
    val email: String?,
    val socialToken: String
) {
    fun facebookUserId(): String? {
        if (type != SocialProfileType.FACEBOOK) {
            return null
        }

        return id
    }

    fun googleUserId(): String? {
        if (type != SocialProfileType.GOOGLE) {
            return null
        }

        return id
    }
}
