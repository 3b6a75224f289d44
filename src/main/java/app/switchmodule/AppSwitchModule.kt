/*
 * Shows a tappable image that opens another application. initialize resolves the application id
 * and the image names and URLs, and bindViewHolder picks an image for a phone, a tablet in
 * landscape or a tablet in portrait and loads it with Glide. A tap starts UniverseActivity with
 * extras that ask it to open that application. initialize must run before bindViewHolder, because
 * binding reads the lateinit image names it sets. The module reports content ready only when the
 * resolved id is non-empty.
 */
package app.switchmodule

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.AppSwitchModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Screen

import dk.velrotor.news_modules.UniverseActivity

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

open class AppSwitchModule :
    VLModule<AppSwitchViewHolder, AppSwitchModuleConfiguration>() {
    override var viewType = 16
    private var applicationId: String? = null
    /**
     * Set in initialize; reading any of these lateinit names before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var phoneButtonImage: String
    private lateinit var tabletLandscapeImage: String
    private lateinit var tabletPortraitImage: String
    private var urlPhoneImage: String? = null
    private var urlTabletLandscapeImage: String? = null
    private var urlTabletPortraitImage: String? = null
    /**
     * Rewritten on every bind with either an http URL or a drawable resource name for the current
     * device and orientation.
     */
    private lateinit var imageSource: String


    // Launch external app
    private fun launchExternalApp(module: AppSwitchModule, context: Context, view: View) {
        // Records the action under the module title before the activity is started.
        module.trackingModuleAction(module.moduleConfiguration.moduleTitle)
        val intent = Intent(ContextHolder.instance.context, UniverseActivity::class.java).apply {
            putExtra("openExternalApplication", true)
            putExtra("externalApplicationId", module.applicationId)
            // SINGLE_TOP reuses UniverseActivity if it is already on top, so the extras go to that
            // instance instead of a new copy.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        context.startActivity(intent)
    }

    /**
     * Check if value is valid or not
     * @param  value  ImageUrl string from module settings.
     * @return boolean key for valid value
     */
    fun hasValue(value: String?): Boolean {
        // For example, null and "" give false, while " " gives true because whitespace is not
        // trimmed.
        return value != null && !value.equals("")
    }


    override suspend fun initialize() {

        // Assign Application identifier
        applicationId = moduleConfiguration.applicationId ?: ContextHolder
            .instance.appResources.getString(R.string.app_switch_application_id_not_set)

        // Assign Drawable resource image name
        phoneButtonImage = moduleConfiguration.drawableForButtonImage_phone
            ?: "app_switch_phone"

        // Each drawable name falls back to a fixed default, so binding always has a name to use
        // when no URL is set.
        tabletLandscapeImage = moduleConfiguration.drawableForButtonImage_tablet_landscape
            ?: "app_switch_tablet_landscape"

        tabletPortraitImage = moduleConfiguration.drawableForButtonImage_tablet_portrait
            ?: "app_switch_tablet_portrait"

        // Assign ImageUrl path
        urlPhoneImage = moduleConfiguration.urlForButtonImage_phone
        // Unconfigured URLs stay null, and hasValue treats null and empty alike, so either falls
        // back to the drawable name.
        urlTabletLandscapeImage = moduleConfiguration.urlForButtonImage_tablet_landscape
        urlTabletPortraitImage = moduleConfiguration.urlForButtonImage_tablet_portrait

        // Content ready
        if (applicationId?.isEmpty() == false)
            // Reached when the id, configured or taken from the fallback resource, has at least
            // one character; otherwise contentReady is not called here.
            contentReady()
    }


    /**
     * For each device class, a non-empty URL wins over the drawable name. For example, a tablet in
     * landscape with URL "" uses tabletLandscapeImage.
     */
    override fun bindViewHolder(viewHolder: AppSwitchViewHolder, index: Int) {

        // Context object as container for viewHolder
        val context: Context = viewHolder.view.context

        // Launch External app
        viewHolder.imageView.setOnClickListener {
            launchExternalApp(this, context, it)
        }

        // Check for appresources and screen orientation
       if (ContextHolder.instance.appResources.isTablet) {
            if (Screen.isInLandscape()) {
                imageSource = when {
                    // The !! holds because hasValue has just returned true for this field, which
                    // rules out null.
                    hasValue(urlTabletLandscapeImage) -> urlTabletLandscapeImage!!
                    else -> tabletLandscapeImage
                }
            } else {
                imageSource = when {
                    hasValue(urlTabletPortraitImage) -> urlTabletPortraitImage!!
                    else -> tabletPortraitImage
                }
            }
        } else {
            imageSource = when {
                hasValue(urlPhoneImage) -> urlPhoneImage!!
                else -> phoneButtonImage
            }
        }

        // Load module background images from internal or external
        if (!imageSource.startsWith("http")) {
            // A value not starting with "http" is taken as a drawable name and resolved to a
            // resource id in the app package; an unknown name gives id 0.
            Glide.with(context)
                .load(
                    ContextHolder.instance.appResources.getIdentifier(
                        imageSource,
                        "drawable",
                        viewHolder.view.context.packageName
                    )
                )
                .transition(DrawableTransitionOptions().crossFade(400)).into(viewHolder.imageView)
        } else {
            // Any value starting with "http", https included, is loaded as a remote URL. Both
            // branches cross-fade over 400 milliseconds.
            Glide.with(context)
                .load(imageSource)
                .transition(DrawableTransitionOptions().crossFade(400)).into(viewHolder.imageView)
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): AppSwitchViewHolder {
        // attachToRoot is false, so parent only supplies the layout params and the caller attaches
        // the view later.
        val v = layoutInflater.inflate(R.layout.app_switch_view, parent, false)
        return AppSwitchViewHolder(v)
    }


    override fun onAttach(viewHolder: AppSwitchViewHolder) {
        // No implementation required
    }

    override fun onDeAttach(viewHolder: AppSwitchViewHolder) {
        // No implementation required
    }

}
