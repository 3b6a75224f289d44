/*
 * Fills a cover-image card from a Teaser and an optional provisional item, and wires its taps.
 * bind runs bindTeaser first, then setupOnClickListeners. bindTeaser sets the date, the today-only
 * title, the headline and the teaser image, and loads the provisional front page when one is
 * given. A tap on the card root shows the spinner and checks the local database off the main
 * thread. It then either starts ArticleContentActivity with createArticleIntent or falls back to
 * activity.openCatalog.
 */
package com.velrotor.reader.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.ArticleContentActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.ui.kioskcontent.CoverImageCardViewHolder
import com.velrotor.reader.ui.kioskcontent.FrontPageCardHelper
import com.velrotor.reader.view.TopCropImageView
import com.velrotor.reader.view.images.GlideHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoverImageCardHelper(private val activity:BaseActivity, private val provisional: ProvisionalKt.ProvisionalItem?) {
    fun bind(teaser: Teaser, holder: CoverImageCardViewHolder) {
        bindTeaser(teaser, holder)
        setupOnClickListeners(teaser, holder)
    }

    private fun setupOnClickListeners(teaser: Teaser, holder: CoverImageCardViewHolder) {
        holder.rootLayout.setOnClickListener { view ->
            activity.setSpinnerVisible(true)
            // The lookup runs on Dispatchers.Default inside withContext, so its result returns to
            // Main before any activity call; this coroutine is not tied to the activity's
            // lifecycle.
            GlobalScope.launch(Dispatchers.Main) {
                // Open the article directly when its catalog is already stored locally
                val shouldOpenArticle = withContext(Dispatchers.Default) {
                    val catalog = DatabaseHelper.getDatabaseHelper().getCatalog(teaser.customer, teaser.catalogId)
                    // A null catalog gives false, so only a stored catalog that contains
                    // teaser.refID opens the article directly.
                    catalog?.containsArticle(teaser.refID) == true
                }
                if (shouldOpenArticle) {
                    val intent = createArticleIntent(teaser.customer, teaser.catalogId, teaser.refID)
                    // The activity receives 1002 as the request code in onActivityResult for this
                    // launch.
                    activity.startActivityForResult(intent, 1002)
                    activity.setSpinnerVisible(false)
                } else {
                    // Otherwise the whole catalog for the provisional item is opened, with the
                    // teaser's article ref passed along.
                    activity.openCatalog(provisional, teaser.refID, true, 0)
                }
            }
        }
        holder.frontPageImage.setOnClickListener(
            FrontPageCardHelper.CoverClickListener(activity, provisional, null))
    }

    private fun bindTeaser(
        teaser: Teaser,
        holder: CoverImageCardViewHolder
    ) {
        val date = DateHelper.formatDate(teaser.published, Application.vR.getString(R.string.kiosk_date))
        holder.dateView.text = StringHelper.toDisplayText(date)
        holder.titleView.visibility =
            if (DateHelper.todayDate() == teaser.date) View.VISIBLE else View.INVISIBLE
        holder.headlineView.text = teaser.getTitle()

        if (null != teaser.imageURL) {
            holder.imageView.visibility = View.VISIBLE

            // A set imageBackground gives FIT_CENTER for any image view; without one, only a
            // TopCropImageView is switched to MATRIX and other views keep their current scale
            // type.
            if(teaser.imageBackground != null) {
                holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            }else if(holder.imageView is TopCropImageView) {
                holder.imageView.scaleType = ImageView.ScaleType.MATRIX
            }

            // The ratio comes from the teaser's width and height and is set before Glide starts
            // the load.
            if (holder.imageView is AspectImageView) {
                (holder.imageView as AspectImageView).setAspectRatio(
                    teaser.imageWidth,
                    teaser.imageHeight
                )
            }
            loadImage(teaser.imageURL, holder.imageView)
        } else {
            // With no teaser image URL, GONE removes the image slot from the layout entirely.
            holder.imageView.visibility = View.GONE
        }

        if(null != provisional) {
            // A missing largestFrontPage passes 0 for both width and height.
            holder.frontPageImage.setAspectRatio(provisional.largestFrontPage?.width ?: 0, provisional.largestFrontPage?.height ?: 0)

            val imageUrlV4 =
                if ((provisional.frontPages?.size ?: 0) > 1) {
                    provisional.frontPages!![0]
                        .findImageWithHighestResolution()
                        ?.url
                } else {
                    null
                }
            // Loads at original size with high priority, a placeholder and a 400 ms crossfade; the
            // application context binds the request to the app's lifecycle, not the activity's.
            Glide.with(Application.getAppContext())
                .load(imageUrlV4 ?: provisional.coverImageUrl)
                .apply(RequestOptions()
                    .placeholder(R.drawable.card_front_page_placeholder)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .priority(Priority.HIGH))
                .transition(DrawableTransitionOptions().crossFade(400))
                .listener(GlideHelper.getListener())
                .into(holder.frontPageImage)
        }
    }

    private fun loadImage(url: String, imageView: ImageView) {
        // An empty URL starts no load and leaves the view's current drawable untouched.
        if (url.length > 0) {
            Glide.with(Application.getAppContext())
                .load(url)
                .into(imageView)
        }
    }

    private fun createArticleIntent(customer: String, catalogId: Int, articleRef: String): Intent {
        // The string-keyed extras tell ArticleContentActivity which article of which catalog to
        // show; the tagging source is always "Frontpage".
        return Intent(activity, ArticleContentActivity::class.java).apply {
            putExtra("extra_customer", customer)
            putExtra("extra_catalog_id", catalogId)
            putExtra("extra_type", 1)
            putExtra("extra_article_ref", articleRef)
            putExtra("extra_from_teaser_or_library", true)
            putExtra("extra_reorder_article_to_front", true)
            putExtra("tagging_source", "Frontpage")
        }
    }


}
