package com.velrotor.reader.ui

import android.os.Bundle
import com.velrotor.reader.BaseActivity
import dk.velrotor.bookmarks.BookmarksFragment

/**
 * The bookmarked articles as a screen of its own: hosts the bookmarks module's list.
 */
class BookmarksActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, BookmarksFragment())
                .commit()
        }
    }
}
