/*
 * Holds an ordered set of home-screen tiles and builds a fixed default set of six in code. In the
 * default set every tile is SMALL, and id and index both run from 0 to 5, so sorting by index
 * keeps the order in which tiles are added. Only the WEBSITE tile carries a websiteUrl.
 * FetchHomeTilesState reads the tiles of the config kept in appStateUtil when the host can't be
 * reached.
 */
package pl.quanenex.northfish.feature.home.domain

import pl.quanenex.northfish.domain.NorthFishImage

/**
 * Wraps the tile list as given, without sorting it, so populateHomeTiles stores the unsorted list
 * here and sorts only when displaying.
 */
class HomeConfig(val tiles: List<HomeTileItem>) {

    companion object {

        /**
         * Builds a new mutable list on each call, so two callers never share one default tile
         * list.
         */
        fun defaultConfig(): HomeConfig {
            val tiles: MutableList<HomeTileItem> = mutableListOf()

            // Tiles are added in index order, but display order comes from the index and size
            // fields after sorting in populateHomeTiles, not from list position.
            tiles.add(
                HomeTileItem(
                    id = 0,
                    name = "Menu",
                    image = NorthFishImage(
                        id = 112,
                        url = "https://images.example/backend/api/all/images/112",
                        width = 653,
                        height = 584
                    ),
                    size = HomeTileSize.SMALL,
                    index = 0,
                    action = HomeTileAction.MENU
                )
            )

            tiles.add(
                HomeTileItem(
                    id = 1,
                    name = "Kupony",
                    image = NorthFishImage(
                        id = 215,
                        url = "https://images.example/backend/api/all/images/215",
                        width = 653,
                        height = 506
                    ),
                    size = HomeTileSize.SMALL,
                    index = 1,
                    action = HomeTileAction.OFFERS
                )
            )

            tiles.add(
                HomeTileItem(
                    id = 2,
                    name = "Znajdź restaurację",
                    image = NorthFishImage(
                        id = 142,
                        url = "https://images.example/backend/api/all/images/142",
                        width = 653,
                        height = 584
                    ),
                    size = HomeTileSize.SMALL,
                    index = 2,
                    action = HomeTileAction.RESTAURANT
                )
            )

            // This is the only default tile whose action needs an external link, so it is the only
            // one that sets websiteUrl; the others leave it null.
            tiles.add(
                HomeTileItem(
                    id = 3,
                    name = "Zamów online",
                    image = NorthFishImage(
                        id = 144,
                        url = "https://images.example/backend/api/all/images/144",
                        width = 653,
                        height = 506
                    ),
                    size = HomeTileSize.SMALL,
                    index = 3,
                    action = HomeTileAction.WEBSITE,
                    websiteUrl = "https://shop.example/88/zamow_online"
                )
            )

            tiles.add(
                HomeTileItem(
                    id = 4,
                    name = "Zbieraj punkty",
                    image = NorthFishImage(
                        id = 343,
                        url = "https://images.example/backend/api/all/images/343",
                        width = 653,
                        height = 584
                    ),
                    size = HomeTileSize.SMALL,
                    index = 4,
                    action = HomeTileAction.LOYALTY_PROGRAM
                )
            )

            // AWARDS is one of the two actions flagged loggedInRequired, so this is the only
            // default tile whose action carries that flag.
            tiles.add(
                HomeTileItem(
                    id = 5,
                    name = "Łap nagrody",
                    image = NorthFishImage(
                        id = 342,
                        url = "https://images.example/backend/api/all/images/342",
                        width = 653,
                        height = 526
                    ),
                    size = HomeTileSize.SMALL,
                    index = 5,
                    action = HomeTileAction.AWARDS
                )
            )

            // The MutableList is handed over as a plain List, so holders of the config see it as
            // read-only.
            return HomeConfig(tiles)
        }
    }

}
