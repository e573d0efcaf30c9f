/*
 * Common base that binds every coupons-list state to CouponsListFragment as its state context.
 */
package pl.quanenex.northfish.feature.coupon.list.state

import pl.quanenex.northfish.feature.coupon.list.CouponsListFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractCouponsListFragmentState : FragmentState<CouponsListFragment>()
