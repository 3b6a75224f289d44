/*
 * Entry point the component implements to inject NewsFragment members.
 */
package dk.velrotor.news_modules.ui;

public interface BaseFragmentInjector  {
    void inject(NewsFragment fragment);
}
