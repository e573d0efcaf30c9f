/*
 * Gives the tile size; populateHomeTiles sorts by this name, so LARGE tiles come before SMALL
 * ones.
 */
package pl.quanenex.northfish.feature.home.domain

enum class HomeTileSize {
    LARGE,
    SMALL
}
