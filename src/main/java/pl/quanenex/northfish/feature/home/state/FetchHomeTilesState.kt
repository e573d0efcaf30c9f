/*
 * Loads home tiles from the API, shows them in the fragment's list and stores them as the latest
 * HomeConfig. On a host connection error it shows the config stored earlier, so the screen still
 * has tiles offline. The state starts the request and then moves straight to
 * FetchQuestionnairesState, so the questionnaire request does not wait for the tiles.
 */
package pl.quanenex.northfish.feature.home.state

import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import pl.quanenex.northfish.NorthFishApp
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.home.HomeFragment
import pl.quanenex.northfish.feature.home.domain.HomeConfig
import pl.quanenex.northfish.feature.home.domain.HomeTileItem
import pl.quanenex.northfish.feature.home.domain.HomeTileSize
import pl.quanenex.northfish.infrastructure.network.ApiCaller
import pl.quanenex.northfish.ui.layout.swiperefresh.NorthFishSwipeRefreshLayout
import pl.quanenex.northfish.ui.list.NorthFishRecyclerView

class FetchHomeTilesState : AbstractHomeFragmentState() {

    override fun onAppliedState(stateContext: HomeFragment) {
        super.onAppliedState(stateContext)
        fetchTiles()
        stateContext.setState(FetchQuestionnairesState())
    }

    private fun fetchTiles() {

        val appStateUtil = NorthFishApp.daggerComponent.appStateUtil
        // This is read before the request, so the fallback is the config stored before this fetch
        // and not one written during it.
        val homeTileConfig = appStateUtil.homeTileConfig

        val subscriber = NorthFishApp.daggerComponent.subscriberFactory
            .resultHandler<List<HomeTileItem>>()
            .onOK { populateHomeTiles(it!!) }
            .onHostConnectionError { populateHomeTiles(homeTileConfig.tiles) }
            .build()

        ApiCaller
            .request { it.fetchHomeTiles() }
            .withRefreshLayout(stateContext.view!!.findViewById<NorthFishSwipeRefreshLayout>(R.id.homeScrollableRefreshLayout))
            .toObservable()
            .bindUntilEvent(stateContext, FragmentEvent.DESTROY_VIEW)
            .subscribeWith(subscriber)
    }

    private fun populateHomeTiles(tiles: List<HomeTileItem>) {

        val recyclerView = stateContext.view!!.findViewById<NorthFishRecyclerView>(R.id.homeScrollableview)
        // Extra toolbar padding is added only when no tile is LARGE; with defaultConfig all six
        // tiles are SMALL, so this is true.
        val addExtraPadding = tiles.firstOrNull{ it.size == HomeTileSize.LARGE } == null
        recyclerView.settleExtraToolbarPadding(addExtraPadding)

        // sortedBy is stable, so sorting by index and then by size name puts LARGE before SMALL
        // and keeps index order inside each group; for example, SMALL index 0 and LARGE index 3
        // show as LARGE 3, then SMALL 0.
        stateContext.tilesAdapter.refresh(tiles.sortedBy { it.index }.sortedBy { it.size.name })

        val appStateUtil = NorthFishApp.daggerComponent.appStateUtil
        // Stores the unsorted list, which becomes the fallback the next time the host can't be
        // reached.
        appStateUtil.homeTileConfig = HomeConfig(tiles)
    }
}
