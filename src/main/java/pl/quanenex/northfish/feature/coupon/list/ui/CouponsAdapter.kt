/*
 * Shows Coupon items as item_coupon rows in a RecyclerView and passes row, activate and deactivate
 * taps to an optional CouponClickListener. BaseRecycleAdapter asks providerResolver for a resolver
 * for each item class. The returned resolver inflates the layout, builds a CouponItemViewHolder
 * and calls bindCouponItem. invalidateItem lets the caller swap in an updated coupon and redraw
 * only that row.
 */
package pl.quanenex.northfish.feature.coupon.list.ui

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding.view.RxView

import java.util.concurrent.TimeUnit

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.coupon.domain.Coupon
import pl.quanenex.northfish.feature.coupon.domain.PrizeType
import pl.quanenex.northfish.infrastructure.extension.setInvisible
import pl.quanenex.northfish.infrastructure.extension.setVisible
import pl.quanenex.northfish.ui.edittext.NorthFishPriceView
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver
import pl.quanenex.northfish.ui.textview.NorthFishPointsView

class CouponsAdapter : BaseRecycleAdapter<Coupon>() {

    /**
     * While this is null, all taps are ignored.
     */
    var couponClickListener: CouponClickListener? = null

    /**
     * indexOf matches by equals(), so the passed instance replaces the first equal element and
     * only that row is notified; when nothing matches, the list is left unchanged.
     */
    fun invalidateItem(coupon: Coupon) {
        val idx = items.indexOf(coupon)

        if (idx >= 0) {
            items[idx] = coupon
            notifyItemChanged(idx)
        }
    }

    /**
     * Coupon is the only item class with a resolver; any other class reaching this adapter throws.
     */
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        when (itemClass) {
            Coupon::class.java -> return ViewHolderResolver(
                    R.layout.item_coupon,
                    ::CouponItemViewHolder,
                    this::bindCouponItem
            )
        }

        throw IllegalStateException("please specify resolver for class: $itemClass")
    }

    private fun bindCouponItem(holder: CouponItemViewHolder, item: Coupon) {
        holder.itemView.setOnClickListener {
            couponClickListener?.onCouponClicked(item)
        }

        holder.imageIv.setAspectRatio(item.image.ratio)
        holder.imageIv.setImageURI(item.image.url)
        holder.percentTv.text = "-${item.percentagePromo}%"
        // The percent badge shows only for DISCOUNT prizes and the price only for PRICE prizes, so
        // other prize types show neither; a null price is drawn as 0.0.
        holder.percentTv.setInvisible(item.prizeType != PrizeType.DISCOUNT)

        holder.price.setAmount(item.price ?: 0.0, item.currency)
        holder.price.setInvisible(item.prizeType != PrizeType.PRICE)

        holder.bonusPointsTv.setPoints(item.points, true)
        // Points show only when present and positive; a null or 0 value hides the view.
        holder.bonusPointsTv.setVisible(item.points != null && item.points > 0)

        holder.nameTv.text = item.title

        holder.validityDateTv.text = item.provideValidityRange()
        // Empty text from provideValidityRange hides the date line.
        holder.validityDateTv.setInvisible(holder.validityDateTv.text.isEmpty())

        // Exactly one of the two buttons is visible, chosen by active.
        holder.activateBtn.setVisible(!item.active)
        holder.activateBtn.setText(provideActivateBtnLabel(item))
        holder.deactivateBtn.setVisible(item.active)

        holder.amountTv.text = "x${item.amount}"
        // An amount of 3 reads "x3"; a null or non-positive amount hides the label.
        holder.amountTv.setVisible(item.amount != null && item.amount > 0)

        holder.borderView.setBackgroundResource(
                if (item.active) R.drawable.card_border_blue else R.drawable.card_border
        )

        // throttleFirst passes the first tap and drops further taps for one second, so a double
        // tap triggers only one callback.
        RxView.clicks(holder.activateBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    couponClickListener?.onCouponActivateClicked(item)
                }
        RxView.clicks(holder.deactivateBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    couponClickListener?.onCouponDeactivateClicked(item)
                }
    }

    /**
     * Award coupons get the buy-award label; all others read activate.
     */
    private fun provideActivateBtnLabel(item: Coupon): Int = when {
        item.award -> R.string.btn_buy_award
        else -> R.string.btn_activate
    }

    /**
     * Views are looked up once when the holder is created and reused on every bind.
     */
    class CouponItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val borderView: View = itemView.findViewById(R.id.couponBorderView)
        val imageIv: WrapContentDraweeView = itemView.findViewById(R.id.couponImageIv)
        val price: NorthFishPriceView = itemView.findViewById(R.id.couponPriceTv)
        val percentTv: TextView = itemView.findViewById(R.id.couponPercentTv)
        val bonusPointsTv: NorthFishPointsView = itemView.findViewById(R.id.couponBonusPointsTv)

        val nameTv: TextView = itemView.findViewById(R.id.couponNameTv)
        val validityDateTv: TextView = itemView.findViewById(R.id.couponValidityDateTv)
        val amountTv: TextView = itemView.findViewById(R.id.couponAmountTv)
        val deactivateBtn: Button = itemView.findViewById(R.id.couponDeactivateBtn)
        val activateBtn: Button = itemView.findViewById(R.id.couponActivateBtn)
    }

}
