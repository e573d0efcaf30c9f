/*
 * Base type that fixes CouponDetailsFragment as the context for coupon details states.
 */
package pl.quanenex.northfish.feature.coupon.details.state

import pl.quanenex.northfish.feature.coupon.details.CouponDetailsFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractCouponDetailsActivityState() : FragmentState<CouponDetailsFragment>()
