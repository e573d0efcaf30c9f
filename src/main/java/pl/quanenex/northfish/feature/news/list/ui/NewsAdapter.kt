/*
 * Binds NewsLead items into RecyclerView rows. providerResolver maps each item class to a resolver
 * carrying the row layout, the holder constructor and bindNewsItem. The binder sets the image's
 * aspect ratio and URL and the title, and forwards row taps to newsClickListener.
 */
package pl.quanenex.northfish.feature.news.list.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.news.domain.NewsLead
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class NewsAdapter : BaseRecycleAdapter<NewsLead>() {


    var newsClickListener: NewsClickListener? = null

    /**
     * Any item class other than NewsLead throws IllegalStateException, so this adapter must be
     * given only NewsLead items.
     */
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> = when (itemClass) {
        NewsLead::class.java     -> ViewHolderResolver(R.layout.item_news, ::NewsItemViewHolder, ::bindNewsItem)
        else                                -> throw IllegalStateException("please specify resolver for class: $itemClass")
    }

    private fun bindNewsItem(holder: NewsItemViewHolder, item: NewsLead) {
        // The listener is read when the tap happens, so setting it after binding still reaches
        // existing rows; while it is null, taps do nothing.
        holder.itemView.setOnClickListener { newsClickListener?.onNewsClicked(item)}

        holder.newsImageIv.setAspectRatio(item.image.ratio)
        holder.newsImageIv.setImageURI(item.image.url)
        holder.newsTitleTv.text = item.title

    }

    class NewsItemViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        val newsImageIv: WrapContentDraweeView = itemView.findViewById(R.id.newsImageIv)
        val newsTitleTv: TextView = itemView.findViewById(R.id.newsTitleTv)

    }

}
