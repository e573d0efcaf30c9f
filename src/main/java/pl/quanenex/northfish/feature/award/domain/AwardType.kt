/*
 * Lists three award kinds: virtual, offer and material.
 */
package pl.quanenex.northfish.feature.award.domain

enum class AwardType { VIRTUAL, OFFER, MATERIAL }
