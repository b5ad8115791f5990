/*
 * An abstract RecyclerView scroll listener starts loading the next page once the end of the loaded
 * list is on screen, and two subclasses supply the busy check and the fetch. Each scroll event
 * reads the linear layout manager's counts, returns while the subclass reports a load in progress,
 * and otherwise calls loadNextPage. The matches loader advances a page number checked against
 * totalPages, while the select loader follows a nextCursor. Both set their busy flag before
 * requesting, so further scrolls do nothing until that flag is false again.
 */
package app.ui.callbacks

import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Loads the next page of matches (or select list items) when the user scrolls
 * near the end of the currently loaded list. Shared by [MatchFragment] and
 * [SelectFragment], which differ only in the loading flag and fetch call.
 */
abstract class PaginationScrollListener(
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    protected abstract fun isPaginationInProgress(): Boolean

    protected abstract fun loadNextPage()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        if (isPaginationInProgress()) return

        // Fires when the last loaded item is visible: 5 children from position 15 in 20 items
        // gives 20 >= 20. The position check skips the -1 reported when no item is laid out.
        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
            loadNextPage()
        }
    }
}

class MatchesPaginationListener(
    private val fragment: MatchFragment,
    layoutManager: RecyclerView.LayoutManager?
) : PaginationScrollListener(layoutManager as LinearLayoutManager) {

    override fun isPaginationInProgress(): Boolean = fragment.isLoading

    override fun loadNextPage() {
        val conversations = fragment.homeViewModel.combinedMatches?.conversations
        // Stops once the page count is reached and hides the adapter's more-pages row; if
        // conversations is null, paging continues.
        if (conversations != null && fragment.currentPage == conversations.totalPages) {
            fragment.matchesAdapter.hasMorePages = false
            fragment.matchesAdapter.notifyDataSetChanged()
            return
        }
        fragment.isLoading = true
        fragment.currentPage++
        fragment.matchesAdapter.hasMorePages =
            fragment.currentPage != fragment.matchesResponse.conversations.totalPages
        val responseLiveData =
            fragment.matchesViewModel.repository
                .getMatches(hashMapOf("page" to "${fragment.currentPage}"))
                .asLiveData()
        responseLiveData.observe(fragment.viewLifecycleOwner, app.webview.ObserverAdapter(MatchesResponseCallback(fragment, 1), 3))
    }
}

class SelectPaginationListener(
    private val fragment: SelectFragment,
    layoutManager: RecyclerView.LayoutManager?
) : PaginationScrollListener(layoutManager as LinearLayoutManager) {

    override fun isPaginationInProgress(): Boolean = fragment.searchCountShown

    override fun loadNextPage() {
        // A missing cursor marks the end of the list, so the progress row is hidden instead of
        // requesting.
        if (fragment.homeViewModel.selectList?.nextCursor == null) {
            fragment.selectAdapter.showProgress = false
            fragment.selectAdapter.notifyDataSetChanged()
            return
        }
        fragment.searchCountShown = true
        fragment.selectAdapter.showProgress = true
        fragment.homeViewModel.selectList?.nextCursor?.let {
            val responseLiveData = fragment.selectViewModel.getSelectList(
                hashMapOf("nextCursor" to it)
            )
            responseLiveData.observe(fragment.viewLifecycleOwner, app.webview.ObserverAdapter(FragmentResponseHandler(fragment, 5), 10))
        }
    }
}
