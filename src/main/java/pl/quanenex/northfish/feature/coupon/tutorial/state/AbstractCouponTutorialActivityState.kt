/*
 * Common base type for the coupon tutorial's states, which binds ActivityState to
 * CouponTutorialActivity as the state context.
 */
package pl.quanenex.northfish.feature.coupon.tutorial.state

import pl.quanenex.northfish.feature.coupon.tutorial.CouponTutorialActivity
import pl.quanenex.northfish.infrastructure.state.ActivityState

abstract class AbstractCouponTutorialActivityState : ActivityState<CouponTutorialActivity>()
