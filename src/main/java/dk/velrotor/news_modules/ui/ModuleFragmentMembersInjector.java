package dk.velrotor.news_modules.ui;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.navigator.Navigator;

import injection.FieldInjector;

public final class ModuleFragmentMembersInjector implements FieldInjector<ModuleFragment> {

    public static void injectAppResources(ModuleFragment instance, AppResources appResources) {
        instance.appResources = appResources;
    }

    public static void injectNavigator(ModuleFragment instance, Navigator navigator) {
        instance.navigator = navigator;
    }
}
