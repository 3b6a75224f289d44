/*
 * Shows a spread's related publications as a grid topped by a full-width header. onCreate reads
 * the spread and the provisional item list from the arguments that newInstance packs. onCreateView
 * then hands that list to RelatedPublicationsAdapter inside a GridLayoutManager whose span lookup
 * stretches the header across the row. The grid has two columns on big screens or in landscape and
 * one otherwise.
 */
package com.velrotor.reader.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.fragment.AbstractSpreadFragment
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Spread
import com.velrotor.reader.base.utils.Screen
import java.util.ArrayList

class RelatedPublicationsFragment : AbstractSpreadFragment() {
    private var spread: Spread? = null
    private lateinit var provisionals: List<ProvisionalKt.ProvisionalItem>

    /**
     * The id follows the spread's hash, or is 0 while no spread is set.
     */
    override fun getItemId(): Int =
        spread?.hashCode() ?: 0

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing list becomes an empty one. The lateinit field must be set here, before
        // onCreateView reads it.
        provisionals = arguments?.getSerializable(EXTRA_PROVISIONALS) as List<ProvisionalKt.ProvisionalItem>? ?: emptyList()
        spread = arguments?.getParcelable<Parcelable>(EXTRA_SPREAD) as Spread
    }

    /**
     * Computed once, when the fragment instance is constructed, so it reflects the screen state at
     * that moment and not at a later rotation.
     */
    val amountOfGridSpans: Int =
        if (Screen.isBigScreen() || Screen.isInLandscape()) 2 else 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.related_publications_fragment, container, false)

        val context = Application.getAppContext()
        val gridLayoutManager = GridLayoutManager(context, amountOfGridSpans)
        val activity = activity as BaseActivity
        val adapter = RelatedPublicationsAdapter(activity, provisionals)

        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = gridLayoutManager
            this.adapter = adapter
        }

        // The lookup compares against 0, the value of TYPE_HEADER: the header takes every span and
        // each item takes one. With two spans, items sit two to a row below a full-width header.
        gridLayoutManager.spanSizeLookup = (object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                when (adapter.getItemViewType(position)) {
                    0 -> amountOfGridSpans
                    else -> 1
                }
        })

        return view
    }

    override fun onVisibilityChanged(visible: Boolean) {}

    companion object {
        const val EXTRA_SPREAD = "extra_spread"
        const val EXTRA_PROVISIONALS = "extra_provisionals"

        fun newInstance(
            spread: Spread,
            provisionals: ArrayList<ProvisionalKt.ProvisionalItem>
        ): RelatedPublicationsFragment {
            val relatedPublicationsFragment = RelatedPublicationsFragment()

            val bundle = Bundle()
            bundle.putParcelable(EXTRA_SPREAD, spread)
            bundle.putSerializable(EXTRA_PROVISIONALS, provisionals)
            relatedPublicationsFragment.arguments = bundle

            return relatedPublicationsFragment
        }
    }
}
