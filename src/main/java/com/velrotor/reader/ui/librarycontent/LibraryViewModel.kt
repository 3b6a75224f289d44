/*
 * Keeps the library screen's catalogs, covers keyed by Long, articles, loading flag, screen state
 * and search query in a ViewModel, so they outlive activity recreation.
 */
package com.velrotor.reader.ui.librarycontent

import androidx.lifecycle.ViewModel

import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.ui.LibraryActivity

class LibraryViewModel : ViewModel() {
  val catalogs: MutableList<Catalog> = mutableListOf()
  val topStoryCovers: HashMap<Long, TopStoryCoverData> = HashMap(0)
  val articles: MutableList<Article> = mutableListOf()
  var isLoading: Boolean = false
  /**
   * Java callers see hasContent() instead of getHasContent().
   */
  @get:JvmName("hasContent")
  var hasContent: Boolean = false
  var state: LibraryActivity.StateOfLibrary = LibraryActivity.StateOfLibrary.NORMAL
  var searchQuery: String? = null
}
