/*
 * Applying this state ends the picker at once; it is the path taken from the toolbar's clear
 * action.
 */
package pl.quanenex.northfish.feature.restaurant.favorite.state

import android.app.Activity

import pl.quanenex.northfish.feature.restaurant.favorite.FavRestaurantPickerActivity

class ClearFavRestaurantState : AbstractFavRestaurantActivityState() {
    override fun onAppliedState(stateContext: FavRestaurantPickerActivity) {
        super.onAppliedState(stateContext)
        // Finishes with RESULT_OK but without restaurant data
        stateContext.setResult(Activity.RESULT_OK)
        // setResult runs before finish so the result is in place when the activity closes.
        stateContext.finish()
    }
}
