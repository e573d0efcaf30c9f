/*
 * Binds one challenge-ranking row per ChallengeUserRank. The base adapter asks providerResolver
 * for each item class. The resolver gives the row layout, a factory that builds
 * UserRankItemViewHolder, and a bind callback that fills the row's avatar, position, nickname and
 * date.
 */
package pl.quanenex.northfish.feature.challenge.rank.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.challenge.domain.ChallengeUserRank
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class ChallengeRankAdapter : BaseRecycleAdapter<ChallengeUserRank>() {

    /**
     * Matches on the exact class, so a subclass of ChallengeUserRank would not match this branch.
     */
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        return when (itemClass) {
            ChallengeUserRank::class.java -> ViewHolderResolver<UserRankItemViewHolder, ChallengeUserRank>(
                R.layout.item_challenge_rank,
                { itemView -> UserRankItemViewHolder(itemView) },
                { userRankItemVh, userRankItem -> bindUserRankItem(userRankItemVh, userRankItem) }
            )
            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }
    }

    private fun bindUserRankItem(userRankItemVh: UserRankItemViewHolder, userRankItem: ChallengeUserRank) {
        // The background comes from the holder's current adapter position, so each row's colour
        // depends on where it sits in the list.
        userRankItemVh.itemView.setBackgroundColor(
            provideItemBackgroundColor(
                userRankItemVh.itemView.context,
                userRankItemVh.adapterPosition
            )
        )
        // A user without an avatar passes a null URI to the image view.
        userRankItemVh.challengeRankUserAvatar.setImageURI(userRankItem.avatar?.url)
        // The rank number is shown as plain text.
        userRankItemVh.challengeRankPositionTv.text = userRankItem.position.toString()
        userRankItemVh.challengeRankUserNameTv.text = userRankItem.nickname
        // Uses the same day.month.year pattern as the screen header.
        userRankItemVh.challengeRankDateTv.text = userRankItem.dateTime.toString("dd.MM.yyyy")
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets their values.
     */
    class UserRankItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val challengeRankUserAvatar: WrapContentDraweeView = itemView.findViewById(R.id.challengeRankUserAvatar)
        val challengeRankPositionTv: TextView = itemView.findViewById(R.id.challengeRankPositionTv)
        val challengeRankUserNameTv: TextView = itemView.findViewById(R.id.challengeRankUserNameTv)
        val challengeRankDateTv: TextView = itemView.findViewById(R.id.challengeRankDateTv)
    }
}
