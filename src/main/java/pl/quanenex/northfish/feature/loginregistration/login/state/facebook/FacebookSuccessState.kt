/*
 * Turns the Graph profile JSON and the Facebook access token into a FACEBOOK SocialProfile, then
 * moves the login fragment on to LoginBySocialProfileState carrying that profile.
 */
package pl.quanenex.northfish.feature.loginregistration.login.state.facebook

import org.json.JSONObject
import pl.quanenex.northfish.feature.loginregistration.domain.SocialProfile
import pl.quanenex.northfish.feature.loginregistration.domain.SocialProfileType
import pl.quanenex.northfish.feature.loginregistration.login.LoginFragment
import pl.quanenex.northfish.feature.loginregistration.login.state.AbstractLoginFragmentState
import pl.quanenex.northfish.feature.loginregistration.login.state.LoginBySocialProfileState

class FacebookSuccessState(private val data: JSONObject, private val facebookAccessToken: String) : AbstractLoginFragmentState() {

    override fun onAppliedState(stateContext: LoginFragment) {
        super.onAppliedState(stateContext)

        // The id is read with getString, which throws a JSONException if the key is absent. Email
        // and first name use optString, so a missing field becomes an empty string rather than an
        // error.
        val id = data.getString("id") ?: ""
        val email = data.optString("email")
        val firstName = data.optString("first_name")

        // The token stored in the profile is the raw access token string passed in from the
        // Facebook login result.
        stateContext.setState(
            LoginBySocialProfileState(
                SocialProfile(
                    SocialProfileType.FACEBOOK,
                    id,
                    firstName,
                    email,
                    facebookAccessToken
                )
            )
        )
    }
}
