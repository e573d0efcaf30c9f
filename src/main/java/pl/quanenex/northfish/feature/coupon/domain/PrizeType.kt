/*
 * The kinds of prize a coupon can give, stored in Coupon.prizeType.
 */
package pl.quanenex.northfish.feature.coupon.domain

enum class PrizeType {
    PRICE,
    DISCOUNT;
}
