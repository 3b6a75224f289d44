/*
 * Shows bookmarked articles in a list, using one to three grid columns depending on screen size
 * and orientation. onCreateView builds the views, gets a BookmarksViewModel and collects its
 * bookmark flow for as long as the view lives. Each emitted list goes to a BookmarksItemsAdapter,
 * and the progress bar and empty view are toggled to match. The adapter calls back through the
 * BookmarkListener methods to open an article via the injected Navigator, scroll to a restored
 * item or switch the empty view. onViewCreated then replaces the linear layout manager with a
 * grid, and onDetach asks the adapter to run executeDeletion.
 */
package dk.velrotor.bookmarks

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class BookmarksFragment : Hilt_BookmarksFragment(), BookmarksItemsAdapter.BookmarkListener {
    lateinit var recyclerView: RecyclerView

    lateinit var adapter: BookmarksItemsAdapter


    @Inject
    lateinit var navigator: Navigator

    /**
     * Stays 2 if the column choice in init throws.
     */
    private var columnCount = 2

    private var progressBar: ProgressBar? = null

    /**
     * Runs when the fragment is constructed, so the column count reflects the screen and
     * orientation at that moment. For example, a big screen in landscape gives 3 columns, a big
     * screen in portrait gives 2, and any other screen gives 1.
     */
    init {
        val appResources = ContextHolder.instance.appResources
        val horizontalLayout = appResources.getBoolean(R.bool.teaser_horizontal)
        try {
            if (Screen.isBigScreen()) {
                columnCount = if (ContextHolder.instance.context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                    3
                } else {
                    2
                }
            } else {
                columnCount = 1
            }
        } catch (e: Exception) {
            Logging.debug(this, "Error at init Bookmarks module")
        }
    }

    lateinit var bookmarksViewModel: BookmarksViewModel


    companion object {
        /**
         * Puts both configurations into the arguments bundle under fixed string keys, which the
         * system keeps when it recreates the fragment.
         */
        fun newInstance(
            modulesConfiguration: List<ModuleItemConfiguration?>?,
            parentConfiguration: TabbarItemConfiguration,
        ): BookmarksFragment {
            return BookmarksFragment().apply {
                arguments = bundleOf(
                    "configuration.key" to modulesConfiguration,
                    "parent.configuration.key" to parentConfiguration
                )
            }
        }
    }

    /**
     * @param position recycler view position
     */
    override fun onItemRestored(position: Int) {
        // Jumps the list to the restored item so it is visible again.
        recyclerView.scrollToPosition(position)
    }

    /**
     * Shows the empty view when [isEmpty], hides it otherwise.
     */
    override fun onEmptyStateChanged(isEmpty: Boolean) {
        // Looked up on each call and null-safe, so a call before the view exists or after it is
        // destroyed does nothing.
        val emptyView = view?.findViewById<ConstraintLayout>(R.id.article_empty_view)
        if (isEmpty) {
            emptyView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
        }
    }

    override fun onArticleOpened(article: Article, mBookmarkedArticles: List<Article>) {
        // The whole bookmarked list is passed along with the chosen article.
        navigator.startDynamicArticleFromBookmarks(article, mBookmarkedArticles)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_bookmark_list, container, false)
        // Throws if the inflated layout has no view with this id.
        recyclerView = view?.findViewById<RecyclerView>(R.id.rv_bookmark_list)!!
        progressBar = view?.findViewById(R.id.pb_bookmark)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.topAppBar)
        toolbar.title =
            ContextHolder.instance.appResources.getString(R.string.bookmark_module_title)
        val emptyView = view.findViewById<ConstraintLayout>(R.id.article_empty_view)
        val emptyText = view.findViewById<TextView>(R.id.article_empty_text)
        emptyText.setText(ContextHolder.instance.appResources.getString(R.string.bookmark_module_empty))


        // Scoped to this fragment, so the same view model survives configuration changes.
        bookmarksViewModel = ViewModelProvider(this).get(BookmarksViewModel::class.java)


        val layoutManager = LinearLayoutManager(context)
        adapter = BookmarksItemsAdapter(this@BookmarksFragment)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter


        // Tied to the view lifecycle, so collection stops when the view is destroyed and restarts
        // with the next onCreateView.
        viewLifecycleOwner.lifecycleScope.launch {
            val flow = bookmarksViewModel.getBookmarksFromDb()

            flow.collect { list ->

                withContext(Dispatchers.Main) {

                    // Submits a fresh mutable copy for every emission.
                    adapter.submitList(list.toMutableList())
                    progressBar?.visibility = View.GONE

                    if (list.isEmpty()) {
                        progressBar?.visibility = View.GONE
                        emptyView?.visibility = View.VISIBLE
                    } else {
                        emptyView?.visibility = View.GONE
                    }


                }

            }


        }

        return view
    }

    override fun onDetach() {
        // Requires that onCreateView has run, because adapter is lateinit and reading it earlier
        // throws.
        adapter.executeDeletion()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs after onCreateView, so this grid replaces the linear manager set
        // there, using the column count chosen in init.
        val gridLayoutManager = GridLayoutManager(context, columnCount)
        recyclerView.layoutManager = gridLayoutManager
    }


}
