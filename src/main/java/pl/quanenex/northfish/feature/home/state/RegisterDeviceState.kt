/*
 * For a logged-in user, first asks the backend to unregister the device id from Identifier, then
 * registers the current device with its UDID, Firebase messaging token and language code.
 * Anonymous users trigger neither call. Both requests go through ApiCaller, run until the fragment
 * pauses, and are handled by subscribers whose handlers are all empty, so their outcomes are
 * dropped. Registration waits for the asynchronous token lookup, but nothing waits for the
 * unregistration to finish, so the two requests are not ordered against each other.
 */
package pl.quanenex.northfish.feature.home.state

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.profile.domain.Device
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.util.device.Identifier
import okhttp3.ResponseBody

class RegisterDeviceState: AbstractHomeFragmentState() {

    /**
     * This is read once, when the state is constructed.
     */
    private val appStateUtil = NorthFishApp.daggerComponent.appStateUtil

    override fun onAppliedState(stateContext: HomeFragment) {
        super.onAppliedState(stateContext)
        if (!appStateUtil.loggedUser.isAnonymous) {
            // If the fragment has no context, only the unregistration is skipped; registration
            // still goes ahead.
            stateContext.context?.let { unregisterLegacyDevice(it) }
            registerDevice()
        }
    }

    private fun registerDevice() {
        // The listener runs after the token task finishes; if the task fails, nothing is sent and
        // nothing retries.
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if (it.isSuccessful) {
                val language = NorthFishApp.daggerComponent.appStateUtil.provideCurrentLanguage()
                // The device is made of the stored UDID, the freshly fetched messaging token and
                // the current language code, in that order.
                val device = Device(
                    appStateUtil.getDeviceUdid(),
                    it.result!!,
                    language.code
                )

                // Every outcome, including success, has an empty handler, so errors are neither
                // shown nor retried.
                val subscriber = NorthFishApp.daggerComponent.subscriberFactory
                    .resultHandler<ResponseBody>()
                    .onServerError {  }
                    .onHostConnectionError {  }
                    .onUnauthorized {  }
                    .onTimeout {  }
                    .onOK {  }
                    .build()

                // If the fragment reaches PAUSE before the response arrives, the subscription is
                // disposed and the response is ignored.
                ApiCaller.request { it.registerDevice(device) }
                    .toObservable()
                    .bindUntilEvent(stateContext, FragmentEvent.PAUSE)
                    .subscribeWith(subscriber)
            }
        }
    }

    private fun unregisterLegacyDevice(context: Context) {
        val subscriber = NorthFishApp.daggerComponent.subscriberFactory
            .resultHandler<ResponseBody>()
            .onServerError {  }
            .onHostConnectionError {  }
            .onUnauthorized {  }
            .onTimeout {  }
            .onOK {  }
            .build()

        // This uses a different id source (Identifier with a context) from the UDID that
        // registration sends.
        ApiCaller.request { it.unregisterDevice(Identifier.getIdentifier(context)) }
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.PAUSE)
            .subscribeWith(subscriber)
    }
}
