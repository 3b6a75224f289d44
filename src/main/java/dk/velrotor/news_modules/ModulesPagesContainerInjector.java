/*
 * Contract through which a component injects a ModulesPagesContainer; ModulesPagesHiltFragment
 * casts its component to it.
 */
package dk.velrotor.news_modules;

public interface ModulesPagesContainerInjector {
  void injectModulesPagesContainer(ModulesPagesContainer container);
}
