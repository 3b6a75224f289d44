/*
 * Declares the per-activity component type, which instances of ActivityRetainedComponent's
 * activityComponentBuilder produce. It joins Hilt's activity component with the injector
 * interfaces of the listed activities and adds explicit inject methods for five more activity
 * classes. It also hands out fragment component builders, so each fragment's component is made
 * from its activity's component.
 */
package app.di;

import com.velrotor.reader.DebugSettingsActivity_GeneratedInjector;
import com.velrotor.reader.DynamicActivity_GeneratedInjector;
import com.velrotor.reader.ImageGalleryActivity_GeneratedInjector;
import com.velrotor.reader.SplashScreenActivity_GeneratedInjector;
import com.velrotor.reader.SpreadActivity_GeneratedInjector;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity_GeneratedInjector;
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity_GeneratedInjector;
import com.velrotor.reader.base.BaseKtActivity_GeneratedInjector;
import com.velrotor.reader.onboarding.local.OnboardingActivity_GeneratedInjector;
import com.velrotor.reader.onboarding.url.OnboardingUrl_GeneratedInjector;
import com.velrotor.reader.ui.ArticlesActivity;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.ui.PagesOverviewActivity;
import com.velrotor.reader.ui.SectionsOverviewActivity;
import com.velrotor.reader.ui.WebActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dk.velrotor.news_modules.UniverseActivityInjector;

/** One per activity: injects the activity and makes the components of its fragments. */
public abstract class ActivityComponent implements dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.components.ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        BaseKtActivity_GeneratedInjector,
        UniverseActivityInjector,
        SplashScreenActivity_GeneratedInjector,
        OnboardingActivity_GeneratedInjector,
        OnboardingUrl_GeneratedInjector,
        DynamicActivity_GeneratedInjector,
        ImageGalleryActivity_GeneratedInjector,
        SpreadActivity_GeneratedInjector,
        DebugSettingsActivity_GeneratedInjector,
        AudioQueueActivity_GeneratedInjector,
        PodcastOverviewActivity_GeneratedInjector,
        com.velrotor.reader.ui.LoginBuyActivity_GeneratedInjector,
        com.velrotor.reader.ui.WebActivity_GeneratedInjector {

    /**
     * Narrows Hilt's return type to this package's FragmentComponentBuilder. A builder reached
     * through FragmentComponentBuilderEntryPoint then builds the FragmentComponent that carries
     * the fragment injectors.
     */
    @Override
    public abstract FragmentComponentBuilder fragmentComponentBuilder();

    /**
     * Each inject method fills the injected members of one activity class. The overload is picked
     * by the static type of the argument.
     */
    public abstract void injectArticlesActivity(ArticlesActivity articlesActivity);

    public abstract void injectWebActivity(WebActivity webActivity);

    public abstract void injectLoginBuyActivity(LoginBuyActivity loginBuyActivity);

    public abstract void injectPagesOverviewActivity(PagesOverviewActivity pagesOverviewActivity);

    public abstract void injectSectionsOverviewActivity(
            SectionsOverviewActivity sectionsOverviewActivity);
}
