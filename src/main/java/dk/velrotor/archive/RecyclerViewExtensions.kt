/*
 * Infinite-scroll helper: on each scroll-state change it fires the callback when the first visible
 * position is within five items of the end. It then waits for the item count to grow before firing
 * again.
 */
package dk.velrotor.archive

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Add an on scrolled to end listener
 * @param onScrolledToEnd called when inf list scrolled to end
 */
fun RecyclerView.addOnScrolledToEndListener(onScrolledToEnd: () -> Unit) {

    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        private var previousTotal = 0
        private var loading = true
        private val visibleThreshold = 5

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // layoutManager is this RecyclerView's own manager, not the parameter's; any manager
            // other than GridLayoutManager throws ClassCastException.
            val layoutManager = layoutManager as GridLayoutManager

            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition()

            // loading starts true with previousTotal 0, so it clears on the first check that sees
            // items, and afterwards only once the count exceeds the count at the last load.
            if (loading && totalItemCount > previousTotal) {
                loading = false
                previousTotal = totalItemCount
            }

            // Example: 100 items, 10 visible, first visible 85 gives 90 <= 90, so the callback
            // fires once and then waits for new items.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItemIndex + visibleThreshold)) {
                onScrolledToEnd()
                loading = true
            }
        }
    })
}
