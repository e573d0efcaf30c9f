/*
 * Routes Android lifecycle callbacks, activity results and back presses to the current state
 * through a StateChanger built in onCreate. Resume, pause and destroy are always forwarded, and
 * their lambdas return true. Activity results and back presses reach the default Activity handling
 * only when tryDelegateEvent returns false. stateChanger is lateinit, so these callbacks must not
 * run before onCreate.
 */
package pl.quanenex.northfish.infrastructure.activity

import android.content.Intent
import android.os.Bundle

import pl.quanenex.northfish.infrastructure.state.ActivityState
import pl.quanenex.northfish.infrastructure.state.StateChanger
import pl.quanenex.northfish.infrastructure.state.Stateable

abstract class NorthFishStateableActivity<STATE, STATE_CONTEXT>: NorthFishActivity(), Stateable<STATE, STATE_CONTEXT>
        where STATE : ActivityState<STATE_CONTEXT>, STATE_CONTEXT : NorthFishActivity {

    private lateinit var stateChanger: StateChanger<STATE, STATE_CONTEXT>

    override fun setState(state: STATE) = super.setState(state)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stateChanger = StateChanger(this as STATE_CONTEXT)
    }

    override fun provideStateChanger(): StateChanger<STATE, STATE_CONTEXT> = stateChanger

    override fun onResume() {
        super.onResume()
        stateChanger.tryDelegateEvent {
            it.onActivityResumed()
            true
        }
    }

    override fun onPause() {
        // The state is told before super.onPause, while the activity is still resumed.
        stateChanger.tryDelegateEvent {
            it.onActivityPaused()
            true
        }
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The lambda returns the state's own answer, so a result the state does not handle goes to
        // the framework.
        if (!stateChanger.tryDelegateEvent {
                    it.onActivityResultHandled(requestCode, resultCode, data)
                }) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unlike pause, the state hears of destruction after super.onDestroy has run.
        stateChanger.tryDelegateEvent {
            it.onActivityDestroy()
            true
        }
    }

    override fun onBackPressed() {
        if (!stateChanger.tryDelegateEvent {
            it.onBackPressHandled()
        }) {
            super.onBackPressed()
        }
    }

}
