/*
 * Observes lifecycle ON_START events and adds one to the appStateUtil run counter each time one
 * arrives.
 */
package pl.quanenex.northfish.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import pl.quanenex.northfish.NorthFishApp

class ForegroundBackgroundListener : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        NorthFishApp.daggerComponent.appStateUtil.run {
            counterAppRuns += 1
        }
    }

}
