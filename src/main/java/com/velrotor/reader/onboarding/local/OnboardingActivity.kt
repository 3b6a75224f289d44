/*
 * Shows a paged onboarding walkthrough whose page count comes from an integer resource, with every
 * page using the same template layout that SliderAdapter fills by position. onCreate binds the
 * views and builds the page list. Only when that list is non-empty does it set up the adapter,
 * dots and buttons, in the order init, dataSet, interactions. Otherwise it marks onboarding done
 * and opens the main activity at once. The page-change listener redraws the dot indicators and
 * switches the previous button's visibility and the next button's label.
 */
package com.velrotor.reader.onboarding.local

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.utilities.ActivityUtility
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class OnboardingActivity : Hilt_OnboardingActivity() {
    private lateinit var sliderAdapter: SliderAdapter

    private var dotsLayout: LinearLayout? = null
    private var dots: Array<TextView?>? = null

    private var previousButton: Button? = null
    private var nextButton: Button? = null
    private var skipButton: TextView? = null
    private var slider: ViewPager? = null

    @Inject
    lateinit var appResources: AppResources
    @Inject lateinit var navigator: Navigator

    /**
     * Holds one entry per page, all the same template. Its size drives the page count, the number
     * of dots and the last-page checks.
     */
    private val layouts: ArrayList<Int> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding)

        previousButton = findViewById(R.id.previousButton)
        nextButton = findViewById(R.id.nextButton)
        skipButton = findViewById(R.id.skipButton)
        slider = findViewById(R.id.slider)
        dotsLayout = findViewById(R.id.dotsLayout)

        loadUpPages()
        // init must run before dataSet, because dataSet assigns the lateinit adapter that init
        // creates.
        if (layouts.isNotEmpty()) {
            init()
            dataSet()
            interactions()
        } else {
            // Reached when the configured count is zero or negative, since the range 1..count is
            // then empty.
            Log.e(TAG, "Close the onboarding page because there are no pages detected.Please re-check the variable called onboarding_number_of_pages")
            OnBoardingUtil.onBoardingDone(appResources)
            ActivityUtility.startMainActivity(this)
            finish()
        }
    }

    private fun init() {
        sliderAdapter = SliderAdapter(this, layouts, appResources)
    }

    private fun dataSet() {
        addBottomDots(0)
        addSkipButton()
        slider!!.adapter = sliderAdapter
        slider!!.addOnPageChangeListener(sliderChangeListener)
    }

    private fun loadUpPages() {
        val onboardingPages = appResources.getInteger(R.integer.onboarding_number_of_pages)
        // For a count of 3 this adds three copies of the template layout.
        for (i in 1..onboardingPages) {
            layouts.add(R.layout.onboarding_page_template)
        }
    }

    private fun addBottomDots(position: Int) {
        // The dots are rebuilt from scratch on each call, and removeAllViews drops the previous
        // row so dots do not pile up.
        dots = arrayOfNulls(layouts.size)
        dotsLayout?.removeAllViews()
        dots?.let {
            for (i in it.indices) {
                it[i] = TextView(this).apply {
                    text = Html.fromHtml("&#8226;")
                    textSize = 45F
                    setTextColor(appResources.getColor(R.color.vl_detail_text_color))
                }
                dotsLayout?.addView(it[i])
            }
            // This guard keeps an empty array from being indexed; otherwise only the dot at
            // position gets the key color.
            if (it.isNotEmpty()) {
                it[position]?.setTextColor(appResources.getColor(R.color.vl_key_color))
            }
        }
    }

    private fun addSkipButton() {
        skipButton?.text = appResources.getString(R.string.skip_steps)
        skipButton?.setOnClickListener {
            onBoardingFinish()
        }
    }

    private fun interactions() {
        previousButton?.setOnClickListener {
            // Step 0 gives the current index, so this moves one page back.
            val position = getCurrentScreen(0)
            slider?.setCurrentItem(position-1,true)
        }

        nextButton?.setOnClickListener {
            // Step 1 gives the next index. With 3 pages, pressing next on page 2 yields 3, which
            // is not below 3, so onboarding finishes instead of paging.
            val position = getCurrentScreen(1)
            if (position < layouts.size) {
                slider?.setCurrentItem(position,true)
            } else {
                onBoardingFinish()
            }
        }
    }


    private fun getCurrentScreen(step: Int): Int {
        return slider!!.currentItem + step
    }

    private val sliderChangeListener =  object: ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            addBottomDots(position)

            // With a single page, position 0 also equals size - 1, so this branch wins: previous
            // stays visible and next reads as done.
            if (position == layouts.size - 1) {
                previousButton?.visibility = View.VISIBLE
                nextButton?.text = appResources.getString(R.string.done_step)
            } else if (position == 0) {
                previousButton?.visibility = View.INVISIBLE
                nextButton?.text = appResources.getString(R.string.next)
            } else {
                previousButton?.visibility = View.VISIBLE
                nextButton?.text = appResources.getString(R.string.next)
            }
        }
        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * This is the shared exit for both skip and next on the last page. It records completion
     * before starting the main activity and closing this one.
     */
    private fun onBoardingFinish() {
        OnBoardingUtil.onBoardingDone(appResources)
        ActivityUtility.startMainActivity(this)
        finish()
    }

    companion object {
        val TAG: String = OnboardingActivity::class.java.simpleName
    }
}
