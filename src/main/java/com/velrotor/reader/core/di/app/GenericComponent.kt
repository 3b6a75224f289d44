/*
 * Declares the Dagger component that fills the injected fields of the app's activities and
 * fragments and hands a few shared objects to code that is not injected. Its bindings come from
 * GenericModule and from the provision methods of CoreComponent. A CoreComponent must be given to
 * the builder before build is called. GenericComponentWrapper does this and keeps the single built
 * instance.
 */
package com.velrotor.reader.core.di.app

import com.velrotor.reader.ArchiveSearchActivity
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.DynamicActivity
import com.velrotor.reader.ArticleContentActivity
import com.velrotor.reader.ForegroundBackgroundListener
import com.velrotor.reader.ImageGalleryActivity
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.VersionActivity
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.di.CoreComponent
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.fragments.DebugSettingsFragment
import com.velrotor.reader.login.StandardLoginFragment
import com.velrotor.reader.ui.ArticlesActivity
import com.velrotor.reader.ui.BookmarksActivity
import com.velrotor.reader.ui.BuyFragment
import com.velrotor.reader.ui.GridActivity
import com.velrotor.reader.ui.KioskActivity
import com.velrotor.reader.ui.LibraryActivity
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.PagesOverviewActivity
import com.velrotor.reader.ui.RssActivity
import com.velrotor.reader.ui.RssDetailActivity
import com.velrotor.reader.ui.SectionsOverviewActivity
import com.velrotor.reader.ui.SettingsActivity
import com.velrotor.reader.ui.SubscriptionFragment
import com.velrotor.reader.ui.VoucherFragment
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.ui.YoutubeOverviewActivity
import com.velrotor.reader.ui.fragment.LibraryFragment
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment
import dagger.Component

/**
 * Component for injection into the activities and fragments of the app,
 * built on top of the CoreComponent.
 */
@GenericScope
@Component(
    dependencies = [
        CoreComponent::class
    ],
    modules = [
        GenericModule::class
    ]
)
/**
 * Dagger generates DaggerGenericComponent from this interface, with a builder setter for the
 * CoreComponent dependency. Bindings marked with GenericScope are created once per component
 * instance.
 */
interface GenericComponent {

    fun inject(target: ArchiveSearchActivity)
    fun inject(target: DebugSettingsActivity)
    fun inject(target: DynamicActivity)
    fun inject(target: ArticleContentActivity)
    fun inject(target: ImageGalleryActivity)
    fun inject(target: SplashScreenActivity)
    fun inject(target: SpreadActivity)
    fun inject(target: VersionActivity)
    /**
     * Fragments use the same component as activities, so any GenericScope binding they receive is
     * the same instance that the activities receive.
     */
    fun inject(target: KioskNarratedArticleFragment)
    fun inject(target: DebugSettingsFragment)
    fun inject(target: StandardLoginFragment)
    fun inject(target: ArticlesActivity)
    fun inject(target: BookmarksActivity)
    fun inject(target: BuyFragment)
    fun inject(target: GridActivity)
    fun inject(target: KioskActivity)
    fun inject(target: LibraryActivity)
    fun inject(target: LoginBuyActivity)
    fun inject(target: PagesOverviewActivity)
    fun inject(target: RssActivity)
    fun inject(target: RssDetailActivity)
    fun inject(target: SectionsOverviewActivity)
    fun inject(target: SettingsActivity)
    fun inject(target: SubscriptionFragment)
    fun inject(target: VoucherFragment)
    fun inject(target: WebActivity)
    fun inject(target: YoutubeOverviewActivity)
    fun inject(target: LibraryFragment)
    fun inject(target: KioskContentFragment)
    fun inject(target: KioskGridFragment)

    /**
     * Provision methods for callers that cannot use field injection. Each returns the object from
     * the graph, and it is the same instance on every call only when its binding is scoped.
     */
    fun getKioskRepository(): KioskRepository
    fun getUserPreferences(): UserPreferences
    fun getForegroundBackgroundListener(): ForegroundBackgroundListener
    fun getAuthenticateManager(): AuthenticateManager

}
