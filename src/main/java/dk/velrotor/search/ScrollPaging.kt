package dk.velrotor.search

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Item count at which the next page request was armed; shared by all lists.
private var loadedCount = 0

fun RecyclerView.attachEndScrollListener(onScrolledToEnd: () -> Unit) {
    val listener = object : RecyclerView.OnScrollListener() {
        private var ready = true
        private val threshold = 4

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val lm = this@attachEndScrollListener.layoutManager as LinearLayoutManager
            val visible = lm.childCount
            val total = lm.itemCount
            val firstVisible = lm.findFirstVisibleItemPosition()

            // New items arrived: wait for the user to scroll near the end again.
            if (ready && total != loadedCount) {
                ready = false
                loadedCount = total
            }

            if (!ready && total - visible <= firstVisible + threshold) {
                onScrolledToEnd()
                ready = true
            }
        }
    }
    addOnScrollListener(listener)
}
