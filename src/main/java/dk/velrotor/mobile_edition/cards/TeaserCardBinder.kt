/*
 * Binds a single teaser to a TeaserViewHolder: category caption, HTML title, page number, image
 * and blurb, each only if the holder has that view. bind reads its resource settings, fills the
 * views and makes a tap on the row open the teaser through the module. applyReadState dims read
 * teasers and grays their image when the dim_read_teasers flag is on. It runs at the end of every
 * bind, so reused rows always get the current read state.
 */
package dk.velrotor.mobile_edition.cards

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.AsyncTask
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.view.TopCropImageView
import com.velrotor.reader.view.images.GlideHelper
import dk.velrotor.mobile_edition.BoolIds
import dk.velrotor.mobile_edition.DimenIds
import dk.velrotor.mobile_edition.DrawableIds
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.StringIds

class TeaserCardBinder(private val module: MobileEditionModule) {
	private var showCategory = true
	private var grayscaleFilter: ColorMatrixColorFilter? = null
	private var maxImageHeight = 0
	private val resources: AppResources = ContextHolder.getInstance().appResources

	private fun loadBlurb(view: TextView, blurb: String) {
		// Each blurb goes to a BlurbTask on AsyncTask's shared thread pool, so several rows can
		// load their blurbs in parallel rather than one after another.
		BlurbTask(blurb, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
	}

	private fun bindTeaser(teaser: Teaser?, holder: TeaserViewHolder) {
		// A null teaser leaves all views as they were. applyReadState is still called, but it does
		// nothing for null.
		if (teaser != null) {
			holder.captionView?.apply {
				visibility = if (showCategory) View.VISIBLE else View.GONE
				// A null or empty category shows the default_category string instead.
				if (!TextUtils.isEmpty(teaser.category)) {
					text = teaser.category
				} else {
					text = resources.getString(StringIds.default_category)
				}
			}

			holder.titleView?.apply {
				text = Html.fromHtml(teaser.title)
			}

			holder.summaryView?.apply {
				text = resources.getString(StringIds.page_number, teaser.page)
			}

			holder.imageView?.apply {
				if ((teaser.imageURL?.length ?: 0) > 0) {
					visibility = View.VISIBLE
					if (teaser.squareImages != null) {
						scaleType = ImageView.ScaleType.FIT_CENTER
					} else if (this is TopCropImageView) {
						this.scaleType = ImageView.ScaleType.MATRIX
					}
					if (this is AspectImageView) {
						setAspectRatio(teaser.getImageWidth(), teaser.getImageHeight())
					}
					loadImage(teaser, this)
				} else {
					visibility = View.GONE
				}
			}

			holder.headlineView?.apply {
				visibility = View.GONE
			}

			// The dateView shows the blurb here. A blurb that is null, empty or the literal text
			// "null" hides the view.
			holder.dateView?.apply {
				val blurb = teaser.blurb
				if (blurb == null || blurb.isEmpty() || blurb == "null") {
					visibility = View.GONE
				} else {
					visibility = View.VISIBLE
					loadBlurb(this, blurb)
				}
			}
		}

		applyReadState(teaser, holder)
	}

	private fun loadImage(teaser: Teaser?, view: ImageView?) {
		if (view != null) {
			if (teaser != null && (teaser.imageURL?.length ?: 0) > 0) {
				// The image is requested at the teaser's own width and height and cross-fades in
				// over 400 ms, with a placeholder drawable shown on error.
				val width = teaser.getImageWidth()
				val height = teaser.getImageHeight()
				Glide.with(view.context).load(teaser.imageURL)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.apply(
						RequestOptions()
							.override(width, height)
							.error(DrawableIds.teaser_image_placeholder)
					)
					.transition(DrawableTransitionOptions().crossFade(400))
					.listener(GlideHelper.getExceptionLoggerListener())
					.into(view)
			}
		}
	}

	/**
	 * Built once on first use with saturation 0, which removes all color, and then shared by every
	 * image this binder grays.
	 */
	private fun getGrayscaleFilter(): ColorMatrixColorFilter? {
		if (grayscaleFilter == null) {
			val cm = ColorMatrix()
			cm.setSaturation(0f)
			grayscaleFilter = ColorMatrixColorFilter(cm)
		}
		return grayscaleFilter
	}

	private fun setGrayscale(view: ImageView, gray: Boolean) {
		if (gray) {
			view.colorFilter = getGrayscaleFilter()
		} else {
			view.colorFilter = null
		}
	}

	private fun onTeaserClicked(teaser: Teaser?, view: View) {
		if (teaser != null) {
			module.onTeaserItemSelected(teaser)
		}
	}

	fun setShowCategory(showCategory: Boolean) {
		this.showCategory = showCategory
	}

	fun bind(teaser: Teaser?, holder: TeaserViewHolder) {
		// A non-positive dimension is stored as -1; for example, 0 becomes -1.
		maxImageHeight = resources.getDimensionPixelSize(DimenIds.max_image_height)
		if (maxImageHeight <= 0) {
			maxImageHeight = -1
		}

		// The resource value is read first, but setShowCategory(false) then sets showCategory to
		// false, so bindTeaser hides the caption on every bind.
		showCategory = resources.getBoolean(BoolIds.show_category)
		setShowCategory(false);
		bindTeaser(teaser, holder)
		holder.rootLayout.setOnClickListener { onTeaserClicked(teaser, it) }
	}

	fun applyReadState(teaser: Teaser?, holder: TeaserViewHolder) {
		if (teaser != null && resources.getBoolean(BoolIds.dim_read_teasers)) {
			val isRead = teaser.isRead

			// Read teasers drop to half opacity. Unread ones are set back to full opacity and have
			// their filter cleared, which matters because holders are reused. The image is grayed
			// only when the teaser has an image URL.
			holder.captionView?.alpha = if (isRead) .5f else 1f
			holder.titleView?.alpha = if (isRead) .5f else 1f
			holder.summaryView?.alpha = if (isRead) .5f else 1f
			holder.imageView?.apply {
				if ((teaser.imageURL?.length ?: 0) > 0) {
					setGrayscale(this, isRead)
				}
			}
			holder.dateView?.alpha = if (isRead) .5f else 1f
		}
	}
}
