/*
 * Common base that fixes NewsListFragment as the context type for the news list states.
 */
package pl.quanenex.northfish.feature.news.list.state

import pl.quanenex.northfish.feature.news.list.NewsListFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractNewsFragmentState : FragmentState<NewsListFragment>()
