/*
 * Contract through which a component injects a ModuleListFragment; HiltModuleContainer casts its
 * component to it.
 */
package dk.velrotor.news_modules;

public interface ModuleContainerInjector {
  void injectModuleListFragment(ModuleListFragment fragment);
}
