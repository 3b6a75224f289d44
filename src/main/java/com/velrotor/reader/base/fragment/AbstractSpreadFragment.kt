package com.velrotor.reader.base.fragment

import androidx.fragment.app.Fragment

/**
 * A page of the issue reader's pager: the adapter keys its fragments by [getItemId], and tells
 * each one when it comes into view or leaves it.
 */
abstract class AbstractSpreadFragment : Fragment() {

    abstract fun getItemId(): Int

    abstract fun onVisibilityChanged(visible: Boolean)
}
