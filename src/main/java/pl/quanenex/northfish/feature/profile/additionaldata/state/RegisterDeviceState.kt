/*
 * Registers this device for push messages for the given customer. It fetches the Firebase
 * messaging token asynchronously, builds a Device from the device UDID, the token and the current
 * language code, and sends it to the server. Anonymous customers and failed token fetches are
 * skipped. The server's response is ignored.
 */
package pl.quanenex.northfish.feature.profile.additionaldata.state

import com.google.firebase.messaging.FirebaseMessaging
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.feature.profile.additionaldata.ProfileAdditionalDataEditorActivity
import pl.quanenex.northfish.feature.profile.domain.Customer
import pl.quanenex.northfish.feature.profile.domain.Device
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import okhttp3.ResponseBody

class RegisterDeviceState(private val customer: Customer) : AbstractProfileAdditionalDataEditorActivityState() {

    /**
     * This is read once, when the state is created.
     */
    private val appStateUtil = NorthFishApp.daggerComponent.appStateUtil

    override fun onAppliedState(stateContext: ProfileAdditionalDataEditorActivity) {
        super.onAppliedState(stateContext)

        // No next state is set here in either branch.
        if (!customer.isAnonymous) {
            registerDevice()
        }
    }

    private fun registerDevice() {
        // The listener runs when the token task completes. If the task fails, nothing is sent.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { fcmResult ->
                if (fcmResult.isSuccessful) {
                    val device = Device(
                        deviceId = appStateUtil.getDeviceUdid(),
                        firebaseToken = fcmResult.result as String,
                        languageCode = NorthFishApp.daggerComponent.appStateUtil.provideCurrentLanguage().code
                    )

                    // Every handler is empty, so success and each error case are ignored.
                    val subscriber = NorthFishApp.daggerComponent.subscriberFactory
                        .resultHandler<ResponseBody>()
                        .onServerError {  }
                        .onHostConnectionError {  }
                        .onUnauthorized {  }
                        .onTimeout {  }
                        .onOK {  }
                        .build()

                    // If the activity is destroyed before the response arrives, the subscription
                    // is disposed.
                    ApiCaller.request { it.registerDevice(device) }
                        .toObservable()
                        .bindUntilEvent(stateContext, ActivityEvent.DESTROY)
                        .subscribeWith(subscriber)
                }
            }
    }
}
