/*
 * Entry point the component implements to inject VersionPreferenceFragment members.
 */
package dk.velrotor.news_modules.ui;

public interface VersionPreferenceFragmentInjector {
    void inject(VersionPreferenceFragment fragment);
}
