/*
 * Declares the one method through which the demo component injects a DemoFragment.
 */
package dk.velrotor.demo;

public interface DemoFragmentInjector {
  void injectDemoFragment(DemoFragment demoFragment);
}
