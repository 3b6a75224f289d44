/*
 * Contract through which a component injects a TabbarModulesFragment; NewsModulesHiltFragment
 * casts its component to it.
 */
package dk.velrotor.news_modules;

public interface NewsFragmentInjector {
  void injectTabbarModulesFragment(TabbarModulesFragment tabbarModulesFragment);
}
