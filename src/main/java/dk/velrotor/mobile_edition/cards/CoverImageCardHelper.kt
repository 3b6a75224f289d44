/*
 * Fills the cover card at the top of the edition with the teaser's date, headline and image, plus
 * the front page image of the given provisional item. bind fills the views first and then installs
 * the click handlers. Tapping the card first switches the loading state on. It then checks on an
 * IO thread whether the teaser's catalog is stored and ready. If it is, the teaser opens; if not,
 * the module is asked to open the catalog.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.view.TopCropImageView
import com.velrotor.reader.view.images.GlideHelper
import dk.velrotor.mobile_edition.MobileEditionModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoverImageCardHelper(
	private val module: MobileEditionModule,
	private val provisional: ProvisionalItem,
) {
	private val resources: AppResources = ContextHolder.getInstance().appResources

	private fun bindTeaser(teaser: Teaser, holder: CoverCardViewHolder) {
		// The published date is reformatted with the kiosk_date pattern string and then given an
		// upper-case first letter.
		val date = DateHelper.convertYYYYMMDD2Format(
			teaser.published, resources.getString(R.string.kiosk_date))
		holder.dateView.text = StringHelper.upperCaseFirstLetter(date)

		// The today's-newspaper title shows only when the teaser was published today. INVISIBLE,
		// unlike GONE, keeps the title's space, so the layout does not shift.
		if (DateHelper.getTodaysDate() == teaser.publishedDate) {
			holder.titleView.visibility = View.VISIBLE
		} else {
			holder.titleView.visibility = View.INVISIBLE
		}
		holder.headlineView.text = teaser.title
		holder.topStoryView.text = resources.getString(R.string.top_story)
		holder.titleView.text = resources.getString(R.string.todays_newspaper)

		if (teaser.imageURL != null) {
			holder.imageView.visibility = View.VISIBLE
			// Square images are fitted whole; otherwise a TopCropImageView is switched to MATRIX
			// scaling.
			if (teaser.squareImages != null) {
				holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
			} else if (holder.imageView is TopCropImageView) {
				(holder.imageView).scaleType = ImageView.ScaleType.MATRIX
			}
			if (holder.imageView is AspectImageView) {
				(holder.imageView as AspectImageView).setAspectRatio(teaser.getImageWidth(), teaser.getImageHeight())
			}
			loadImage(teaser.imageURL!!, holder.imageView)
		} else {
			holder.imageView.visibility = View.GONE
		}

		if (provisional != null) {
			// A missing largest front page gives an aspect ratio of 0 by 0.
			holder.frontPageImage.setAspectRatio(
				provisional.largestFrontPage?.width ?: 0,
				provisional.largestFrontPage?.height ?: 0)

			// With two or more front pages, the first one's highest-resolution image URL is used.
			// With one or none, or when no such image is found, url is null and the cover image
			// URL is loaded instead.
			val url = provisional.let { provisional ->
				if (provisional.frontPages.orEmpty().size > 1) {
					(provisional.frontPages!![0] as ProvisionalSectionFrontPage).findImageWithHighestResolution()?.url
				} else {
					null
				}
			}

			Glide
				.with(holder.frontPageImage.context)
				.load(url ?: provisional.coverImageUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.apply(RequestOptions()
					.error(R.drawable.card_front_page_placeholder)
					.override(Int.MIN_VALUE, Int.MIN_VALUE)
					.priority(Priority.HIGH))
				.transition(DrawableTransitionOptions().crossFade(400))
				.listener(GlideHelper.exceptionLoggerListener)
				.into(holder.frontPageImage)
		}
	}

	/**
	 * Empty URLs are skipped. Int.MIN_VALUE in override is Glide's original-size marker, so the
	 * image loads unscaled, with the front page placeholder shown on error.
	 */
	private fun loadImage(url: String, view: ImageView) {
		if (url.length > 0) {
			Glide
				.with(view.context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.apply(RequestOptions()
					.error(R.drawable.card_front_page_placeholder)
					.override(Int.MIN_VALUE, Int.MIN_VALUE)
					.priority(Priority.HIGH))
				.into(view)
		}
	}

	private fun setupOnClickListeners(teaser: Teaser, holder: CoverCardViewHolder) {
		holder.rootLayout.setOnClickListener { onCoverClicked(teaser, it) }
		holder.frontPageImage.setOnClickListener(ProvisionalBinder.ModuleClickListener(module))
	}

	private fun onCoverClicked(teaser: Teaser, view: View) {
		module.setLoadingState(true)

		// The database lookup runs on Dispatchers.IO, and the result is handled back on the main
		// thread for the module calls. The loading state is cleared here only on the success
		// branch; on the openCatalog branch this method does not clear it.
		GlobalScope.launch(Dispatchers.Main) {
			val loadedTheFullEdition = withContext(Dispatchers.IO) {
				val catalog = DatabaseHelper.getDatabaseHelper().getCatalog(teaser.customer, teaser.catalog)
				catalog != null && DatabaseHelper.getDatabaseHelper().isCatalogReady(catalog, teaser.refID)
			}

			if (loadedTheFullEdition) {
				module.onTeaserItemSelected(teaser)
				module.setLoadingState(false)
			} else {
				module.openCatalog()
			}
		}
	}

	fun bind(teaser: Teaser, holder: CoverCardViewHolder) {
		bindTeaser(teaser, holder)
		setupOnClickListeners(teaser, holder)
	}
}
