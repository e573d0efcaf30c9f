/*
 * Callback that receives the NewsLead whose row was tapped in NewsAdapter.
 */
package pl.quanenex.northfish.feature.news.list.ui

import pl.quanenex.northfish.feature.news.domain.NewsLead

interface NewsClickListener {

    fun onNewsClicked(news: NewsLead)

}
