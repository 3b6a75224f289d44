/*
 * A PagerAdapter that inflates one view per entry of the layouts list. It fills each view with an
 * image, title and message looked up by name at runtime. Names are built from a prefix plus the
 * 1-based page number and resolved through getIdentifier, so a missing resource leaves the
 * template's own content. A boolean resource can hide all text and the arrows view. Views are
 * added to the container in instantiateItem and removed in destroyItem, with the view itself used
 * as the page key.
 */
package com.velrotor.reader.onboarding.local

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources

class SliderAdapter(private val context: Context, private val layouts: ArrayList<Int>, private val appResources: AppResources) : PagerAdapter() {

    companion object {
        private val TAG = SliderAdapter::class.java.simpleName
        const val TEMPLATE_DRAWABLE_ONBOARDING = "ic_onboarding_image_"
        const val TEMPLATE_TITLE_ONBOARDING = "onboarding_title_"
        const val TEMPLATE_MESSAGE_ONBOARDING = "onboarding_text_"
        const val TYPE_RESOURCE_IMAGE = "drawable"
        const val TYPE_RESOURCE_STRING = "string"
    }
    private lateinit var layoutInflater: LayoutInflater

    override fun getCount(): Int {
        return layouts.size
    }

    /**
     * A page matches its key only when it is the same view, because instantiateItem returns the
     * inflated view as the key.
     */
    override fun isViewFromObject(view: View, obj: Any) : Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because the view is added to the container explicitly just below.
        val view = layoutInflater.inflate(layouts[position], container, false)
        instantiatePage(view, position)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    private fun instantiatePage(view: View, position: Int) {
        val title = view.findViewById<TextView>(R.id.onboarding_title)
        val text = view.findViewById<TextView>(R.id.onboarding_text)
        val image = view.findViewById<ImageView>(R.id.onboarding_image)
        val arrowsView = view.findViewById<ImageView>(R.id.arrows_view)

        // Adding 1 makes page 0 look up names ending in _1, such as onboarding_title_1.
        imageOnPage(image, position+1)
        textOnPage(title, text, arrowsView, position+1)
    }

    private fun textOnPage(txtTitle: TextView, txtMessage:TextView, arrowsView: ImageView, position: Int) {
        if (appResources.getBoolean(R.bool.onboarding_hide_text)) {
            txtTitle.visibility = View.GONE
            txtMessage.visibility = View.GONE
            arrowsView.visibility = View.GONE
        } else {
            txtTitle.visibility = View.VISIBLE
            // The arrows view is not made visible here; its visibility is decided by page number
            // further down.
            txtMessage.visibility = View.VISIBLE

            val idTitle = getOnBoardingResource(TEMPLATE_TITLE_ONBOARDING + position, TYPE_RESOURCE_STRING)
            if (idTitle != null) {
                txtTitle.text = appResources.getString(idTitle)
            }

            val idMessage = getOnBoardingResource(TEMPLATE_MESSAGE_ONBOARDING + position, TYPE_RESOURCE_STRING)
            if (idMessage != null) {
                txtMessage.text = appResources.getString(idMessage)
            }

            // The position here is already 1-based, so the arrows show only on the first page and
            // stay invisible, yet still take up layout space, on every later page.
            if (position < 2) {
                arrowsView.visibility = View.VISIBLE
            } else {
                arrowsView.visibility = View.INVISIBLE
            }
        }
    }

    private fun getOnBoardingResource(nameResource: String, typeResource: String) : Int? {
        var resource: Int? = null
        try {
            val id = appResources.getIdentifier(nameResource, typeResource, appResources.packageName())
            // getIdentifier returns 0 when no resource matches, so that case becomes null and
            // callers skip setting anything. Exceptions are logged and also yield null.
            if (id != 0) {
                resource = id
            }
        } catch (e: Exception) {
            Log.e(TAG,"Error on finding the onboarding resource called " + nameResource + "with the type " + typeResource)
        }

        return  resource
    }


    private fun imageOnPage(image: ImageView, position: Int) {
        val onBoardingImageId = getOnBoardingResource(TEMPLATE_DRAWABLE_ONBOARDING + position, TYPE_RESOURCE_IMAGE)
        // When no drawable exists for this page number, the template's image is left unchanged.
        onBoardingImageId?.let { image.setImageResource(it) }
    }
}
