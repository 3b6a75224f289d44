/*
 * Stores injected AppResources and Navigator instances straight into a ModuleFragment's fields
 * through static setters, one per dependency.
 */
package dk.velrotor.news_modules.ui;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.navigator.Navigator;

import dagger.MembersInjector;

public final class ModuleFragmentMembersInjector implements MembersInjector<ModuleFragment> {
    @Override
    public void injectMembers(ModuleFragment instance) {
        throw new UnsupportedOperationException();
    }


    /**
     * Plain field assignment; the target fields must be reachable from this package.
     */
    public static void injectAppResources(ModuleFragment instance, AppResources appResources) {
        instance.appResources = appResources;
    }

    public static void injectNavigator(ModuleFragment instance, Navigator navigator) {
        instance.navigator = navigator;
    }
}
